/*
 * Pairs a check-box menu item with the internal frame it stands for; the item is titled from the
 * frame and the static getFrame hands the frame back.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

// A WindowMenu item standing for one internal frame of the desktop.
public class FrameMenuItem extends JCheckBoxMenuItem
{
    protected JInternalFrame frame;

    public FrameMenuItem(WindowMenu menu, JInternalFrame frame)
    {
        // The title is read once, so later title changes do not reach the item.
        super(frame.getTitle());
        this.frame = frame;
    }

    public static JInternalFrame getFrame(FrameMenuItem item)
    {
        return item.frame;
    }
}
