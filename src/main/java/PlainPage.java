// A wizard page that no caller gives content of its own: it accepts its page as it stands.
public class PlainPage extends FormPanel implements StateHandler {
    /**
     * isRunning always returns true, and start, stop and refresh do nothing. getState hands out
     * this same ChangeNotifier on every call.
     */
    protected ChangeNotifier stateHolder = new ChangeNotifier();

    public PlainPage() {
        super(Orientation.Vertical, 3, null);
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
