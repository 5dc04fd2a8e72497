/**
 * A control point of a SamplePointMap: its place, the radii of its area, its value
 * and where it was last drawn.
 */
public class SamplePoint {
    public double x;
    public double y;
    public double radiusX;
    public double radiusY;
    public double value;
    /**
     * Both screen coordinates start at 0.
     */
    public int screenX;
    public int screenY;
    final SamplePointMap owner;

    /**
     * Protected, so only subclasses and classes of the same package create points.
     */
    protected SamplePoint(SamplePointMap owner) {
        this.owner = owner;
    }
}
