/*
 * Keeps an ordered list of ColumnInfo entries and finds them by section and name, ignoring case.
 * Each entry's index is the list size when it was added. addColumn is the only way in and never
 * adds a duplicate, so indexes stay dense from 0. reset empties the list, and later columns are
 * numbered from 0 again.
 */
import java.util.ArrayList;

// The schema of a Dataset: the header columns of its traces, each named by a section and a label.
public class RangeModel {

    protected ArrayList<ColumnInfo> items = new ArrayList<ColumnInfo>();

    public int size() {
        return items.size();
    }

    public ColumnInfo getItem(int index) {
        return items.get(index);
    }

    public boolean hasColumn(String section, String name) {
        return find(section, name) != null;
    }

    // Index of the column, or -9999 if it is not in the schema.
    public int getColumnIndex(String section, String name) {
        ColumnInfo item = find(section, name);
        if (item == null) return -9999;
        return item.index;
    }

    public ColumnType getColumnType(String section, String name) {
        ColumnInfo item = find(section, name);
        if (item == null) return null;
        return item.type;
    }

    // Adds the column if it is not there yet; returns its index either way.
    public int addColumn(String section, String name, ColumnType type) {
        ColumnInfo item = find(section, name);
        if (item != null) return item.index;
        item = new ColumnInfo(section, name, type, items.size());
        items.add(item);
        return item.index;
    }

    public void reset() {
        items.clear();
    }

    protected ColumnInfo find(String section, String name) {
        for (ColumnInfo item : items) {
            // The section is matched against the entry's name field and the name against its
            // label, both ignoring case.
            if (item.name.equalsIgnoreCase(section) && item.label.equalsIgnoreCase(name)) return item;
        }
        return null;
    }
}
