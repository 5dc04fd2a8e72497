import java.util.ArrayList;

import javax.swing.AbstractListModel;

// A velocity model project: its layers (Item2, listed for Swing lists and tables), the
// primary and secondary tables of its profile points, and the observers told of changes.
public class Dataset2 extends AbstractListModel<Item2> {

    // Loop switches; off in a release build.
    public static boolean flag = false;
    public static boolean breakLoops = false;
    public static boolean debug = false;

    protected static Dataset2 instance;
    protected static ArrayList<String> recent = new ArrayList<String>();

    protected ArrayList<Item2> items = new ArrayList<Item2>();
    protected ArrayList<ElementObserver> observers = new ArrayList<ElementObserver>();
    protected ChangeNotifier listener = new ChangeNotifier();
    protected DataTable primary = new ArrayTableData();
    protected DataTable secondary = new ArrayTableData();
    protected String path = "";
    protected String name = "";
    protected double amount;

    public Dataset2() {
    }

    // The project stored at path; it becomes the most recent one.
    public Dataset2(String path) {
        this.path = path;
        this.name = new java.io.File(path).getName();
        recent.remove(path);
        recent.add(0, path);
    }

    // The project being edited, made on first use.
    public static Dataset2 getInstance() {
        if (instance == null) instance = new Dataset2();
        return instance;
    }

    // A project of that name was opened before.
    public static boolean isDuplicate(String name) {
        for (String path : recent) {
            if (new java.io.File(path).getName().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public static boolean isLoadable(String path) {
        return path != null && FileUtil.exists(path);
    }

    public static ArrayList<String> listRecent() {
        return new ArrayList<String>(recent);
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
        notifyObservers();
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getSize() {
        return items.size();
    }

    public Item2 getElementAt(int index) {
        return items.get(index);
    }

    public int indexOf(Item2 item) {
        return items.indexOf(item);
    }

    public void add(Item2 item) {
        items.add(item);
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
        notifyObservers();
    }

    public ArrayList<String> getLayerNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Item2 item : items) names.add(item.getName());
        return names;
    }

    public void addObserver(ElementObserver observer) {
        observers.add(observer);
    }

    public void notifyObservers() {
        for (ElementObserver observer : new ArrayList<ElementObserver>(observers)) {
            observer.onElementsChanged(this, null);
        }
    }

    // Ends the editing of this project: observers are dropped.
    public void close() {
        observers.clear();
    }

    public ChangeNotifier getListener() {
        return listener;
    }

    // The item selected on the chart.
    protected SampleRef current = new SampleRef();

    public SampleRef current() {
        return current;
    }

    public DataTable primaryTable() {
        return primary;
    }

    public DataTable secondaryTable() {
        return secondary;
    }

    // Renames the column in both tables.
    public void rename(String oldName, String newName) throws Exception {
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (table.hasColumn(oldName) && !oldName.equals(newName)) table.renameColumn(oldName, newName);
        }
        notifyObservers();
    }

    // Sets every value of the column (where a table has it) in both tables.
    public void fillColumn(String column, double value) throws Exception {
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) table.setDouble(row, col, value);
        }
    }

    // Adds the offset to every value of the column in both tables.
    public void shiftColumn(String column, double offset) throws Exception {
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setDouble(row, col, table.getDouble(row, col) + offset);
            }
        }
    }

    // Limits the values of the column to [min, max] in both tables.
    public void clampColumn(String column, double min, double max, CalcMode mode) throws Exception {
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setDouble(row, col, Math.max(min, Math.min(max, table.getDouble(row, col))));
            }
        }
    }

    // Mean of the column's values within [min, max] over both tables; -9999 when there are none.
    public double columnMean(String column, double min, double max) throws Exception {
        double sum = 0;
        int count = 0;
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                double value = table.getDouble(row, col);
                if (value < min || value > max) continue;
                sum += value;
                count++;
            }
        }
        if (count < 1) return -9999;
        return sum / count;
    }
}
