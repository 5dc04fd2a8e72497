/*
 * Shows the rows of its ResultList as a two-column table, record id first and trace count second,
 * and reads them afresh on every call.
 */
import javax.swing.table.AbstractTableModel;

/**
 * The table of the selection panel's results: record id and trace count.
 */
public class ResultTableModel extends AbstractTableModel {
    final SelectionPanel2 owner;
    public ResultList results = new ResultList();

    public ResultTableModel(SelectionPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        return results.rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ResultRow result = results.rows.get(row);
        // Any column other than 0 returns the trace count.
        return column == 0 ? result.sourceId : result.traceCount;
    }
}
