/*
 * Shows one record as a two-column name/value list, one row per table column, with only the value
 * column editable. loadFirst and loadSecond turn a record id into a row through the AppContext4
 * index of the primary or secondary table. They pass that row to load, which remembers the table
 * and the row. run must come after a load; it writes every value back to that row and marks the
 * table modified.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Panel showing the values of one record of the first or the second table, found by its id,
 * for editing; run() writes the edited values back into the table.
 */
public class RulePanel extends FormPanel {
    protected DefaultTableModel model = new DefaultTableModel(0, 2) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }
    };
    protected JTable valueTable = new JTable(model);
    protected Dataset dataset;
    protected DataTable table;
    protected int row = -9999;

    public RulePanel() {
        super(Orientation.Vertical, 3, null);
        try {
            addComponent(new JScrollPane(valueTable), 10);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Shows the record of the first table with the given id.
    public void loadFirst(Dataset dataset, int id) throws Exception {
        AppContext4 app = AppContext4.getInstance();
        load(dataset, app.getPrimaryTable(), app.firstIndex().get(id));
    }

    // Shows the record of the second table with the given id.
    public void loadSecond(Dataset dataset, int id) throws Exception {
        AppContext4 app = AppContext4.getInstance();
        load(dataset, app.getSecondaryTable(), app.secondIndex().get(id));
    }

    protected void load(Dataset dataset, DataTable table, int row) throws Exception {
        if (valueTable.isEditing()) {
            // A pending edit is dropped, not saved, so it can't be written into the record loaded
            // next.
            valueTable.getCellEditor().cancelCellEditing();
        }
        this.dataset = dataset;
        this.table = table;
        this.row = row;
        model.setRowCount(0);
        for (int col = 0; col < table.getColumnCount(); col++) {
            model.addRow(new Object[] { table.getColumnName(col), table.getText(row, col) });
        }
    }

    // Writes the shown values into the record.
    public void run() throws Exception {
        if (table == null) return;
        if (valueTable.isEditing()) {
            // Stopping the edit commits the value still in the editor, so that value is written
            // too.
            valueTable.getCellEditor().stopCellEditing();
        }
        for (int col = 0; col < model.getRowCount(); col++) {
            table.setText(row, col, String.valueOf(model.getValueAt(col, 1)));
        }
        // The table is marked modified even when no value changed.
        table.setModified(true);
    }
}
