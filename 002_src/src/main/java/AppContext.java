// The input dialog's context: remembers whether the user confirmed the input.
public class AppContext
{
    public static int state;

    private static final AppContext instance = new AppContext();

    protected boolean confirmed;

    public static AppContext get()
    {
        return instance;
    }

    public void confirmInput()
    {
        this.confirmed = true;
    }
}
