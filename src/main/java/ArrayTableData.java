/*
 * Keeps a whole table in memory as parallel lists: for each column a name, a ColumnType and a list
 * holding one value per row, with rowCount shared by all the lists. Every setter goes through
 * store, which converts the value to the column's type, so cells always hold that type's wrapper
 * object and the getters convert it back. Row and column changes (appendRow, removeRow, addColumn,
 * setRowCount) keep every column list the same length and mark the table modified. readFile and
 * writeFile save the table in a versioned binary format in which every cell is written as text and
 * converted again on reading.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

// A DataTable held in memory: one list of values per column.
public class ArrayTableData extends DataTable {

    /**
     * Empty for a new or initialized table; the binary file writes it and reads it back.
     */
    protected String name = "";
    /**
     * Length of every list in columns; only appendRow, removeRow, clearRows and initialize change
     * it.
     */
    protected int rowCount = 0;
    /**
     * Any structural or cell change sets it; only setModified clears it.
     */
    protected boolean modified = false;
    /**
     * columnNames, columnTypes and columns are parallel: index col describes the same column in
     * all three.
     */
    protected ArrayList<String> columnNames = new ArrayList<String>();
    protected ArrayList<ColumnType> columnTypes = new ArrayList<ColumnType>();
    protected ArrayList<ArrayList<Object>> columns = new ArrayList<ArrayList<Object>>();
    /**
     * Keyed by the exact column name, while getColumnIndex ignores case; formatCell uses these
     * only for Float and Double cells.
     */
    protected HashMap<String, Formatter> formatters = new HashMap<String, Formatter>();

    // Binary form: version, name, columns (name, type), rows, then every cell as text.
    public void readFile(String path) throws Exception {
        DataInputStream input = new DataInputStream(new FileInputStream(path));
        try {
            // Existing content is cleared first, so a failed read leaves a partly filled table
            // rather than one mixed with old data; loaded stays false until the end.
            this.initialize();
            int version = input.readInt();
            // Only 1000, the value writeFile writes, is accepted.
            if (version != 1000) throw new Exception("Unknown table file version " + version);
            this.setName(input.readUTF());
            int columnCount = input.readInt();
            for (int col = 0; col < columnCount; col++) {
                String colName = input.readUTF();
                // The type is stored as the enum constant's name; valueOf throws if the file names
                // a constant that ColumnType lacks.
                this.addColumn(colName, ColumnType.valueOf(input.readUTF()));
            }
            // Rows are created with empty values first, because store rejects any row at or past
            // rowCount.
            this.setRowCount(input.readInt());
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    // Cells arrive in row-major order and are converted through store, so a Bool
                    // cell reads "1" or "true" as true and numeric cells parse the text.
                    this.setText(row, col, input.readUTF());
                }
            }
            this.loaded = true;
        } finally {
            input.close();
        }
    }

    /**
     * Mirrors readFile: the same version, header and row-major cell order. The file is created or
     * overwritten, and the stream is closed even when a write throws.
     */
    public void writeFile(String path) throws Exception {
        DataOutputStream output = new DataOutputStream(new FileOutputStream(path));
        try {
            output.writeInt(1000);
            output.writeUTF(name);
            output.writeInt(columns.size());
            for (int col = 0; col < columns.size(); col++) {
                output.writeUTF(columnNames.get(col));
                output.writeUTF(columnTypes.get(col).name());
            }
            output.writeInt(rowCount);
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columns.size(); col++) {
                    // Each cell is written as String.valueOf of the stored object, so a Float 1.5
                    // becomes "1.5" and a Bool becomes "true"; store parses both back to the same
                    // type.
                    output.writeUTF(this.getText(row, col));
                }
            }
        } finally {
            output.close();
        }
    }

    // An array table has no data source behind it.
    public DataSource getSchema() throws Exception {
        return null;
    }

    public String getName() throws Exception {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void clearRows() {
        // Columns and their types stay; only the values are removed.
        for (ArrayList<Object> column : columns) column.clear();
        rowCount = 0;
    }

    public void prepare() {
    }

    // Characters needed to show the column: its name or its longest value.
    public int getColumnWidth(int col) throws Exception {
        // Example: a column named "depth" (5 characters) with the values "12.5" and "1000.25"
        // gives 7.
        int width = columnNames.get(col).length();
        for (int row = 0; row < rowCount; row++) {
            width = Math.max(width, this.getText(row, col).length());
        }
        return width;
    }

    // Resets the cell to its column's empty value.
    public void setValueAt(int col, int row) throws Exception {
        // The column comes first here, unlike in the other cell methods.
        columns.get(col).set(row, emptyValue(columnTypes.get(col)));
    }

    public void setBoolean(int row, int col, boolean value) throws Exception {
        store(row, col, Boolean.valueOf(value));
    }

    public boolean getBoolean(int row, int col) throws Exception {
        Object value = columns.get(col).get(row);
        // The result follows the stored type: a Number is true when it is non-zero, and anything
        // else goes through Boolean.parseBoolean, so the text "1" gives false here even though
        // store turns "1" into true for Bool columns.
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        return Boolean.parseBoolean(value.toString().trim());
    }

    public void setInt(int row, int col, int value) throws Exception {
        store(row, col, Integer.valueOf(value));
    }

    public int getInt(int row, int col) throws Exception {
        Object value = columns.get(col).get(row);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        // Text is parsed as a double and then cast, which truncates toward zero: "2.9" gives 2 and
        // "-2.9" gives -2. Empty or non-numeric text throws NumberFormatException.
        return (int) Double.parseDouble(value.toString().trim());
    }

    public void setFloat(int row, int col, float value) throws Exception {
        store(row, col, Float.valueOf(value));
    }

    public float getFloat(int row, int col) throws Exception {
        // Narrows the double, so a value outside the float range becomes infinite.
        return (float) this.getDouble(row, col);
    }

    public void setDouble(int row, int col, double value) throws Exception {
        store(row, col, Double.valueOf(value));
    }

    public double getDouble(int row, int col) throws Exception {
        Object value = columns.get(col).get(row);
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        // Empty or non-numeric text throws NumberFormatException.
        return Double.parseDouble(value.toString().trim());
    }

    public void setText(int row, int col, String value) throws Exception {
        store(row, col, value);
    }

    public String getText(int row, int col) throws Exception {
        // A stored Integer 3 gives "3" and a Float 1.5 gives "1.5".
        return String.valueOf(columns.get(col).get(row));
    }

    // Numbers with fracDigits decimals (or the column's formatter); other cells as text.
    public String formatCell(int row, int col, int fracDigits) throws Exception {
        ColumnType type = columnTypes.get(col);
        // FloatIBM, integer, Bool and Text columns fall through to getText without formatting.
        if (type == ColumnType.Float || type == ColumnType.Double) {
            Formatter formatter = formatters.get(columnNames.get(col));
            if (formatter != null) return formatter.format(this.getDouble(row, col));
            // Example: fracDigits 2 turns 3.14159 into "3.14". String.format uses the default
            // locale, so the decimal mark can differ.
            return String.format("%." + fracDigits + "f", this.getDouble(row, col));
        }
        return this.getText(row, col);
    }

    public void renameColumn(String oldName, String newName) throws Exception {
        int col = this.getColumnIndex(oldName);
        // getColumnIndex returns a negative value for a missing name. A formatter set under the
        // old name stays keyed by that name.
        if (col < 0) throw new Exception("No column " + oldName);
        columnNames.set(col, newName);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public boolean hasColumn(String name) throws Exception {
        return this.getColumnIndex(name) >= 0;
    }

    // Adds the column unless one of that name exists; returns its index either way.
    public int addColumn(String colName, ColumnType colType) throws Exception {
        int col = this.getColumnIndex(colName);
        // A name that matches an existing one, ignoring case, returns the existing index even when
        // colType differs, and the existing type is left unchanged.
        if (col >= 0) return col;
        ArrayList<Object> column = new ArrayList<Object>();
        // The new column gets an empty value for each existing row, so its length matches
        // rowCount.
        for (int row = 0; row < rowCount; row++) column.add(emptyValue(colType));
        columnNames.add(colName);
        columnTypes.add(colType);
        columns.add(column);
        modified = true;
        return columns.size() - 1;
    }

    public ArrayList<String> getColumnNames() throws Exception {
        // Returns a copy, so callers cannot change the table's names through it.
        return new ArrayList<String>(columnNames);
    }

    public String getColumnName(int index) throws Exception {
        return columnNames.get(index);
    }

    public ColumnType getColumnType(int index) throws Exception {
        return columnTypes.get(index);
    }

    // Index of the column (names compared ignoring case), or -9999.
    public int getColumnIndex(String colName) throws Exception {
        for (int col = 0; col < columnNames.size(); col++) {
            if (columnNames.get(col).equalsIgnoreCase(colName)) return col;
        }
        // Callers here only test whether the result is negative.
        return -9999;
    }

    // Sets every numeric cell of the row.
    public void setRowValue(int row, double value) throws Exception {
        for (int col = 0; col < columns.size(); col++) {
            ColumnType type = columnTypes.get(col);
            // Text and Bool columns keep their values; Int and Short columns truncate through
            // store, so 2.7 becomes 2.
            if (type == ColumnType.Text || type == ColumnType.Bool) continue;
            this.setDouble(row, col, value);
        }
    }

    /**
     * Clears the name, rows, columns and formatters and marks the table not loaded; the modified
     * flag keeps its value.
     */
    public void initialize() throws Exception {
        name = "";
        rowCount = 0;
        columnNames.clear();
        columnTypes.clear();
        columns.clear();
        formatters.clear();
        loaded = false;
    }

    public void setFormatter(String colName, Formatter formatter) throws Exception {
        // Stored under the name exactly as given, since formatCell looks it up by the column's
        // stored name.
        formatters.put(colName, formatter);
    }

    /**
     * Grows through appendRow, which fills empty values, or shrinks by removing the last rows; for
     * example, going from 3 to 5 appends rows 3 and 4. Every row added or removed marks the table
     * modified.
     */
    public void setRowCount(int rowCount) throws Exception {
        while (this.rowCount < rowCount) this.appendRow();
        while (this.rowCount > rowCount) this.removeRow(this.rowCount - 1);
    }

    public int getRowCount() {
        return rowCount;
    }

    public void removeRow(int row) throws Exception {
        // Rows after the removed one move down by one index.
        for (ArrayList<Object> column : columns) column.remove(row);
        rowCount--;
        modified = true;
    }

    public void removeColumn(int col) throws Exception {
        columnNames.remove(col);
        columnTypes.remove(col);
        // Later columns move down by one index; any formatter entry for this column stays in
        // formatters.
        columns.remove(col);
        modified = true;
    }

    public int appendRow() throws Exception {
        for (int col = 0; col < columns.size(); col++) {
            // Each column gets the empty value of its own type.
            columns.get(col).add(emptyValue(columnTypes.get(col)));
        }
        rowCount++;
        modified = true;
        // Index of the new last row.
        return rowCount - 1;
    }

    public void setModified(boolean modified) throws Exception {
        this.modified = modified;
    }

    // Stores the value converted to the column's type.
    protected void store(int row, int col, Object value) throws Exception {
        // The row index is checked here; a column index out of range fails in columnTypes.get.
        if (row < 0 || row >= rowCount) throw new IndexOutOfBoundsException("Row " + row + " of " + rowCount);
        ColumnType type = columnTypes.get(col);
        // Parsing uses the trimmed text, while Text columns keep the untrimmed string.
        String text = String.valueOf(value).trim();
        Object stored;
        if (type == ColumnType.Text) {
            stored = String.valueOf(value);
        } else if (type == ColumnType.Bool) {
            // Text counts as true only for "true" in any case or for "1"; "yes" or "2" give false.
            stored = (value instanceof Boolean) ? value : Boolean.valueOf(text.equalsIgnoreCase("true") || text.equals("1"));
        } else if (type == ColumnType.Int || type == ColumnType.Short) {
            // Short columns also hold Integer values. A Number is truncated by intValue, text such
            // as " 7.9 " parses to 7, and empty text stores 0.
            if (value instanceof Boolean) stored = ((Boolean) value) ? 1 : 0;
            else if (value instanceof Number) stored = ((Number) value).intValue();
            else stored = text.length() < 1 ? 0 : (int) Double.parseDouble(text);
        } else if (type == ColumnType.Float || type == ColumnType.FloatIBM) {
            // Empty text stores 0f; any other text must parse as a float.
            if (value instanceof Number) stored = ((Number) value).floatValue();
            else stored = text.length() < 1 ? 0f : Float.parseFloat(text);
        } else {
            // Double and every other type are stored as a Double.
            if (value instanceof Number) stored = ((Number) value).doubleValue();
            else stored = text.length() < 1 ? 0.0 : Double.parseDouble(text);
        }
        columns.get(col).set(row, stored);
        modified = true;
    }

    /**
     * The value a cell holds before anything is stored in it; for each type it equals what store
     * would produce from empty text.
     */
    protected static Object emptyValue(ColumnType type) {
        if (type == ColumnType.Text) return "";
        if (type == ColumnType.Bool) return Boolean.FALSE;
        if (type == ColumnType.Int || type == ColumnType.Short) return Integer.valueOf(0);
        if (type == ColumnType.Float || type == ColumnType.FloatIBM) return Float.valueOf(0f);
        return Double.valueOf(0.0);
    }
}
