/*
 * Keeps one velocity-model project. It holds the layers as a Swing list model, two DataTables of
 * profile points, a ChangeNotifier, the ElementObservers and the selected SampleRef. A static
 * instance made by getInstance and a static list of recent paths are shared by the whole program.
 * The column helpers walk the primary table, then the secondary one, and skip a table that lacks
 * the named column. add, setName, rename and applyEdit tell the observers. fillColumn, shiftColumn
 * and clampColumn change values without telling anyone, so a caller that needs a redraw notifies
 * afterwards.
 */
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
    /**
     * Most recent first and without repeats. The path constructor removes a path before inserting
     * it at the front, so [a, b] becomes [b, a] when b is opened again.
     */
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
        // The last part of the path, e.g. "p.vm" for "models/p.vm".
        this.name = new java.io.File(path).getName();
        recent.remove(path);
        recent.add(0, path);
    }

    // The project being edited, made on first use.
    public static Dataset2 getInstance() {
        // Created on the first call and returned by every later call.
        if (instance == null) instance = new Dataset2();
        return instance;
    }

    // A project of that name was opened before.
    public static boolean isDuplicate(String name) {
        for (String path : recent) {
            // Matches file names only, ignoring case and folders, so "A.vm" matches a recent
            // "x/a.vm".
            if (new java.io.File(path).getName().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public static boolean isLoadable(String path) {
        return path != null && FileUtil.exists(path);
    }

    public static ArrayList<String> listRecent() {
        // A copy, so callers cannot reorder or change recent.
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
        // Tells Swing lists that one row was added at the new last index, e.g. index 3 when the
        // list grows to four.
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
        // Iterates over a copy, so an observer may add observers while being notified without
        // causing a ConcurrentModificationException.
        for (ElementObserver observer : new ArrayList<ElementObserver>(observers)) {
            observer.onElementsChanged(this, null);
        }
    }

    // Ends the editing of this project: observers are dropped.
    public void close() {
        // Only the observers are dropped; items, tables and recent stay.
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

    // The range of the values of a column over both tables.
    public Axis getAxis(String column) throws Exception {
        Axis axis = new Axis();
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            // Every row of both tables goes into the same Axis, so the range spans both.
            for (int row = 0; row < table.getRowCount(); row++) axis.include(table.getDouble(row, col));
        }
        return axis;
    }

    // The range of the surface elevations.
    public Axis getSurfaceAxis() throws Exception {
        // The surface is looked up as layer -1 in columnName.
        return getAxis(columnName(-1, Quantity.Elevation));
    }

    // Sets the node's quantity of the layer to the value at every profile point, and tells the
    // observers. The edit's region settings select no subset: the project holds no region.
    public void applyEdit(Config5 edit, Item2 item, ProfileNode node, double value) throws Exception {
        // The column name comes from the layer's index and the node's quantity, so it matches what
        // columnName gives for that pair elsewhere.
        String column = columnName(item.getIndex(), node.getQuantity());
        fillColumn(column, value);
        // Both tables are reported, even if only one holds the column.
        listener.columnChanged(primary, column);
        listener.columnChanged(secondary, column);
        notifyObservers();
    }

    // Renames the column in both tables.
    public void rename(String oldName, String newName) throws Exception {
        for (DataTable table : new DataTable[] { primary, secondary }) {
            // Renames only where the old column exists and the name really changes; observers are
            // told in every case.
            if (table.hasColumn(oldName) && !oldName.equals(newName)) table.renameColumn(oldName, newName);
        }
        notifyObservers();
    }

    // Sets every value of the column (where a table has it) in both tables.
    public void fillColumn(String column, double value) throws Exception {
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            // No one is told here; applyEdit calls this and then notifies.
            for (int row = 0; row < table.getRowCount(); row++) table.setDouble(row, col, value);
        }
    }

    // Adds the offset to every value of the column in both tables.
    public void shiftColumn(String column, double offset) throws Exception {
        for (DataTable table : new DataTable[] { primary, secondary }) {
            if (!table.hasColumn(column)) continue;
            int col = table.getColumnIndex(column);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Each value is read and written back, e.g. 12.5 with offset -2 becomes 10.5.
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
                // Clamps each value: with [0, 10], 12 becomes 10, -3 becomes 0 and 4 stays.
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
                // Both bounds are inclusive.
                if (value < min || value > max) continue;
                sum += value;
                count++;
            }
        }
        // The -9999 return means that no value fell in range. Otherwise the mean covers only
        // in-range values: 1, 5 and 20 with [0, 10] give (1 + 5) / 2 = 3.
        if (count < 1) return -9999;
        return sum / count;
    }

    // The column of the tables holding a quantity of the layer at the index.
    public String columnName(int layer, Quantity quantity) {
        // The name is the layer label, an underscore and the enum constant's name, so
        // Quantity.Elevation gives a name ending in "_Elevation".
        return Labels.layerColumn(layer) + "_" + quantity.name();
    }

    // The title a layer's quantity is shown under on the map: the column holding it, when the
    // layer is one of this project's.
    public String getLayerTitle(int itemId, String column) {
        // The column is returned as given when any item has that id; otherwise the empty string is
        // returned.
        for (Item2 item : items) {
            if (item.getId() == itemId) return column;
        }
        return "";
    }

    // The polygon vertices are the primary table, the points the secondary one.
    public DataTable getPolygonTable() {
        return primary;
    }

    public DataTable getPointTable() {
        return secondary;
    }

    // Makes the vertex the current selection: a row of the point table, or of the polygon table.
    public void selectVertex(int index, Boolean inPolygons) {
        current.index = index;
        // valid is true for a row of the point table and false for the polygon table. A null
        // inPolygons throws NullPointerException when unboxed.
        current.valid = !inPolygons;
        // Listeners get the shared current object itself, which the next selection overwrites.
        listener.notifyListeners(this, current);
    }

    // A map layer of the table of the given name (the polygon or the point table), its markers
    // coloured by the titled column. The layer takes its positions from the columns set on it.
    public AnalysisRun getOverlay(String table, String title) throws Exception {
        AnalysisRun run = new AnalysisRun();
        run.setName(title);
        // Any name other than the primary table's selects the secondary table.
        run.setData(table.equals(primary.getName()) ? primary : secondary);
        // The series column is set only when the chosen table has the title column.
        if (run.data.hasColumn(title)) run.setSeriesColumn(title);
        return run;
    }
}
