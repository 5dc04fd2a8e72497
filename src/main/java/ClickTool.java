/**
 * Map tool that keeps the world position of the last left click and tells its listeners of it.
 */
public class ClickTool extends BaseHandler {
    public double worldX;
    public double worldY;

    @Override
    public void handleEvent(Event2 event) {
        try {
            if (!enabled) return;
            if (event.type != MouseAction.MousePressed) return;
            if (event.mouseEvent.getButton() != java.awt.event.MouseEvent.BUTTON1) return;
            worldX = event.view.toWorldX(event.x);
            worldY = event.view.toWorldY(event.y);
            notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void draw(DrawContext context) {
    }

    @Override
    public void reset() {
    }
}
