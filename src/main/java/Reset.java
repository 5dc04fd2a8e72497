// Puts the session's options back to their defaults (MainMenu's reset item).
public class Reset
{
    public static void run()
    {
        // Writes straight into the shared AppContext4 instance, so everything that reads it sees
        // the defaults at once.
        AppContext4 context = AppContext4.getInstance();
        context.setChoice(ChoiceKind.Ask);
        context.setComputeMode(ComputeMode.Automatic);
        context.setReserve(5000.0);
        context.optionEnabled = false;
    }
}
