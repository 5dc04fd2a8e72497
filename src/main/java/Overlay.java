/**
 * Plain stand-in for an overlay of a view: the trace axis it is drawn along and the layer it is
 * drawn in. The drawing itself belongs to the view's renderer, which is not part of this tree.
 */
public class Overlay implements TableModel3 {
    /**
     * getLevel returns layer for any level asked. layer starts at this value and keeps it until it
     * is changed.
     */
    public static final int DEFAULT_LEVEL = 100;

    public Axis2 axis;
    public int layer = DEFAULT_LEVEL;

    /**
     * attach, connect and render are empty, so the overlay widens no axis and draws nothing.
     * isVisibleAt reports it visible at every level.
     */
    @Override
    public void attach(Axis a, int level) {
    }

    @Override
    public void connect(Axis x, Axis y, int level) {
    }

    @Override
    public boolean isVisibleAt(int level) {
        return true;
    }

    @Override
    public int getLevel(int level) {
        return layer;
    }

    @Override
    public void render(DrawContext context, int level) {
    }
}
