/*
 * Mouse listener for a tab's close button that paints the button's border only while the pointer
 * is over it.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

// Shows a tab's close button border while the mouse is over it.
public class TabCloseListener extends MouseAdapter
{
    /**
     * The event's component must be an AbstractButton, or the cast throws.
     */
    @Override
    public void mouseEntered(MouseEvent event)
    {
        ((AbstractButton) event.getComponent()).setBorderPainted(true);
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
        ((AbstractButton) event.getComponent()).setBorderPainted(false);
    }
}
