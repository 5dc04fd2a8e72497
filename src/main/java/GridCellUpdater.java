/**
 * Writes a value into one column of the current table row, taken from one of two lookup grids
 * chosen by the constructor used. In cell-grid mode an integer index read from the source row
 * selects a FloatLookupTable, which is searched with a key from the current row. In point-grid
 * mode the inherited x/y position, scaled and rounded, selects a FloatTable, and the inherited
 * offsets decide whether it accepts the point. The target column's type decides whether the value
 * is stored as a float or truncated to an int. process reads the inherited row, source row and
 * position fields, so they must be set before it runs.
 */
public class GridCellUpdater
extends Cell {
    private static final String[] lookupStrings;

    static {
        String[] encoded = { "", "" };
        lookupStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            lookupStrings[n] = decode(encoded[n]);
        }
    }

    // Reverses the XOR masking applied to the string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    protected Grid4<FloatTable> pointGrid;
    protected Grid4<FloatLookupTable> cellGrid;
    protected int valueIndex;
    protected ColumnType valueType;
    protected boolean usesPointGrid = false;
    protected boolean usesCellGrid = false;
    /**
     * Converts world positions to grid indices; only the point-grid constructor sets it, so it
     * stays 0.0 in cell-grid mode.
     */
    protected double scale;
    /**
     * When true every row is written; when false only rows whose current integer value is below
     * -800 are.
     */
    public boolean alwaysUpdate = true;
    /**
     * -9999 marks the column indices as unresolved; process looks them up on first use and reuses
     * them afterwards.
     */
    protected int cachedIndexX = -9999;
    protected int cachedIndexY = -9999;

    /**
     * Point-grid mode; if resolving the column fails, the error is logged rather than thrown, and
     * the fields not yet assigned keep their defaults.
     */
    public GridCellUpdater(Host host, double scale, DataTable table, Grid4<FloatTable> pointGrid, String col) {
        try {
            this.usesPointGrid = true;
            this.host = host;
            this.scale = scale;
            this.pointGrid = pointGrid;
            this.table = table;
            this.valueIndex = table.getColumnIndex(col);
            this.valueType = table.getColumnType(this.valueIndex);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Cell-grid mode, with the same column resolution and error handling but no scale.
     */
    public GridCellUpdater(Host host, DataTable table, Grid4<FloatLookupTable> cellGrid, String col) {
        try {
            this.usesCellGrid = true;
            this.host = host;
            this.cellGrid = cellGrid;
            this.table = table;
            this.valueIndex = table.getColumnIndex(col);
            this.valueType = table.getColumnType(this.valueIndex);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void prepare() throws Exception {
    }

    @Override
    public void process() throws Exception {
        int state = Cell.abortFlag;
        try {
            int km = this.table.getInt(this.row, this.valueIndex);
            if (km >= -800 && !this.alwaysUpdate) {
                return;
            }
            cellUpdate: {
                if (this.usesCellGrid) {
                    // The index column is looked up in the source table, the key column in the
                    // current table.
                    if (this.cachedIndexX < 0) {
                        this.cachedIndexX = this.sourceTable.getColumnIndex(lookupStrings[1]);
                    }
                    if (this.cachedIndexY < 0) {
                        this.cachedIndexY = this.table.getColumnIndex(lookupStrings[0]);
                    }
                    int cellIndex = this.sourceTable.getInt(this.sourceRow, this.cachedIndexX);
                    int cellK = this.table.getInt(this.row, this.cachedIndexY);
                    // An index missing from the grid ends processing, which also skips the
                    // point-grid step.
                    if (!this.cellGrid.contains(cellIndex)) {
                        return;
                    }
                    FloatLookupTable selectedTable = this.cellGrid.get(cellIndex);
                    // A key that is not found writes nothing, but the point-grid step still runs
                    // if enabled; lastValue is read only after a successful find.
                    if (!selectedTable.find(cellK)) break cellUpdate;
                    // Float and Int are distinct constants, so at most one of the two writes
                    // happens; other column types leave the row unchanged.
                    if (this.valueType == ColumnType.Float) {
                        this.table.setFloat(this.row, this.valueIndex, selectedTable.lastValue);
                        if (state == 0) break cellUpdate;
                    }
                    if (this.valueType == ColumnType.Int) {
                        this.table.setInt(this.row, this.valueIndex, (int)selectedTable.lastValue);
                    }
                }
            }
            if (this.usesPointGrid) {
                // Adding 0.5 before the int cast rounds half up for positive values: scale 0.5 and
                // x 12.3 give 6.65, so 6. The cast truncates toward zero, so a scaled value of
                // -1.2 gives -0.7, so 0.
                int cellX = (int)(0.5 + this.scale * this.x);
                int cellY = (int)(0.5 + this.scale * this.y);
                int innerX = (int)(0.5 + this.scale * this.offsetX);
                int innerY = (int)(0.5 + this.scale * this.offsetY);
                // Positions outside the grid, or ones rejected by the selected table's accepts
                // check, leave the row unchanged.
                if (this.pointGrid.contains(cellX, cellY)) {
                    FloatTable selectedPoints = this.pointGrid.get(cellX, cellY);
                    if (!selectedPoints.accepts(innerX, innerY)) {
                        return;
                    }
                    if (this.valueType == ColumnType.Float) {
                        this.table.setFloat(this.row, this.valueIndex, selectedPoints.value);
                        if (state == 0) return;
                    }
                    if (this.valueType == ColumnType.Int) {
                        this.table.setInt(this.row, this.valueIndex, (int)selectedPoints.value);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }
}
