/*
 * Keeps a hash map from record key to table row. A later put for the same key replaces its row,
 * and a lookup of an unknown key returns -9999 instead of failing.
 */
import java.util.HashMap;

// Maps a key (a record id) to the table row that holds it.
public class ColumnIndex {

    protected HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();

    public boolean contains(int key) {
        return rows.containsKey(key);
    }

    public void put(int key, int row) {
        rows.put(key, row);
    }

    // The row of the key, or -9999.
    public int get(int key) {
        Integer row = rows.get(key);
        if (row == null) return -9999;
        return row;
    }
}
