/**
 * Collapses the traces of a Dataset into one DataTable row per key, and writes the key and the row
 * id it was given back into each trace's header. A key is either read from the trace in
 * incremental mode or issued once for each new pair of key values. The first trace seen for a key
 * appends a table row and copies the selected header columns into it. The key maps and nextKey
 * persist across calls, so later applyTo calls reuse the rows already made.
 */
public class TableAggregator {
    public DataTable table;
    public int maxRows = 1000;
    public int rowIdColumn;
    public int keyColumn;
    /**
     * Maps a key to the table row appended for it; whether the key is present decides if a trace
     * appends a row or reuses one.
     */
    protected Grid4<Integer> rowByKey = new Grid4<Integer>();
    protected Accumulator accumulator = new Accumulator(1);
    protected StatsCollector stats = new StatsCollector();
    protected boolean incremental;
    /**
     * Maps a pair of key values to the key issued for it; nextKey starts at 1 and rises by one for
     * each new pair.
     */
    protected Grid4<Integer> keyPairIndex = new Grid4<Integer>();
    protected int nextKey = 1;
    /**
     * Parallel arrays: slot i holds the header column to read, the table column to write and the
     * type that decides int or double copying.
     */
    protected int[] targetColumns = new int[60];
    protected int[] sourceColumns = new int[60];
    protected ColumnType[] columnTypes = new ColumnType[60];
    public boolean enabled = false;
    private static final String[] strings;

    // The lookup names are stored XOR-masked and unmasked once when the class loads.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        final String[] array = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int k = 0; k < charArray.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                charArray[k] = (char) (charArray[k] ^ mask);
            }
            array[n] = new String(charArray).intern();
        }
        strings = array;
    }
    
    public TableAggregator(final DataTable table, final boolean incremental) {
        try {
            this.incremental = incremental;
            this.table = table;
            // Every row this class appends gets a row id and a key in these two columns.
            this.rowIdColumn = this.table.addColumn(TableAggregator.strings[2], ColumnType.Int);
            this.keyColumn = this.table.addColumn(TableAggregator.strings[7], ColumnType.Int);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public void applyTo(final Dataset dataset) {
        // Each loop below covers all its elements only when this value is zero; otherwise it ends
        // after one element.
        final int instanceCounter = Globals.instanceCounter;
        try {
            final RangeModel model = dataset.getSchema();
            int firstKeyIndex = -9999;
            int secondKeyIndex = -9999;
            try {
                // In incremental mode traces already carry a key, so a schema without that column
                // means there is nothing to do, and the pair indexes are not needed.
                if (this.incremental) {
                    if (!model.hasColumn(TableAggregator.strings[7], TableAggregator.strings[7])) {
                        return;
                    }
                }
                else {
                    firstKeyIndex = model.getColumnIndex(TableAggregator.strings[7], TableAggregator.strings[5]);
                    secondKeyIndex = model.getColumnIndex(TableAggregator.strings[7], TableAggregator.strings[3]);
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            model.getColumnIndex(TableAggregator.strings[4], TableAggregator.strings[0]);
            model.getColumnIndex(TableAggregator.strings[4], TableAggregator.strings[6]);
            int filterIndex = -9999;
            // Without the filter column every trace counts as included.
            if (dataset.getSchema().hasColumn(TableAggregator.strings[4], TableAggregator.strings[1])) {
                filterIndex = dataset.getSchema().getColumnIndex(TableAggregator.strings[4], TableAggregator.strings[1]);
            }
            final int keyColumnIndex = model.addColumn(TableAggregator.strings[7], TableAggregator.strings[7], ColumnType.Int);
            final int rowIdIndex = model.addColumn(TableAggregator.strings[7], TableAggregator.strings[2], ColumnType.Int);
            final int targetIndex = model.addColumn(TableAggregator.strings[4], TableAggregator.strings[2], ColumnType.Int);
            try {
                // Grows the three arrays to the schema size plus ten, and that size already counts
                // the columns just added.
                if (this.targetColumns.length < model.size()) {
                    this.targetColumns = new int[model.size() + 10];
                    this.sourceColumns = new int[model.size() + 10];
                    this.columnTypes = new ColumnType[model.size() + 10];
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            int columnCount = 0;
            int itemIndex = 0;
            while (itemIndex < model.size()) {
                final ColumnInfo item = model.getItem(itemIndex);
                try {
                    // Only schema items whose name matches the key group name are copied, each
                    // into a new table column labelled like the item.
                    if (item.name.equalsIgnoreCase(TableAggregator.strings[7])) {
                        this.sourceColumns[columnCount] = item.index;
                        this.columnTypes[columnCount] = item.type;
                        this.targetColumns[columnCount] = this.table.addColumn(item.label, item.type);
                        ++columnCount;
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                ++itemIndex;
                if (instanceCounter != 0) {
                    break;
                }
            }
            int i = 0;
            while (i < dataset.getTraceCount()) {
                final Column record = dataset.getTrace(i).getHeader();
                int cacheIndex;
                keyLookup: {
                    // Incremental mode takes the key stored in the header as it is.
                    if (this.incremental) {
                        cacheIndex = record.getInt(keyColumnIndex);
                        if (instanceCounter == 0) {
                            break keyLookup;
                        }
                    }
                    final int firstKey = record.getInt(firstKeyIndex);
                    final int secondKey = record.getInt(secondKeyIndex);
                    pairLookup: {
                        // Example: the pairs (3,7), (3,7) and (4,1) on a fresh object get the keys
                        // 1, 1 and 2, leaving nextKey at 3.
                        if (this.keyPairIndex.contains(firstKey, secondKey)) {
                            cacheIndex = this.keyPairIndex.get(firstKey, secondKey);
                            if (instanceCounter == 0) {
                                break pairLookup;
                            }
                        }
                        cacheIndex = this.nextKey;
                        this.keyPairIndex.put(new Integer(cacheIndex), firstKey, secondKey);
                        ++this.nextKey;
                    }
                    // The issued key goes into the same header column that incremental mode reads.
                    record.setInt(keyColumnIndex, cacheIndex);
                }
                int include = 1;
                if (filterIndex >= 0) {
                    include = record.getInt(filterIndex);
                }
                int rowId = -9999;
                rowLookup: {
                    try {
                        // Unless enabled is set, a trace whose filter value is not 1 gets no row
                        // and keeps the row id -9999.
                        if (!this.enabled && include != 1) {
                            break rowLookup;
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    existingRow: {
                        try {
                            if (this.rowByKey.contains(cacheIndex)) {
                                break existingRow;
                            }
                        }
                        catch (Exception ex) {
                            throw ex;
                        }
                        // A new row's id is its key, so key 2 yields a row holding 2 in both its
                        // row id and key columns, and later traces with key 2 read 2 back from it.
                        rowId = cacheIndex;
                        final int newRow = this.table.appendRow();
                        int column = 0;
                        while (column < columnCount) {
                            copyValue: {
                                try {
                                    // Int and Short columns are copied as int, and every other
                                    // type goes through getDouble and setDouble.
                                    if (this.columnTypes[column] == ColumnType.Int || this.columnTypes[column] == ColumnType.Short) {
                                        final int intValue = record.getInt(this.sourceColumns[column]);
                                        this.table.setInt(newRow, this.targetColumns[column], intValue);
                                        if (instanceCounter == 0) {
                                            break copyValue;
                                        }
                                    }
                                }
                                catch (Exception ex) {
                                    throw ex;
                                }
                                final double doubleValue = record.getDouble(this.sourceColumns[column]);
                                this.table.setDouble(newRow, this.targetColumns[column], doubleValue);
                            }
                            ++column;
                            if (instanceCounter != 0) {
                                break;
                            }
                        }
                        this.table.setInt(newRow, this.rowIdColumn, rowId);
                        this.table.setInt(newRow, this.keyColumn, cacheIndex);
                        this.rowByKey.put(new Integer(newRow), cacheIndex);
                        // maxRows grows by one for each appended row, starting from 1000.
                        ++this.maxRows;
                        if (instanceCounter == 0) {
                            break rowLookup;
                        }
                    }
                    // A reused key reads the id stored in its row instead of recomputing it.
                    rowId = this.table.getInt(this.rowByKey.get(cacheIndex), this.rowIdColumn);
                    record.setInt(targetIndex, rowId);
                }
                // Both header columns get the same id, which is -9999 for an excluded trace.
                record.setInt(targetIndex, rowId);
                record.setInt(rowIdIndex, rowId);
                ++i;
                if (instanceCounter != 0) {
                    break;
                }
            }
            return;
        }
        catch (Exception ex) {
            // Failures are logged and not rethrown, and traces handled before the failure keep
            // what was written into them.
            ErrorLogger.log(ex);
        }
    }
}
