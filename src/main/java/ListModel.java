/*
 * A mouse tool that collects points in world coordinates. A left press far from every point
 * appends a new point and tells listeners at once. A press within five pixels of a point starts a
 * drag that moves the point on each drag event and tells listeners only on release. draw joins
 * consecutive points, and also the last to the first for a closed shape.
 */
import java.util.ArrayList;

// The points of a shape being edited (a polygon when closedShape is set), telling its
// listeners when they change. As a map tool, a left click adds a point and dragging
// a point moves it.
public class ListModel extends BaseHandler {

    public boolean closedShape = false;
    // Set while the user is dragging a point.
    public boolean busy = false;
    // Set once the points were changed.
    public boolean changed = false;

    /**
     * Each entry is {x, y} in world coordinates, as the view converted them from screen pixels.
     */
    protected ArrayList<double[]> points = new ArrayList<double[]>();

    public int getPointCount() {
        return points.size();
    }

    public double getPointX(int index) {
        return points.get(index)[0];
    }

    public double getPointY(int index) {
        return points.get(index)[1];
    }

    /**
     * Index of the point being dragged, or -1 when no drag is in progress; drag and release events
     * are ignored while it is -1.
     */
    protected int dragIndex = -1;

    @Override
    public void handleEvent(Event2 event) {
        try {
            if (!enabled) return;
            double x = event.view.toWorldX(event.x);
            double y = event.view.toWorldY(event.y);
            if (event.type == MouseAction.MousePressed) {
                if (event.mouseEvent.getButton() != java.awt.event.MouseEvent.BUTTON1) return;
                dragIndex = -1;
                // The loop does not stop at a hit, so when several points lie within the 5-pixel
                // box the last one in the list is picked.
                for (int i = 0; i < points.size(); i++) {
                    int px = event.view.getProjection().toScreenX(points.get(i)[0]);
                    int py = event.view.getProjection().toScreenY(points.get(i)[1]);
                    if (Math.abs(px - event.x) <= 5 && Math.abs(py - event.y) <= 5) dragIndex = i;
                }
                // A press on empty space adds a point and returns without setting busy, so the
                // drag and release that follow do nothing.
                if (dragIndex < 0) {
                    points.add(new double[] { x, y });
                    changed = true;
                    notifyListeners(this, null);
                    return;
                }
                busy = true;
            } else if (event.type == MouseAction.MouseDragged && dragIndex >= 0) {
                points.get(dragIndex)[0] = x;
                points.get(dragIndex)[1] = y;
                changed = true;
                // Only the view is redrawn while dragging; listeners are told once, on release.
                event.view.refresh();
            } else if (event.type == MouseAction.MouseReleased && dragIndex >= 0) {
                dragIndex = -1;
                busy = false;
                notifyListeners(this, null);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void draw(DrawContext context) {
        int n = points.size();
        for (int i = 0; i < n; i++) {
            // Point 0 gets a segment only for a closed shape of at least three points, joining the
            // last point to the first. Example: three points, closed: i=0 draws 2→0, i=1 draws
            // 0→1, i=2 draws 1→2.
            if (i > 0 || closedShape && n > 2) {
                double[] a = points.get(i == 0 ? n - 1 : i - 1);
                context.drawLine(a[0], a[1], points.get(i)[0], points.get(i)[1]);
            }
        }
    }

    @Override
    public void reset() {
        // changed keeps its value, so a reset does not clear the record that points were edited.
        points.clear();
        dragIndex = -1;
        busy = false;
    }
}
