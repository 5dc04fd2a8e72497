/**
 * Tracks the mouse by reacting only to mouse-move events. Each move records the pixel position,
 * converts it to world coordinates through the event's view and then notifies listeners, which
 * read the four public fields. draw and reset do nothing.
 */
public class MouseTracker extends BaseHandler
{
    
    public MouseTracker()
    {
        super();
    }
    
    @Override
    public void draw(DrawContext ctx)
    {}
    
    @Override
    public void reset()
    {}
    
    @Override
    public void handleEvent(Event2 e)
    {
        try
        {
            if (e.type != MouseAction.MouseMoved)
            {
                return;
            }
            
            mouseX = e.x;
            mouseY = e.y;
            
            worldX = e.view.toWorldX(mouseX);
            worldY = e.view.toWorldY(mouseY);
            
            // The fields are updated before notification, so listeners always read the position of
            // this event.
            notifyListeners(this, null);
            
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    public int mouseX;
    public int mouseY;
    
    public double worldX;
    public double worldY;
}
