// A page of the SEG-Y import wizard (ProjectImportLauncher) for one header configuration
// (configName, as ConfigPanel), working on the import's settings.
// No caller shows content of its own: it accepts its page as it stands.
public class FieldSourceG extends FormPanel implements StateHandler {
    protected AppContext2 project;
    protected String configName;
    protected ChangeNotifier stateHolder = new ChangeNotifier();

    public FieldSourceG(String configName, AppContext2 project) {
        super(Orientation.Vertical, 3, null);
        this.configName = configName;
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
