/**
 * A regular grid of cells: the centre of the first cell, the cell size and the cell counts.
 */
public class GridGeometry {
    /**
     * Centre of the first cell, in map units.
     */
    protected double originX;
    protected double originY;
    /**
     * Size of one cell; with originX 100 and cellWidth 25, the third column's centre lies at 150.
     */
    protected double cellWidth;
    protected double cellHeight;
    /**
     * Cell counts across and down.
     */
    protected int columns;
    protected int rows;

    public GridGeometry(double originX, double originY, double cellWidth, double cellHeight, int columns, int rows) {
        this.originX = originX;
        this.originY = originY;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.columns = columns;
        this.rows = rows;
    }
}
