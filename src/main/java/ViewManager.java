/*
 * Builds a widget from its class name through reflection, wraps it in a ContentFrame and adds it
 * to the desktop of the Environment's main window. The same class also repaints that window and
 * opens further main windows, each after setting the Environment's shared mode. openWidget goes
 * through showFrame, so a main window must exist before either is called.
 */
import javax.swing.JComponent;

// Opens widgets by class name, each in a ContentFrame on the main window's desktop.
public class ViewManager
{
    public ContentFrame openWidget(String className, String title, String hint, boolean select) throws Exception
    {
        // The class needs a no-argument constructor and must be a JComponent; otherwise reflection
        // or the cast throws, and the exception goes to the caller.
        JComponent content = (JComponent) Class.forName(className).getDeclaredConstructor().newInstance();
        ContentFrame frame = new ContentFrame(content, title);
        frame.setToolTipText(hint);
        showFrame(frame);
        if (select)
        {
            // setSelected may throw a PropertyVetoException, one reason the method declares
            // Exception; the frame is already on the desktop by then.
            frame.setSelected(true);
        }
        return frame;
    }

    public void showFrame(javax.swing.JInternalFrame frame)
    {
        // getMainWindow is used without a null check here, unlike in update, so calling this
        // before a main window exists throws.
        Environment.getInstance().getMainWindow().getDesktop().add(frame);
        frame.setVisible(true);
    }

    // Redraws the main window's views after their data changed.
    public void update()
    {
        ViewerFrame frame = Environment.getInstance().getMainWindow();
        if (frame != null)
        {
            frame.repaint();
        }
    }

    public void openPrimary()
    {
        open(Environment.MODE_PRIMARY);
    }

    public void openSecondary()
    {
        open(Environment.MODE_SECONDARY);
    }

    // Opens another main window in the given mode.
    protected void open(int mode)
    {
        // The mode goes on the shared Environment before the window is built, so the new
        // ViewerFrame is constructed while that mode is current.
        Environment.getInstance().mode = mode;
        ViewerFrame frame = new ViewerFrame(false);
        Environment.getInstance().addWindow(frame);
        frame.setVisible(true);
    }
}
