/*
 * Tracks a mouse drag as a rectangle in both screen pixels and world coordinates, and paints a
 * translucent fill over it while the drag lasts. handleEvent switches between an idle state and a
 * dragging state, keyed on dragActive. A press of the chosen button starts the drag, drag events
 * move the end corner, and release ends the drag and decides selected. draw reads the same corner
 * fields, so it paints only between press and release. Listeners are notified on each drag event
 * when repaintOnDrag is set, and on release.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class RectangleSelectTool extends BaseHandler {
    public boolean enabled = false;
    public Color lineColor = Color.BLUE;
    public Stroke borderStroke = new BasicStroke(3.0f);
    public boolean fillEnabled = true;
    public Color fillColor = new Color(192, 192, 255, 128);
    public boolean dragActive = false;
    public boolean repaintOnDrag = true;
    /**
     * Defaults to AWT's BUTTON3; presses of any other button leave the tool idle.
     */
    public int mouseButton = MouseEvent.BUTTON3;

    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public double startXValue;
    public double startYValue;
    public double endXValue;
    public double endYValue;
    public boolean selected = true;
    public boolean fillFullHeight = false;

    @Override
    public void handleEvent(Event2 ev) {
        try {
            // In the idle state every event clears selected, so a selection set on release lasts
            // only until the next event reaches this tool.
            if (!dragActive) {
                selected = false;
                dragging = false;
                if (ev.type != MouseAction.MousePressed)
                    return;
                if (ev.mouseEvent.getButton() != mouseButton)
                    return;
                // Start and end begin at the same point, so a draw before any drag shows a 1 by 1
                // rectangle.
                startX = ev.x;
                startY = ev.y;
                startXValue = ev.view.toWorldX(startX);
                startYValue = ev.view.toWorldY(startY);
                endY = ev.y;
                endX = ev.x;
                endXValue = ev.view.toWorldX(endX);
                endYValue = ev.view.toWorldY(endY);
                dragActive = true;
            } else if (ev.type == MouseAction.MouseDragged) {
                selected = false;
                dragging = true;
                endY = ev.y;
                endX = ev.x;
                endXValue = ev.view.toWorldX(endX);
                endYValue = ev.view.toWorldY(endY);
                if (repaintOnDrag)
                    notifyListeners(this, null);
            } else if (ev.type == MouseAction.MouseReleased) {
                dragging = false;
                dragActive = false;
                endY = ev.y;
                endX = ev.x;
                endXValue = ev.view.toWorldX(endX);
                endYValue = ev.view.toWorldY(endY);
                // Both sides must span at least 5 pixels. A press at (10,10) and a release at
                // (40,12) move 30 by 2, which leaves selected false.
                if (Math.abs(endX - startX) >= 5 && Math.abs(endY - startY) >= 5)
                    selected = true;
                else
                    selected = false;
                notifyListeners(this, null);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void draw(DrawContext ctx) {
        try {
            if (!dragActive) {
                return;
            }

            Graphics2D g = ctx.graphics;
            int x0, y0, width, height;

            if (fillFullHeight) {
                // Band mode fills the whole projection width between the two y values; when
                // BaseHandler.mode is 0, only this band is drawn.
                width = ctx.projection.width();
                x0 = 0;
                y0 = Math.min(startY, endY);
                height = 1 + Math.abs(startY - endY);
                try {
                    if (fillEnabled) {
                        g.setColor(fillColor);
                        g.fillRect(x0, y0, width, height);
                    }
                } catch (Exception e1) {
                    throw e1;
                }
                if (BaseHandler.mode == 0)
                    return;
            }

            x0 = Math.min(startX, endX);
            // Sizes count both end pixels: start x 10 and end x 4 give x0 4 and width 7.
            width = 1 + Math.abs(startX - endX);
            y0 = Math.min(startY, endY);
            height = 1 + Math.abs(startY - endY);
            try {
                if (fillEnabled) {
                    g.setColor(fillColor);
                    g.fillRect(x0, y0, width, height);
                }
            } catch (Exception e1) {
                throw e1;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void reset() {
        try {
            // selected is left as it was.
            dragActive = false;
            dragging = false;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
