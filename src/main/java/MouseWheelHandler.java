/**
 * Handle mouse wheel events
 */
public class MouseWheelHandler extends BaseHandler
{
    /**
     * Copies of the last wheel event's values, kept public so listeners notified with this handler
     * as sender can read them.
     */
    public int scrollAmount,scrollType,unitsToScroll,wheelRotation;

    /**
     * Handle a mouse wheel event
     */
    @Override
    public void handleEvent(Event2 ev)
    {
        try {
            if (ev.type == MouseAction.MouseWheelMoved) {
                this.scrollAmount=ev.wheelEvent.getScrollAmount();
                this.scrollType=ev.wheelEvent.getScrollType();
                this.unitsToScroll=ev.wheelEvent.getUnitsToScroll();
                this.wheelRotation=ev.wheelEvent.getWheelRotation();
                // Listeners are notified only after all four fields are updated; other event types
                // notify nothing.
                this.notifyListeners(this,null);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void draw(DrawContext ev)
    {

    }

    /**
     * Disable this handler
     */
    @Override
    public void reset()
    {
        try {
            // Only the enabled flag changes; the last wheel values stay as they were.
            this.enabled=false;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
