/**
 * Models a grid of columns by rows cells whose origin is the centre of cell (0,0), since
 * setMousePosition rounds offsets to the nearest cell centre. setMousePosition maps a point to a
 * clamped cell index kept in public fields, and the shift helpers move an index while keeping it
 * inside the grid. downsample builds a coarser GridGeometry over square blocks of cells, and
 * isSameAs and matchesLayout compare two layouts within tolerances. Failures in the wrapped
 * methods are logged through ErrorLogger and rethrown.
 */
public class GridBounds {
    public static final String NAME;
    protected double originX = 0.0;
    protected double originY = 0.0;
    protected double cellWidth = 100.0;
    protected double cellHeight = 100.0;
    /**
     * Counts default to 1, so the clamping helpers start with the single valid index 0; a count of
     * 0 makes their upper bound -1, and that bound wins.
     */
    protected int columns = 1;
    protected int rows = 1;
    /**
     * Last point given to setMousePosition; cellColumn and cellRow hold the clamped cell it falls
     * in.
     */
    public double mouseX = 0.0;
    public double mouseY = 0.0;
    public int cellColumn = 0;
    public int cellRow = 0;

    static {
        NAME = decode("");
    }

    // Reverses the XOR masking applied to the string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * The model gets the origin, cell width and the column and row counts; cell height is not
     * passed.
     */
    public GaussianModel toDescriptor() throws Exception {
        try {
            return new GaussianModel(this.originX, this.originY, this.cellWidth, this.columns, this.rows);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Clamps column - steps into [0, columns-1]: with 10 columns, column 2 and 5 steps give max(0,
     * -3) = 0.
     */
    protected int shiftColumnBack(int column, int steps) {
        int from = Math.max(0, column - steps);
        return Math.min(this.columns - 1, from);
    }

    /**
     * Same clamp for column + delta: with 10 columns, 8 + 5 = 13 becomes 9, and a negative delta
     * is floored at 0.
     */
    protected int shiftColumnForward(int column, int delta) {
        int from = Math.max(0, column + delta);
        return Math.min(this.columns - 1, from);
    }

    /**
     * Row versions of the column helpers, clamped to [0, rows-1].
     */
    protected int shiftRowBack(int row, int amount) {
        int from = Math.max(0, row - amount);
        return Math.min(this.rows - 1, from);
    }

    protected int shiftRowForward(int row, int yOffset) {
        int from = Math.max(0, row + yOffset);
        return Math.min(this.rows - 1, from);
    }

    public GridGeometry downsample(int divisor) throws Exception {
        try {
            // A divisor of 0 or less is treated as 1, which gives back the same geometry.
            divisor = Math.max(divisor, 1);
            // Ceiling division so a partial block at the edge still gets a cell: 10 columns with
            // divisor 3 give 3 + 1 = 4.
            int cols = this.columns / divisor;
            if (this.columns % divisor != 0) {
                ++cols;
            }
            int rws = this.rows / divisor;
            if (this.rows % divisor != 0) {
                ++rws;
            }
            double cellW = (double)divisor * this.cellWidth;
            double cellH = (double)divisor * this.cellHeight;
            // Moves the origin to the centre of the first block: divisor 3 shifts by 1.5 - 0.5 = 1
            // cell, the centre of cells 0..2, and divisor 2 shifts by half a cell.
            double originX = this.originX + ((double)divisor / 2.0 - 0.5) * this.cellWidth;
            double originY = this.originY + ((double)divisor / 2.0 - 0.5) * this.cellHeight;
            return new GridGeometry(originX, originY, cellW, cellH, cols, rws);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public double getOriginY() {
        return this.originY;
    }

    public double getCellHeight() {
        return this.cellHeight;
    }

    public int getRows() {
        return this.rows;
    }

    public double getOriginX() {
        return this.originX;
    }

    public double getCellWidth() {
        return this.cellWidth;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setMousePosition(double mx, double my) throws Exception {
        try {
            this.mouseX = mx;
            this.mouseY = my;
            // With origin 0 and width 100, x 149 gives round(1.49) = 1 and x 151 gives 2; x -80
            // rounds to -1 and is clamped to 0, and with 3 columns x 900 becomes 2.
            this.cellColumn = (int)Math.round((mx - this.originX) / this.cellWidth);
            this.cellColumn = Math.max(this.cellColumn, 0);
            this.cellColumn = Math.min(this.cellColumn, this.columns - 1);
            this.cellRow = (int)Math.round((my - this.originY) / this.cellHeight);
            this.cellRow = Math.max(this.cellRow, 0);
            this.cellRow = Math.min(this.cellRow, this.rows - 1);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Hands this grid's values to gs.matchesLayout, so both sides use the same tolerances; a null
     * gs throws, is logged and rethrown.
     */
    public boolean isSameAs(GridBounds gs) throws Exception {
        try {
            return gs.matchesLayout(this.originX, this.originY, this.cellWidth, this.cellHeight, this.columns, this.rows);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Counts must match exactly, cell sizes within 0.01 and origins within 1.0; an origin of 10.0
     * matches 10.8 but not 11.2.
     */
    public boolean matchesLayout(double px, double py, double cellW, double cellH, int cellCols, int cellRws) throws Exception {
        try {
            if (cellCols != this.columns) {
                return false;
            }
            if (cellRws != this.rows) {
                return false;
            }
            if (Math.abs(this.cellWidth - cellW) > 0.01) {
                return false;
            }
            if (Math.abs(this.cellHeight - cellH) > 0.01) {
                return false;
            }
            if (Math.abs(this.originX - px) > 1.0) {
                return false;
            }
            if (Math.abs(this.originY - py) > 1.0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }
}
