// One (x, value) point of a PointTableModel and the effective value derived for it.
public class DataPoint {

    final PointTableModel owner;
    public double x;
    public double value;
    /**
     * Starts at -9999.0 until a value is derived; x and value start at 0.
     */
    public double effective = -9999.0;

    public DataPoint(PointTableModel owner) {
        this.owner = owner;
    }
}
