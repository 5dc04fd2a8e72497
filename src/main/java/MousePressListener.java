/**
 * Captures presses of one mouse button and stores the pixel position, its world coordinates from
 * the event's view and the modifier keys in public fields. It then notifies listeners with itself
 * as the payload, so they read those fields.
 */
public class MousePressListener
extends BaseHandler {
    public int button = 1;
    public int mouseX;
    public int mouseY;
    public double chartLeft;
    public double dateIndex;
    public boolean shiftKey;
    public boolean altKey;
    public boolean ctrlKey;

    public MousePressListener(int button) {
        this.button = button;
    }

    @Override
    public void handleEvent(Event2 ev) {
        try {
            if (ev.type != MouseAction.MousePressed) {
                return;
            }
            if (ev.mouseEvent.getButton() != this.button) {
                return;
            }
            this.mouseX = ev.x;
            this.mouseY = ev.y;
            // chartLeft receives the world X and dateIndex the world Y.
            this.chartLeft = ev.view.toWorldX(this.mouseX);
            this.dateIndex = ev.view.toWorldY(this.mouseY);
            this.shiftKey = ev.shiftDown;
            this.altKey = ev.altDown;
            this.ctrlKey = ev.ctrlDown;
            this.notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void draw(DrawContext canvas) {
    }

    @Override
    public void reset() {
    }
}
