/**
 * Plain holder of per-axis minimum and maximum bounds, cell counts and step sizes, tied at
 * construction to its owning GridHost.
 */
public class GridBounds2 {
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    public int countX;
    public int countY;
    public double stepX;
    public double stepY;
    final GridHost owner;

    protected GridBounds2(GridHost owner) {
        this.owner=owner;
    }

}
