/*
 * Pairs an Event3 view with a vertical scroll bar and keeps the two in step. When the view reports
 * a change, its offset, visible count and item count are copied into the bar. When the user moves
 * the bar, its value becomes the view's offset and the view repaints. The updating flag stops
 * changes that the code makes to the bar from being fed back into the view.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollBarPanel extends FormPanel implements Callback, AdjustmentListener
{
    protected Event3 model;
    protected JScrollBar scrollBar;
    /**
     * True while the bar is being set from the model or is disabled. It starts as true, so bar
     * events before the first onEvent are ignored.
     */
    protected boolean updating;

    public ScrollBarPanel(FrameBuilder frameBuilder)
    {
        super(Orientation.Horizontal, 0, null);
        this.updating = true;
        try
        {
            this.model = new Event3(frameBuilder);
            // 1 is JScrollBar.VERTICAL.
            this.scrollBar = new JScrollBar(1);
            addComponent(this.model, 10);
            addComponent(this.scrollBar, 0);
            this.model.addCallback(this);
            this.scrollBar.addAdjustmentListener(this);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onEvent(Event3 event)
    {
        try
        {
            this.updating = true;
            // When everything fits, for example 5 items with 8 visible, the bar is disabled and
            // updating stays true.
            if (this.model.itemCount - this.model.visibleCount <= 0)
            {
                this.scrollBar.setEnabled(false);
                return;
            }
            try
            {
                if (!this.scrollBar.isEnabled()) this.scrollBar.setEnabled(true);
                // Value, extent, minimum and maximum; with 100 items and 20 visible, the value can
                // range from 0 to 80.
                this.scrollBar.setValues(this.model.offset, this.model.visibleCount, 0, this.model.itemCount);
                // Cleared only after setValues, so the adjustment event that setValues itself
                // fires is ignored.
                this.updating = false;
            }
            catch (Exception ex)
            {
                throw ex;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        try
        {
            if (this.updating) return;
            this.model.offset = this.scrollBar.getValue();
            this.model.repaint();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
