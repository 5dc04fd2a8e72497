/**
 * A point of a SampleLine as its PointIndex draws it: the line point, and the screen x where
 * it was drawn last (for picking with the mouse).
 */
public class TrackPoint {
    /**
     * Starts far to the left of any screen position until the point is drawn.
     */
    public int x = -100000;
    protected LinePoint point;
    protected float[] values = new float[0];

    public TrackPoint(LinePoint point) {
        this.point = point;
    }

    // The number of records gathered at the point.
    public int count() {
        // Reads through to the line point, so it throws if the point passed in was null.
        return this.point.count;
    }
}
