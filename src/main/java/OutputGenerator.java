/*
 * generate first maps each entry to a column index, or -1 when the table lacks the named column.
 * It then streams every row as the entries' values, in entry order, through a buffered
 * DataOutputStream. Each record has the same length, fixed by the entries' types, and host is
 * given progress every 10000 rows.
 */
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes a table as fixed-length binary records, one per row, laid out by the item editor's
 * entries: each entry is one field, holding the row's value of the column the entry names, or the
 * entry's number where the table has no such column, written as a Short, an Int or a Float.
 */
public class OutputGenerator {
    protected String path;
    protected ArrayList<Config3> entries;

    public OutputGenerator(String path, ArrayList<Config3> entries) {
        this.path = path;
        this.entries = entries;
    }

    public void generate(DataTable table, Host host) throws Exception {
        int[] columns = new int[entries.size()];
        for (int i = 0; i < columns.length; i++) {
            String name = entries.get(i).value;
            // Column lookup is done once before the loop rather than per row.
            columns[i] = table.hasColumn(name) ? table.getColumnIndex(name) : -1;
        }
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        try {
            int count = table.getRowCount();
            for (int row = 0; row < count; row++) {
                for (int i = 0; i < columns.length; i++) {
                    Config3 entry = entries.get(i);
                    // A missing column writes the entry's number in every record.
                    double value = columns[i] >= 0 ? table.getDouble(row, columns[i]) : entry.number;
                    if (entry.type == ColumnType.Short) {
                        // The cast truncates toward zero, and writeShort keeps only the low 16
                        // bits, so 70000 is written as 4464. All fields are big-endian, as
                        // DataOutputStream writes them.
                        out.writeShort((int) value);
                    } else if (entry.type == ColumnType.Float) {
                        out.writeFloat((float) value);
                    } else {
                        // Any type other than Short or Float is written as a 4-byte Int.
                        out.writeInt((int) value);
                    }
                }
                // Example: with 25000 rows, progress is set at rows 0, 10000 and 20000, that is
                // 0%, 40% and 80%; 100% is never sent here.
                if (row % 10000 == 0) {
                    host.setProgress(100.0 * row / count);
                }
            }
        } finally {
            // Closing in finally flushes the buffered records and releases the file even when
            // reading a row throws.
            out.close();
        }
    }
}
