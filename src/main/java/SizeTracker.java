// Stores the trace headers of datasets as rows of a table, one column per header column.
// A trace whose header cannot be stored is counted and its trace number listed in the log
// table: getSize() is the number of such traces.
public class SizeTracker {
    protected DataTable table;
    protected ArrayTableData log = new ArrayTableData();
    /**
     * Counts traces across every append call, starting from 1, so the numbers in the log are
     * unique across datasets.
     */
    protected int traceNumber = 0;

    public SizeTracker(DataTable table) {
        this.table = table;
        try {
            log.addColumn("Trace", ColumnType.Int);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void append(Dataset dataset) {
        try {
            RangeModel schema = dataset.getSchema();
            int[] columns = new int[schema.size()];
            for (int c = 0; c < columns.length; c++) {
                ColumnInfo info = schema.getItem(c);
                if (!table.hasColumn(info.label)) {
                    // Float columns stay Float; every other type is stored as Double.
                    table.addColumn(info.label, info.type == ColumnType.Float ? ColumnType.Float : ColumnType.Double);
                }
                // columns maps schema position c to the table's column index for that label.
                columns[c] = table.getColumnIndex(info.label);
            }
            for (int t = 0; t < dataset.getTraceCount(); t++) {
                // Counted before storing, so after a 10-trace dataset the third trace of the next
                // dataset is number 13.
                traceNumber++;
                Column header = dataset.getTrace(t).getHeader();
                try {
                    int row = table.appendRow();
                    for (int c = 0; c < columns.length; c++) {
                        // The header value is read at the column's own index, which may differ
                        // from its schema position c.
                        table.setDouble(row, columns[c], header.getDouble(schema.getItem(c).index));
                    }
                } catch (Exception ex) {
                    // A failed trace is logged here, and the loop goes on with the next trace.
                    int row = log.appendRow();
                    log.setInt(row, 0, traceNumber);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public long getSize() {
        return log.getRowCount();
    }

    /**
     * Returns the log of trace numbers that could not be stored, not the header table.
     */
    public DataTable getTable() {
        return log;
    }
}
