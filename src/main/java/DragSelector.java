/**
 * Tracks one mouse drag made with a chosen button and publishes its position through public
 * fields. A press of the matching button records the anchor in both pixel and world coordinates
 * but notifies no one. Each later drag event updates the position and modifier state, then
 * notifies listeners. The release clears the dragging flag, updates the fields a last time and
 * notifies again. Any exception is logged rather than passed on.
 */
public class DragSelector extends BaseHandler
{
    public boolean dragging = false;
    public boolean enabled = true;
    public boolean extendSelection;

    /**
     * Compared with MouseEvent.getButton(), where 1 is the first mouse button.
     */
    public int button = 1;
    public int mouseX;
    public int mouseY;
    public double valueX;
    public double valueY;

    @Override
    public void handleEvent(Event2 event)
    {
        try
        {
            // While idle, only a press of the matching button matters; it starts the drag
            // silently, so listeners first hear of it on the first drag event.
            if (!dragging)
            {
                if (event.type != MouseAction.MousePressed)
                    return;

                if (event.mouseEvent.getButton() != this.button)
                    return;

                mouseX = event.x;
                mouseY = event.y;
                valueX = event.view.toWorldX(mouseX);
                valueY = event.view.toWorldY(mouseY);
                dragging = true;
                return;
            }

            if (event.type == MouseAction.MouseDragged)
            {
                mouseX = event.x;
                mouseY = event.y;
                valueX = event.view.toWorldX(mouseX);
                valueY = event.view.toWorldY(mouseY);
                dragging = true;
                extendSelection = event.modifierDown;
                notifyListeners(this,null);
                return;
            }

            // Events other than drag or release, such as another press mid-drag, are ignored while
            // dragging.
            if (event.type != MouseAction.MouseReleased)
                return;

            dragging = false;
            mouseX = event.x;
            mouseY = event.y;
            valueX = event.view.toWorldX(mouseX);
            valueY = event.view.toWorldY(mouseY);
            extendSelection = event.modifierDown;
            notifyListeners(this,null);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void draw(DrawContext event) { }

    @Override
    public void reset() { }
}
