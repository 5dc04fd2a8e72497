/**
 * Handle mouse wheel events
 */
public class MouseWheelHandler extends BaseHandler
{
    public int scrollAmount,scrollType,unitsToScroll,wheelRotation;

    /**
     * Handle a mouse wheel event
     */
    @Override
    public void handleMouseWheel(Event2 ev)
    {
        try {
            if (ev.action == MouseAction.MouseWheelMoved) {
                this.scrollAmount=ev.wheelEvent.getScrollAmount();
                this.scrollType=ev.wheelEvent.getScrollType();
                this.unitsToScroll=ev.wheelEvent.getUnitsToScroll();
                this.wheelRotation=ev.wheelEvent.getWheelRotation();
                this.dispatch(this,null);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void handleMessage(DrawContext ev)
    {

    }

    /**
     * Disable this handler
     */
    @Override
    public void resetScroll()
    {
        try {
            this.enabled=false;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
