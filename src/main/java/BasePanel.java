/*
 * Base of every processing module. Subclasses supply the title, an optional settings panel (built
 * by buildPanel, stored by saveSettings), processData and getOutput. Source modules override the
 * reading members, and a caller uses them in order: start, then step again and again until it
 * returns false, reading getBuffer after each step and getProgress for display. The defaults here
 * read nothing: start and step return false and getBuffer returns null. Settings changes reach
 * listeners through the ChangeNotifier that each module owns.
 */
import javax.swing.JComponent;

//============================================================
// a processing module: its settings panel, the data it
// processes and gives out, and for a source module the
// start, step and progress members that read its batches
//============================================================
public abstract class BasePanel
{
    // identification
    protected String name = "";
    protected String category = "";
    protected String description = "";

    // state flags
    protected boolean enabled = false;
    /**
     * Every state flag starts false.
     */
    protected boolean visible = false;
    protected boolean interactive = false;
    protected boolean active = false;

    // result of the last processing
    protected boolean succeeded = true;
    /**
     * Null while there is no message.
     */
    protected String errorMessage = null;
    protected String progressText = "";

    // listeners told of settings changes
    protected ChangeNotifier notifier = new ChangeNotifier();

    //============================================================
    // title shown for the module
    //============================================================
    public abstract String getTitle();

    //============================================================
    // whether the module has a settings panel
    //============================================================
    public abstract boolean hasControlPanel();

    //============================================================
    // builds the settings panel
    //============================================================
    public abstract JComponent buildPanel() throws Exception;

    //============================================================
    // stores the values of the settings panel, if built
    //============================================================
    public abstract void saveSettings();

    //============================================================
    // the data set the module gives out
    //============================================================
    public abstract Dataset getOutput(int index) throws Exception;

    //============================================================
    // processes a data set
    //============================================================
    protected abstract void processData(Dataset data) throws Exception;

    //============================================================
    // source modules: prepares reading, false when nothing to read
    //============================================================
    public boolean start()
    {
        // Returning false by default makes a caller's read loop end before any step for modules
        // that do not read.
        return false;
    }

    //============================================================
    // source modules: reads the next batch, false at the end
    //============================================================
    public boolean step()
    {
        return false;
    }

    //============================================================
    // source modules: progress in %
    //============================================================
    public double getProgress()
    {
        // Stays 0 for modules that do not override it.
        return 0.0;
    }

    //============================================================
    // source modules: the batch read last
    //============================================================
    public Dataset getBuffer()
    {
        // Null by default, so callers must check before using the batch.
        return null;
    }

    //============================================================
    // tells the listeners that the settings changed
    //============================================================
    protected void notifyChanged(Object source, Object detail)
    {
        // Listener failures are logged rather than thrown, so the caller's settings change
        // completes either way.
        try
        {
            notifier.notifyListeners(source, detail);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
