/*
 * Compares two Point2 values by the chosen coordinate with Double.compare, so a sort that uses it
 * orders points ascending along that axis.
 */
import java.util.Comparator;

/**
 * Orders points by one coordinate: 0 for x, 1 for y, 2 for z.
 */
public class AxisComparator implements Comparator<Point2> {
    protected int axis;

    public AxisComparator(int axis) {
        this.axis = axis;
    }

    @Override
    public int compare(Point2 a, Point2 b) {
        if (this.axis == 1) {
            return Double.compare(a.getY(), b.getY());
        }
        if (this.axis == 2) {
            return Double.compare(a.getZ(), b.getZ());
        }
        // Any axis value other than 1 or 2 compares by x.
        return Double.compare(a.getX(), b.getX());
    }
}
