/*
 * Shows a DataTable in a Swing table with each cell as text; with no DataTable it shows two empty
 * columns under the default names. Each method reads the table afresh. Any exception is logged and
 * replaced by an empty answer, so a bad cell can't break the view.
 */
import javax.swing.table.AbstractTableModel;

/**
 * Table model showing the rows of a DataTable as text, or the two empty columns of a
 * name/value table (RowTable, ColumnSizedTable) that has no data table yet.
 */
public class RowTableModel extends AbstractTableModel {
    protected DataTable data;

    public RowTableModel(DataTable data) {
        this.data = data;
    }

    /**
     * The owner isn't kept, and the model starts with no data.
     */
    public RowTableModel(TableScrollPane owner) {
        this.data = null;
    }

    @Override
    public int getRowCount() {
        try {
            return this.data == null ? 0 : this.data.getRowCount();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        try {
            return this.data == null ? 2 : this.data.getColumnCount();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // A table that fails reports no columns, while a missing one reports two.
            return 0;
        }
    }

    @Override
    public String getColumnName(int column) {
        try {
            if (this.data == null) {
                // AbstractTableModel names the columns A, B and so on.
                return super.getColumnName(column);
            }
            return this.data.getColumnName(column);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return "";
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            return this.data == null ? null : this.data.getText(row, column);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }
}
