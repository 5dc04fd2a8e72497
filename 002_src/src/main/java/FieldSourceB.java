// A page of the SEG-Y import wizard (ProjectImportLauncher) working on the import's settings.
// No caller shows content of its own: it accepts its page as it stands.
public class FieldSourceB extends FormPanel implements StateHandler {
    protected AppContext2 project;
    protected ChangeNotifier stateHolder = new ChangeNotifier();

    public FieldSourceB(AppContext2 project) {
        super(Orientation.Vertical, 3, null);
        this.project = project;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public void refresh() {
    }

    @Override
    public ChangeNotifier getState() {
        return this.stateHolder;
    }
}
