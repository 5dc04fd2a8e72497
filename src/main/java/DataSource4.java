/*
 * Keeps named data tables in memory, in insertion order, and works on them by name. addTable or
 * addColumn create a table. writeColumn and writeRows copy values in as text, and loadTable and
 * runQuery hand back copies. Statements passed to execute or runQuery are only appended to a list.
 * values holds the category option lists that getNames and getValues read.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

// Stand-in for the project's database session: the program's database engine is not part of
// this tree. Tables are kept in memory as data tables; SQL statements are only recorded.
public class DataSource4 {

    /**
     * LinkedHashMap keeps insertion order, which getSourceNames and getDefaultSource follow;
     * putting an existing name again keeps its original position.
     */
    protected LinkedHashMap<String, DataTable> tables = new LinkedHashMap<String, DataTable>();
    protected LinkedHashMap<String, ArrayList<String>> values = new LinkedHashMap<String, ArrayList<String>>();
    protected ArrayList<String> statements = new ArrayList<String>();

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public ArrayList<String> getSourceNames() {
        // Returns a new list, so callers may change it without affecting the tables.
        return new ArrayList<String>(tables.keySet());
    }

    public ArrayList<String> getColumnNames(String table) throws Exception {
        // An unknown table gives an empty list rather than an error.
        if (!hasTable(table)) return new ArrayList<String>();
        return tables.get(table).getColumnNames();
    }

    // Adds the column to the table (making the table if needed) unless it is there already.
    public void addColumn(String table, String column, ColumnType type) throws Exception {
        if (!hasTable(table)) {
            DataTable created = new ArrayTableData();
            created.setName(table);
            tables.put(table, created);
        }
        tables.get(table).addColumn(column, type);
    }

    public void dropColumn(String table, String column) throws Exception {
        if (!hasTable(table)) return;
        DataTable target = tables.get(table);
        // A missing table or column is ignored.
        if (target.hasColumn(column)) target.removeColumn(target.getColumnIndex(column));
    }

    // Stores one column of a data table into the table of the same name.
    public void writeColumn(DataTable source, String column) throws Exception {
        // Looks the column up by name in the source and again in the target, because the positions
        // may differ.
        int col = source.getColumnIndex(column);
        addColumn(source.getName(), column, source.getColumnType(col));
        DataTable target = tables.get(source.getName());
        int targetCol = target.getColumnIndex(column);
        while (target.getRowCount() < source.getRowCount()) target.appendRow();
        for (int row = 0; row < source.getRowCount(); row++) {
            // Copies every value as text, row by row in the same position.
            target.setText(row, targetCol, source.getText(row, col));
        }
    }

    // Makes (or remakes) the table with the data table's name and columns, without rows.
    public void addTable(DataTable source) throws Exception {
        // Replaces any table of the same name and drops its rows; the name keeps its old place in
        // the order.
        DataTable created = new ArrayTableData();
        created.setName(source.getName());
        for (int col = 0; col < source.getColumnCount(); col++) {
            created.addColumn(source.getColumnName(col), source.getColumnType(col));
        }
        tables.put(source.getName(), created);
    }

    // Appends the data table's rows from firstRow on to the table of the same name.
    public void writeRows(DataTable source, int firstRow) throws Exception {
        // The target must already exist, made by addTable or addColumn. Its columns are matched by
        // name, so their order may differ from the source's.
        DataTable target = tables.get(source.getName());
        // Starting at firstRow appends only the later rows: with 10 source rows and firstRow 7,
        // three rows are appended.
        for (int row = firstRow; row < source.getRowCount(); row++) {
            int added = target.appendRow();
            for (int col = 0; col < source.getColumnCount(); col++) {
                target.setText(added, target.getColumnIndex(source.getColumnName(col)), source.getText(row, col));
            }
        }
    }

    public void execute(String statement) {
        statements.add(statement);
    }

    // The category names of the option lists, and the values of one category.
    public ArrayList<String> getNames() {
        return new ArrayList<String>(values.keySet());
    }

    public ArrayList<String> getValues(String name) {
        // An unknown category gives an empty list. A known one returns the stored list itself, so
        // changes to it are kept.
        ArrayList<String> list = values.get(name);
        if (list == null) return new ArrayList<String>();
        return list;
    }

    // A copy of the named table, under the given name.
    public DataTable loadTable(String table, String name, Labels labels) throws Exception {
        DataTable source = tables.get(table);
        DataTable copy = new ArrayTableData();
        copy.setName(name);
        // An unknown table gives an empty table with the requested name.
        if (source == null) return copy;
        for (int col = 0; col < source.getColumnCount(); col++) {
            copy.addColumn(source.getColumnName(col), source.getColumnType(col));
        }
        for (int row = 0; row < source.getRowCount(); row++) {
            int added = copy.appendRow();
            for (int col = 0; col < source.getColumnCount(); col++) {
                // Copies every cell as text into the new table.
                copy.setText(added, col, source.getText(row, col));
            }
        }
        return copy;
    }

    // Runs a query on the named table. The statement is recorded; the stand-in answers with
    // the whole table.
    public DataTable runQuery(String table, String query, Labels labels) throws Exception {
        execute(query);
        // The result is named after the table, not the query.
        return loadTable(table, table, labels);
    }

    // The table offered first: the first one there is.
    public String getDefaultSource() {
        if (tables.isEmpty()) return null;
        // The first table in insertion order, or null when there are none.
        return tables.keySet().iterator().next();
    }
}
