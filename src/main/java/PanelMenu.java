/*
 * Each time the given menu opens, rebuilds a set of check box items in it, one per internal frame
 * on the main window's desktop, each checked when its frame is visible. The items and frames lists
 * run in parallel, so a clicked item's position in items finds its frame. Choosing an item shows
 * or hides that frame to match the check mark.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

// The view menu's items that show or hide each panel of the main window's desktop.
public class PanelMenu implements ActionListener, MenuListener
{
    protected JMenu menu;
    protected ArrayList<JCheckBoxMenuItem> items = new ArrayList<JCheckBoxMenuItem>();
    protected ArrayList<JInternalFrame> frames = new ArrayList<JInternalFrame>();

    public PanelMenu(JMenu menu)
    {
        this.menu = menu;
        menu.addMenuListener(this);
    }

    @Override
    public void menuSelected(MenuEvent event)
    {
        try
        {
            // Only the items this class added are removed, so the menu's other entries stay.
            // Clearing both lists together keeps them in step.
            for (JCheckBoxMenuItem item : this.items)
            {
                this.menu.remove(item);
            }
            this.items.clear();
            this.frames.clear();
            ViewerFrame window = Environment.getInstance().getMainWindow();
            // Without a main window, the menu opens with none of these items.
            if (window == null)
            {
                return;
            }
            for (JInternalFrame frame : window.getDesktop().getAllFrames())
            {
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(frame.getTitle(), frame.isVisible());
                item.addActionListener(this);
                this.menu.add(item);
                this.items.add(item);
                this.frames.add(frame);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void menuDeselected(MenuEvent event)
    {
    }

    @Override
    public void menuCanceled(MenuEvent event)
    {
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        int index = this.items.indexOf(event.getSource());
        // The item's position picks the frame that was added with it in the same pass.
        this.frames.get(index).setVisible(this.items.get(index).isSelected());
    }
}
