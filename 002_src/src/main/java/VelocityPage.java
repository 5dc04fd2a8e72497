// A page of ProjectBrowser's correction wizard working on a ProfileCorrection.
// No caller shows content of its own: it accepts its page as it stands.
public class VelocityPage extends FormPanel implements StateHandler {
    protected ProfileCorrection correction;
    protected ChangeNotifier stateHolder = new ChangeNotifier();

    public VelocityPage(ProfileCorrection correction) {
        super(Orientation.Vertical, 3, null);
        this.correction = correction;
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
