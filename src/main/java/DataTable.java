/*
 * Defines an abstract table of typed cells addressed by row and column. Subclasses supply the
 * storage through the abstract accessors at the bottom, and this class builds data transfers and
 * file formats on top of them. Data moves into and out of a DataSet through schema lookups, into
 * another table by column name through mergeFrom, and out to CSV, space-padded text or XML files,
 * and loadXml reads the XML form back. Two nearest-point searches scan coordinate columns and
 * store their result in public fields. Long row and column loops poll the shared static
 * interrupted flag, and many methods send exceptions to ErrorLog.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The shared routines here reach cell data only through the abstract typed getters and setters, so
 * each subclass decides how values are stored and converted.
 */
public abstract class DataTable {

    // When set, loops stop after their current pass.
    static public boolean interrupted = false;
    
    
    // Set on selectNearest()
    public int nearestRow = -9999;
    /**
     * Holds the int read, at nearestRow, from the column named by the table name plus a fixed
     * suffix.
     */
    public int nearestValue = -9999;
    /**
     * True when the latest successful selectNearest picked a different row than the call before
     * it.
     */
    public boolean selectionChanged = false;
    
    
    // Set on findNearest()
    public int selectedRow = -9999;
    public int selectedValue = -9999;
    
    
    /**
     * Assigned once in the static initializer. It is public and not final, so any code can
     * overwrite it.
     */
    static public String sharedText;
    
    
    /**
     * This class never changes it from false; isLoaded() reports whatever a subclass stores here.
     */
    protected boolean loaded = false;     
    
    
    // To DataSet()
    public void exportTo (DataSet dataSet) {
        // Any exception, including those rethrown by the inner blocks, ends the whole export and
        // is logged here rather than passed to the caller.
        try {

            // Step 1: Allocate Space
            int first = dataSet.getRecordCount();
            // first keeps the prior record count, so this table's rows land after the existing
            // records: a DataSet with 10 records receiving 3 rows writes to records 10 through 12.
            for (int row = 0; row < this.getRowCount(); row++) {
                
                dataSet.addRow();
                if (interrupted) break;
            }
            
            // Step 2: Import Columns
            for (int col = 0; col < this.getColumnCount(); col++) {
                
                String shortName = this.getColumnName(col);
                ColumnType primitiveType = this.getColumnType(col);
                // Each column is added to the DataSet schema under this table's name, and the
                // returned offset addresses that column inside every record's field.
                int offset = dataSet.getSchema().addColumn(this.getName(), shortName, primitiveType);
                
                for (int row = 0; row < this.getRowCount(); row++) {
                    
                    // Records are addressed as first + row so the values go into the records
                    // appended in step 1.
                    AbstractField f = dataSet.getRecord(first + row).getField();
                    try {
                        // At most one of these type tests matches for each cell. Short columns are
                        // written through the int setter, and a type matching none of the six
                        // leaves the field untouched.
                        if (primitiveType == ColumnType.Double) f.setDouble(offset, this.getDouble(row, col));
                    } catch (Exception E) { throw E; }
                    try {
                        if (primitiveType == ColumnType.Float) f.setFloat(offset, this.getFloat(row, col));
                    } catch (Exception E) { throw E; }
                    try {
                        if (primitiveType == ColumnType.Int) f.setInt(offset, this.getInt(row, col));
                    } catch (Exception E) { throw E; }
                    try {
                        if (primitiveType == ColumnType.Short) f.setInt(offset, this.getInt(row, col));
                    } catch (Exception E) { throw E; }
                    try {
                        if (primitiveType == ColumnType.Bool) f.setBoolean(offset, this.getBoolean(row, col));
                    } catch (Exception E) { throw E; }
                    try {
                        if (primitiveType == ColumnType.Text) f.setString(offset, this.getText(row, col));
                    } catch (Exception E) { throw E; }

                    if (interrupted) break;
                }
                
                // After an interrupt breaks the row loop, this return skips the remaining columns,
                // so later columns are never added to the schema.
                if (interrupted) return;
            }
            
        } catch (Exception e) { ErrorLog.log(e); }
    }
    
    
    // From DataSet()
    public void importFrom (DataSet dataSet) {
        try {

            // Step 1: Appending rows.
            this.setModified(false);
            // Rows are appended after the existing ones, so imported values start at index first.
            // The modified flag is cleared just before this.
            int first = this.getRowCount();
            for (int row = 0; row < dataSet.getRecordCount(); row++) {
                
                this.appendRow();
                if (interrupted) break;
            }
            String tableName = this.getName();
            
            // Step 2: Importing Columns
            for (int col = 0; col < this.getColumnCount(); col++) {
                
                String shortName = this.getColumnName(col);
                // A column is filled only if the schema also holds it under this table's name;
                // other columns are skipped, and their cells in the appended rows keep whatever
                // appendRow gave them.
                if (!dataSet.getSchema().hasColumn(tableName, shortName)) {
                    continue;
                }
                // Type and offset come from the DataSet schema, not from this table, so the source
                // type decides how each value is read.
                ColumnType primitiveType = dataSet.getSchema().getColumnType(tableName, shortName);
                int offset = dataSet.getSchema().getColumnIndex(tableName, shortName);
                
                for (int row = 0; row < dataSet.getRecordCount(); row++) {
                    
                    try {
                        // Int and Short both read through getInt, and Bool uses getBoolean. Every
                        // other type, including Double and Float, is read as a string and passed
                        // to setText, which leaves the parsing to the subclass.
                        if ((primitiveType == ColumnType.Int)) {
                            int intVal = dataSet.getRecord(row).getField().getInt(offset);
                            this.setInt(first + row, col, intVal);
                        }
                        else if ((primitiveType == ColumnType.Short)) {
                            int intVal = dataSet.getRecord(row).getField().getInt(offset);
                            this.setInt(first + row, col, intVal);
                        }
                        else if ((primitiveType == ColumnType.Bool)) {
                            this.setBoolean(first + row, col, dataSet.getRecord(row).getField().getBoolean(offset));
                        }
                        else {
                            this.setText(first + row, col, dataSet.getRecord(row).getField().getString(offset));
                        }
                    } catch (Exception E) { throw E; }
                    
                    if (interrupted) break;
                }
                
                if (interrupted) return;
            }
            
        } catch (Exception e) { ErrorLog.log(e); }
    }
    

    // Selects the row nearest to (x, y); sets nearestRow, nearestValue and selectionChanged.
    public boolean selectNearest (double x, double y) throws Exception {
        try {        

            // Step 1: Error screening
            String suffix = this.getName() + stringTable[9];
            boolean failed = false;
            // Three columns must exist: two coordinate columns and one named by the table name
            // plus a suffix. A missing column throws, and the outer catch logs the exception and
            // rethrows it to the caller.
            try {
                failed = !this.hasColumn(stringTable[11]);
                if (failed) throw new Exception(stringTable[13]);
            } catch (Exception e) { throw e; }

            try {
                failed = !this.hasColumn(stringTable[14]);
                if (failed) throw new Exception(stringTable[12]);
            } catch (Exception e) { throw e; }
            
            try {
                failed = !this.hasColumn(suffix);
                if (failed) throw new Exception(stringTable[10]);
            } catch (Exception e) { throw e; }
            // An empty table returns false without touching nearestRow, nearestValue or
            // selectionChanged.
            if (this.getRowCount() < 1) return false;
        
            // Step 2: Compute distances
            double minDist = 1.0e+40;
            // Squared distances are compared, which avoids a square root. For x=3, y=4 and rows at
            // (0,0) and (3,5), the squared distances are 25 and 1, so row 1 is chosen.
            int minRow = -9999;
        
            int xx = this.getColumnIndex(stringTable[11]);
            int yy = this.getColumnIndex(stringTable[14]);
            int cc = this.getColumnIndex(suffix);
        
            for (int row = 0; row < this.getRowCount(); row++) {
                double dX = x - this.getDouble(row, xx);
                double dY = y - this.getDouble(row, yy);
                double distanceSq = dX * dX + dY * dY;
                // Strict less-than keeps the earliest row when two rows tie.
                if (distanceSq < minDist) {
                    minDist = distanceSq;
                    minRow = row;
                }
                if (interrupted) break;
            }
        
            // The comparison runs before nearestRow is overwritten, so it reflects a change from
            // the previous call.
            this.selectionChanged = minRow != this.nearestRow;
            this.nearestRow = minRow;
            this.nearestValue = this.getInt(this.nearestRow, cc);
                                        
        } catch (Exception e) { ErrorLog.log(e); throw e; }
        
        return true;
    }

    
    // Searches for the row nearest to (x, y); sets selectedRow and selectedValue.
    public boolean findNearest (double x, double y) throws Exception {
        try {
            
            // Step 1: Clear result state
            this.selectedRow = -9999;
            this.selectedValue = -9999;
        
            // Step 2: Error screening
            String named = this.getName() + stringTable[9];
            boolean failed = false;
            // Makes the same three column checks as selectNearest, with the same messages.
            try {
                failed = !this.hasColumn(stringTable[11]);
                if (failed) throw new Exception(stringTable[13]);
            } catch (Exception e) { throw e; }

            try {
                failed = !this.hasColumn(stringTable[14]);
                if (failed) throw new Exception(stringTable[12]);
            } catch (Exception e) { throw e; }
        
            try {
                failed = !this.hasColumn(named);
                if (failed) throw new Exception(stringTable[10]);
            } catch (Exception e) { throw e; }
            if (this.getRowCount() < 1) return false;
        
            // Step 3: Compute distances
            double minDist = 1.0e+40;
        
            int xx = this.getColumnIndex(stringTable[11]);
            int yy = this.getColumnIndex(stringTable[14]);
            int cc = this.getColumnIndex(named);
        
            // This is the same squared-distance scan as selectNearest, but the winning row goes
            // straight into selectedRow and no change flag is kept.
            for (int row = 0; row < this.getRowCount(); row++) {
                double dX = x - this.getDouble(row, xx);
                double dY = y - this.getDouble(row, yy);
                double distanceSq = dX * dX + dY * dY;
                if (distanceSq < minDist) {
                    minDist = distanceSq;
                    this.selectedRow = row;
                }
                if (interrupted) break;
            }
        
            // The value is read as an int from the table-name-plus-suffix column at the chosen
            // row.
            this.selectedValue = this.getInt(this.selectedRow, cc);
                                        
        } catch (Exception e) { ErrorLog.log(e); throw e; }

        return true;
    }

    
    // Export a CSV data table file, employing a value range filter
    // on a specified column.
    public void exportFilteredCsv(String fileName, String colName, double minValue, double maxValue) {
        try {

            // Step 1: Collect column index and filter index.
            int filterIndex = this.getColumnIndex(colName);
            // The filter column index is looked up before the file is opened, so if that lookup
            // throws, the outer catch logs it and no file is created.
            BufferedWriter writer = null;
    
            try {
            
                // Step 3: Creating a CSV output stream.
                writer = new BufferedWriter(new FileWriter(fileName));
         
                // Step 4: Write out field names.
                for (int col = 0; col < this.getColumnCount(); col++) {
                    try {
                        // A separator from the constant table goes before every column except the
                        // first, so no line ends with a trailing separator.
                        if (col >= 1) writer.write(stringTable[7]);
                    } catch (Exception e) { throw e; }
                    writer.write(this.getColumnName(col));
                    if (interrupted) break;
                }
                writer.newLine();
                
                // Step 5: Write out content.
                for (int row = 0; row < this.getRowCount(); row++) {

                    // Step 5.1: Filter by value range.
                    double value = this.getDouble(row, filterIndex);
                    boolean passed = false;
                    // The range is inclusive at both ends: with min 1 and max 5, the values 1 and
                    // 5 pass and 5.01 does not. A NaN cell fails both comparisons, so it never
                    // passes.
                    try {
                        passed = value >= minValue && value <= maxValue;
                    } catch (Exception e) { throw e; }

                    if (passed) {
                        // Step 5.2: Writing out a row to CSV.
                        for (int col = 0; col < this.getColumnCount(); col++) {
                            try {
                                if (col >= 1) writer.write(stringTable[7]);
                            } catch (Exception e) { throw e; }
                            // Cells are written exactly as getText returns them, with no quoting.
                            writer.write(this.getText(row, col));
                            if (interrupted) break;
                        }
                        writer.newLine();
                    }
                    if (interrupted) break;
                }
    
            } catch (Exception e) { ErrorLog.log(e); }
            // The writer is flushed and closed in a separate step after the inner catch, so a file
            // opened before a mid-write failure is still closed.
            try {
                if (writer != null) {	        
                    writer.flush();
                    writer.close();
                }
            } catch (Exception e) { ErrorLog.log(e); }
            
        } catch (Exception e) {  ErrorLog.log(e); }    
    }
    
    
    // Load XML data table.
    public void loadXml (String fileName) {
        try {

            // Step 1: Initialize data table.
            this.initialize();
            // The table is initialised and marked modified before the existence check, so
            // initialize() has already run even when the file is missing and the method returns
            // early.
            this.setModified(true);
            
            boolean exists = false;
            exists = FileUtil.exists(fileName);
            if (!exists) return;
            
            
            // The document's first child is cast to the root element. Its attributes give the
            // table name and row count, and the row count is set before any cell is written.
            Element schema = (Element) XmlUtil.load(fileName).getFirstChild();
            this.setName(schema.getAttribute(stringTable[1]));
            this.setRowCount(Integer.parseInt(schema.getAttribute(stringTable[2])));
            // The element and attribute names here come from the same constant-table entries that
            // saveXml writes. Each column element adds a typed column, and its cell children are
            // filled through setText, so the subclass converts the text.
            for (Element elem : XmlUtil.getChildren(schema, stringTable[5])) {
                int col = this.addColumn(
                        elem.getAttribute(stringTable[1]), 
                        ColumnType.typeFromDescription(
                                elem.getAttribute(stringTable[6])
                        )
                );
                for (Element cell : XmlUtil.getChildren(elem, stringTable[4])) {
                    // The row comes from each cell's own index attribute, so cells need not appear
                    // in order; the index is passed to setText unchecked.
                    int row = Integer.parseInt(cell.getAttribute(stringTable[0]));
                    this.setText(row, col, cell.getAttribute(stringTable[3]));
                    if (interrupted) break;
                }
                if (interrupted) return;
            }
                        
        } catch (Exception e) { ErrorLog.log(e); }
    }
    
    
    // Save XML data table.
    public void saveXml(String fileName) throws Exception {
        try {
            // Progress messages go to standard output before building, before saving and after
            // saving.
            System.out.println(stringTable[15] + fileName);

            // Step 1: Allocate Xml document object.
            Document doc = XmlUtil.createDocument();
            
            
            // Step 2: Build and save column definitions.
            Element schema = doc.createElement(stringTable[18]);
            doc.appendChild(schema);
            schema.setAttribute(stringTable[1], this.getName());
            // The row count is stored on the root so loadXml can size the table before it fills
            // cells.
            schema.setAttribute(stringTable[2], Integer.toString(this.getRowCount()));
            for (int col = 0; col < this.getColumnCount(); col++) {
                
                // Writes one column element per column, holding its name and type description,
                // then one cell element per row with the row index and getText value.
                Element elem = schema.getOwnerDocument().createElement(stringTable[5]);
                schema.appendChild(elem);
                elem.setAttribute(stringTable[1], this.getColumnName(col));
                elem.setAttribute(stringTable[6], this.getColumnType(col).Description);

                // Step 3: Build and save cell data.
                for (int row = 0; row < this.getRowCount(); row++) {
                                        
                    Element cell = schema.getOwnerDocument().createElement(stringTable[4]);
                    elem.appendChild(cell);
                    cell.setAttribute(stringTable[0], Integer.toString(row));
                    cell.setAttribute(stringTable[3], this.getText(row, col));
                    if (interrupted) break;
                }
                // An interrupt only stops the building; the partly built document is still saved
                // below.
                if (interrupted) break;
            }
            System.out.println(stringTable[16] + fileName);
            XmlUtil.save(doc, fileName);
            System.out.println(stringTable[17] + fileName);
            
        } catch (Exception e) { ErrorLog.log(e); throw e; }
    }
    

    // Export a CSV data table file, without value-range filtering.
    public void exportCsv(String fileName) {
        try {

            // Step 1: Initialize the stream.
            BufferedWriter writer = null;
    
            try {
            
                // Step 2: Creating a csv output stream.
                writer = new BufferedWriter(new FileWriter(fileName));
         
                // Step 3: Writing out field names.
                for (int col = 0; col < this.getColumnCount(); col++) {
                    try {
                        // The separator is written between cells, never before the first one,
                        // matching the filtered export.
                        if (col >= 1) writer.write(stringTable[7]);
                    } catch (Exception e) { throw e; }
                    writer.write(this.getColumnName(col));
                    if (interrupted) break;
                }
                writer.newLine();
                
                // Step 4: Writing out content.
                for (int row = 0; row < this.getRowCount(); row++) {
                    for (int col = 0; col < this.getColumnCount(); col++) {
                        try {
                            if (col >= 1) writer.write(stringTable[7]);
                        } catch (Exception e) { throw e; }
                        // Every row is written; unlike exportFilteredCsv, no column is looked up,
                        // so no column name is needed.
                        writer.write(this.getText(row, col));
                        if (interrupted) break;
                    }
                    writer.newLine();
                    if (interrupted) break;
                }
    
            } catch (Exception e) { ErrorLog.log(e); }
            
            // Closing happens even after a logged write failure, as long as the writer was
            // created.
            try {
                if (writer != null) {	        
                    writer.flush();
                    writer.close();
                }
            } catch (Exception e) { ErrorLog.log(e); }
            
        } catch (Exception e) {  ErrorLog.log(e); }
    }

    
    // Write out a space-padded text table.
    public void exportTextTable(String fileName) {
        try {

            // Step 1: Initialize the stream.
            BufferedWriter writer = null;
    
            try {
            
                // Step 2: Creating a text table output stream.
                writer = new BufferedWriter(new FileWriter(fileName));

                // Step 3: Writing out field names.
                // Column width: the longest column name (at least 11) plus 2.
                int length = 11;
                for (int col = 0; col < this.getColumnCount(); col++) {
                    length = Math.max(length, this.getColumnName(col).length());
                    if (interrupted) break;
                }
                length = length + 2;
                
                StringBuilder buffer = new StringBuilder();
                for (int col = 0; col < this.getColumnCount(); col++) {
                    // max is the cumulative end position of this column, so padding aligns to
                    // multiples of the width: with width 13, column 0 pads to 13 characters and
                    // column 1 to 26. A value longer than the width pushes later text right, and
                    // the next column then pads less.
                    int max = length * (col + 1);
                    buffer.append(this.getColumnName(col));
                    while (buffer.length() < max) {
                        buffer.append(" ");
                        if (interrupted) break;

                    }
                    if (interrupted) break;
                }
                writer.write(buffer.toString());
                writer.newLine();

                // Step 4: Writing out content.
                for (int row = 0; row < this.getRowCount(); row++) {

                    // The buffer is recreated for each row so the padding positions restart at
                    // zero.
                    buffer = new StringBuilder();
                    for (int col = 0; col < this.getColumnCount(); col++) {
                        int max = length * (col + 1);
                        buffer.append(this.getText(row, col));
                        while (buffer.length() < max) {
                            buffer.append(" ");
                            if (interrupted) break;
                        }
                        if (interrupted) break;
                    }

                    writer.write(buffer.toString());
                    writer.newLine();
                    if (interrupted) break;
                }
    
            } catch (Exception e) { ErrorLog.log(e); }
            
            // Closing happens even after a logged write failure, as long as the writer was
            // created.
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (Exception e) { ErrorLog.log(e); }
            
        } catch (Exception e) { ErrorLog.log(e); }
    }
    

    // Append the rows of another data table, adding its columns by name.
    // Return:  The row offset where the import started from.
    public int mergeFrom (DataTable table) {
        try {

            // Step 1: Save current row count
            int startRow = this.getRowCount();
            
            // Step 2: Match up columns, by name.
            int[] alterCol = new int[table.getColumnCount()];
            for (int col = 0; col < table.getColumnCount(); col++) {
                
                String colName = table.getColumnName(col);
                ColumnType colType = table.getColumnType(col);
                // The index that addColumn returns is stored as the target for each source column.
                // Whether an existing column with the same name is reused depends on the
                // subclass's addColumn.
                alterCol[col] = this.addColumn(colName, colType);
                if (interrupted) break;
            }
            
            // Step 3: Import values
            for (int row = 0; row < table.getRowCount(); row++) {
                
                // Each source row appends one row here, and the index that appendRow returns is
                // the row written to.
                int alterRow = this.appendRow();
                
                for (int col = 0; col < table.getColumnCount(); col++) {
                    try {
                        ColumnType colType = table.getColumnType(col);
                        try {
                            // At most one of these tests matches the source column's type. Short
                            // copies through the int accessors, and a type matching none of them
                            // copies nothing.
                            if (colType == ColumnType.Bool) 
                                this.setBoolean(alterRow, alterCol[col], table.getBoolean(row, col));
                        } catch (Exception E) { throw E; }
                        
                        try {
                            if (colType == ColumnType.Double) 
                                this.setDouble(alterRow, alterCol[col], table.getDouble(row, col));
                        } catch (Exception E) { throw E; }
                        
                        try {
                            if (colType == ColumnType.Float) 
                                this.setFloat(alterRow, alterCol[col], table.getFloat(row, col));
                        } catch (Exception E) { throw E; }
                        
                        try {
                            if (colType == ColumnType.Int) 
                                this.setInt(alterRow, alterCol[col], table.getInt(row, col));
                        } catch (Exception E) { throw E; }
                        
                        try {
                            if (colType == ColumnType.Short) 
                                this.setInt(alterRow, alterCol[col], table.getInt(row, col));
                        } catch (Exception E) { throw E; }
                        
                        try {
                            if (colType == ColumnType.Text) 
                                this.setText(alterRow, alterCol[col], table.getText(row, col));
                        } catch (Exception E) { throw E; }
                        
                    } catch (Exception e) { throw e; }
                    if (interrupted) break;
                }
                // After an interrupt, the start offset is still returned even though only some
                // rows were copied.
                if (interrupted) return startRow;
            }
            
            return startRow;
        } catch (Exception e) { ErrorLog.log(e); }
        // Reached only after a logged exception, and it returns the current row count instead of
        // the start offset: starting at 10 with 3 rows appended before the failure returns 13.
        return this.getRowCount();
    }

    
    // Sets every row of the column to the value.
    public void fillColumn(int col, double value) throws Exception {
        // Writes through setDouble whatever the column's type. Exceptions go to the caller without
        // being logged.
        for (int row = 0; row < this.getRowCount(); row++) {
            this.setDouble(row, col, value);
            if (interrupted) break;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
    
    
    /**
     * No method in this class calls these two; each subclass defines its own file format.
     */
    abstract public void readFile(String path) throws Exception;
    abstract public void writeFile(String path) throws Exception;
    
    public void saveXmlToFolder(String path) throws Exception {
        try {
    
            // The name is plain concatenation, so path needs its own trailing separator; otherwise
            // the table name is joined onto the last folder name.
            this.saveXml(path + "" + this.getName() + stringTable[8]);
    
        } catch (Exception e) { ErrorLog.log(e); throw e; }

    }

    
    // String constants, stored obfuscated and decoded on class load.
    static private final String[] stringTable;
    static {
        // Nineteen slots, indexes 0 through 18, are filled in order to match the uses above, and
        // sharedText is decoded last. This runs once when the class initialises, before any method
        // can read the table.
        String[] table = new String[19];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        table[3] = decode("");
        table[4] = decode("");
        table[5] = decode("");
        table[6] = decode("");
        table[7] = decode("");
        table[8] = decode("");
        table[9] = decode("");
        table[10] = decode("");
        table[11] = decode("");
        table[12] = decode("");
        table[13] = decode("");
        table[14] = decode("");
        table[15] = decode("");
        table[16] = decode("");
        table[17] = decode("");
        table[18] = decode("");
        stringTable = table;
        sharedText = decode("");
    }

    // XOR-decodes a string constant with a repeating five-value key.
    static private String decode(String encoded) {
        // Each character is XORed with the key chosen by its position modulo 5. The length stays
        // the same, and applying the routine twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
    
    
    abstract public DataSource getSchema() throws Exception;
    
    abstract public String getName() throws Exception;
    abstract public void setName (String name);
	
    abstract public void clearRows();
	
    abstract public void prepare();
	
    abstract public int getColumnWidth(int col) throws Exception;
    	
    abstract public void setValueAt(int col, int row) throws Exception;
	
    public boolean hasValidNumber(int row, int col) {
        try {
            // A negative column or empty text returns false without calling the parser. Otherwise
            // the text must parse as a Java double, so 1e3 and NaN pass while abc fails.
            // Exceptions from getText are logged and treated as false.
            if (col < 0) return false;
            String temp = this.getText(row, col);
            if (temp.length() < 1) return false;
            try {
              
                Double.parseDouble(temp);
                return true;
            } catch (Exception e) { }
        } catch (Exception e) { ErrorLog.log(e); }
        return false;
    }

    // Check that a column contains uniform values.
    public boolean hasUniformValues(String colName) throws Exception {
        try {

            // Step 1: An empty table is uniform.
            if (this.getRowCount() < 1) return true;
			
            // Step 2: Check that all values in column are uniform
            int col = this.getColumnIndex(colName);
            // Each row's int is compared against row 0, and the first difference returns false:
            // with values 4, 4, 5, the third row returns false. An interrupt returns true without
            // checking the remaining rows.
            int val = this.getInt(0, col);
            for (int row = 1; row < this.getRowCount(); row++) {
                if (val != this.getInt(row, col)) return false;
                if (interrupted) return true;
            }
            return true;
			
        } catch (Exception e) { ErrorLog.log(e); throw e; }
    }

    
    public abstract void setBoolean(int row, int col, boolean value) throws Exception;
    public abstract boolean getBoolean(int row, int col) throws Exception;
    public abstract void setInt(int row, int col, int value) throws Exception;
    public abstract int getInt(int row, int col) throws Exception;
    public abstract void setFloat(int row, int col, float value) throws Exception;
    public abstract float getFloat(int row, int col) throws Exception;
    public abstract void setDouble(int row, int col, double value) throws Exception;
    public abstract double getDouble(int row, int col) throws Exception;
    public abstract void setText(int row, int col, String value) throws Exception;
    public abstract String getText(int row, int col) throws Exception;
    public abstract String formatCell(int row, int col, int fracDigits) throws Exception;    

    
    public abstract void renameColumn(String oldName, String newName) throws Exception;
    public abstract int getColumnCount();
    public abstract boolean hasColumn(String name) throws Exception;
    /**
     * loadXml and mergeFrom use the returned index as the column they write.
     */
    public abstract int addColumn(String colName, ColumnType colType) throws Exception;
    public abstract ArrayList<String> getColumnNames() throws Exception;
    public abstract String getColumnName(int index) throws Exception;
    public abstract ColumnType getColumnType(int index) throws Exception;

    
    /**
     * The nearest-point searches and the filtered export resolve columns through this lookup.
     */
    public abstract int getColumnIndex(String colName) throws Exception;
    public abstract void setRowValue(int row, double value) throws Exception;
    
    
    public abstract void initialize() throws Exception;
    public abstract void setFormatter(String colName, Formatter formatter) throws Exception;
    /**
     * loadXml calls this with the saved row count before any setText on those rows.
     */
    public abstract void setRowCount(int rowCount) throws Exception;

    
    public abstract int getRowCount();
    abstract public void removeRow (int row) throws Exception;
    abstract public void removeColumn (int row) throws Exception;
    /**
     * mergeFrom writes to the index this returns, while importFrom ignores it and assumes new rows
     * start at the old row count.
     */
    public abstract int appendRow() throws Exception;    
    /**
     * importFrom clears this flag and loadXml sets it, each before changing any cells.
     */
    public abstract void setModified(boolean modified) throws Exception;
}
