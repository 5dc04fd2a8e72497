/*
 * Adds two bulk actions over the desktop's internal frames: cascading them in 24-pixel steps with
 * the first frame of getAllFrames on top, and disposing every frame.
 */
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// The main window's desktop of internal frames.
public class DesktopPane extends JDesktopPane
{
    public static boolean enabled = false;

    // Cascades the frames from the top left corner.
    public void arrangeFrames()
    {
        JInternalFrame[] frames = getAllFrames();
        for (int index = 0; index < frames.length; index++)
        {
            // Walks the array backwards: with three frames, f2 goes to (0, 0), f1 to (24, 24) and
            // f0 to (48, 48), and f0 comes to front last.
            frames[frames.length - 1 - index].setLocation(index * 24, index * 24);
            frames[frames.length - 1 - index].moveToFront();
        }
    }

    public void closeAllFrames()
    {
        for (JInternalFrame frame : getAllFrames())
        {
            frame.dispose();
        }
    }
}
