/*
 * Holds a profile series' stack index, its colour (black by default) and the ends of its line. It
 * satisfies TableModel3 without drawing: attach, connect and render do nothing, isVisibleAt always
 * returns false and getLevel always returns 0. recompute only records the line's two end points.
 */
import java.awt.Color;

/**
 * A delay profile series on one of the stacked maps of a ColorSeriesPanel: its index in
 * the stack and its colour. Plain stand-in: the profile data it would draw is not in the tree.
 */
public class DelayProfile implements TableModel3 {
    public static int defaultOrder = 0;
    public int index;
    public Color color = Color.BLACK;
    public double startX;
    public double startY;
    public double endX;
    public double endY;

    // Takes the profile along the line from (x1, y1) to (x2, y2) of the project, at the given
    // step (or in time steps). The profile computation is not in the tree: keeps the line only.
    public void recompute(Dataset2 project, double x1, double y1, double x2, double y2, boolean byStep, double step) {
        // Each call overwrites the previous end points.
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
    }

    @Override
    public void attach(Axis a, int i) {
    }

    @Override
    public void connect(Axis x, Axis y, int i) {
    }

    @Override
    public boolean isVisibleAt(int i) {
        return false;
    }

    @Override
    public int getLevel(int i) {
        return 0;
    }

    @Override
    public void render(DrawContext g, int i) {
    }
}
