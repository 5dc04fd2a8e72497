// The input dialog's context: remembers whether the user confirmed the input.
public class AppContext
{
    /**
     * Static and shared program-wide, unlike the instance fields reached through get().
     */
    public static int state;
    public static int traceCount;

    /**
     * Created eagerly; get() always returns this same object.
     */
    private static final AppContext instance = new AppContext();

    /**
     * Set only by confirmInput and never cleared in this class, so once confirmed it stays true.
     */
    protected boolean confirmed;
    protected boolean featureEnabled = false;
    // The active region definition.
    protected Config5 settings = new Config5();

    public static AppContext get()
    {
        return instance;
    }

    public void confirmInput()
    {
        this.confirmed = true;
    }

    public Config5 getSettings()
    {
        return this.settings;
    }

    // Whether the optional features are on: off unless a session turns them on.
    public boolean isFeatureEnabled()
    {
        return this.featureEnabled;
    }

    // Prepares the input controls before a settings panel is built: the context keeps
    // no controls of its own, so there is nothing to prepare.
    public void initializeUi()
    {
    }
}
