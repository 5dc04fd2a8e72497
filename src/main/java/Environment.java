/*
 * One eagerly made instance holds the program's open frames, its ViewManager and the session
 * attributes, while static fields carry global flags. getViewManager() returns null until
 * initialize() has run. Frames come in through addWindow or openWindow, and getMainWindow searches
 * them newest first.
 */
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

// The program's environment: its windows, its widget manager and the session's attributes.
public class Environment
{
    /**
     * Values for mode; this class only ever sets it to MODE_PRIMARY.
     */
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;
    public static final int MODE_MIXED = 2;

    public static int processors = 1;
    public static boolean projectLoaded = false;
    public static boolean toggled = false;

    private static final Environment instance = new Environment();

    public HashMap sessionAttributes = new HashMap();
    public int state = 0;
    public String lastProjectPath;

    protected int mode = MODE_PRIMARY;
    protected ViewManager viewManager;
    protected ArrayList<JFrame> windows = new ArrayList<JFrame>();

    public static Environment getInstance()
    {
        return instance;
    }

    public static String getWorkDir()
    {
        return AppContext4.getInstance().getPath();
    }

    // Writes the user's preferences to their store now.
    public void saveSettings()
    {
        // A failed flush is logged, not thrown, so the caller goes on with the settings unsaved.
        try
        {
            Prefs.node.flush();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void initialize()
    {
        this.viewManager = new ViewManager();
    }

    public ViewManager getViewManager()
    {
        return this.viewManager;
    }

    public int getMode()
    {
        return this.mode;
    }

    public String getProperty(String key)
    {
        return System.getProperty(key);
    }

    public void addWindow(JFrame frame)
    {
        this.windows.add(frame);
    }

    // The main window that widgets open in: the last ViewerFrame added.
    public ViewerFrame getMainWindow()
    {
        for (int index = this.windows.size() - 1; index >= 0; index--)
        {
            if (this.windows.get(index) instanceof ViewerFrame)
            {
                return (ViewerFrame) this.windows.get(index);
            }
        }
        return null;
    }

    public Window openWindow(String className, int options) throws Exception
    {
        // Needs a no-argument constructor and a class that is a Window; a missing class, a failing
        // constructor or a wrong type reaches the caller as an exception.
        Window window = (Window) Class.forName(className).getDeclaredConstructor().newInstance();
        // Only JFrames are tracked, each once; other windows are shown, but getMainWindow never
        // sees them.
        if (window instanceof JFrame && !this.windows.contains(window))
        {
            addWindow((JFrame) window);
        }
        window.setVisible(true);
        return window;
    }
}
