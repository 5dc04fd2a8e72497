/*
 * Shows a BlockFile's path, trace count and record length as rows of a two-column table. The
 * constructor stores controller and editable, then fills the table through setFile, which can be
 * called again to show another file. Exceptions in either method are passed to ErrorLogger.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// Shows a trace file: its path, its number of traces and its record length.
// The controller is the header format the file is read with; editable tells whether the
// panel belongs to an editor of that format.
public class DetailPanel extends JPanel {
    protected BlockFile file;
    protected Controller controller;
    protected boolean editable;
    /**
     * Two columns with empty headers, starting with no rows.
     */
    protected DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
    protected JTable table = new JTable(model);

    public DetailPanel(BlockFile file, Controller controller, boolean editable) {
        super(new BorderLayout());
        try {
            this.controller = controller;
            this.editable = editable;
            add(new JScrollPane(table), BorderLayout.CENTER);
            setFile(file);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setFile(BlockFile file) {
        try {
            this.file = file;
            // Rows are cleared before the check, so a null or invalid file leaves an empty table
            // rather than the previous file's rows; file is stored even then.
            model.setRowCount(0);
            if (file == null || !file.isValid()) {
                return;
            }
            model.addRow(new Object[] { "File", file.getFilePath() });
            model.addRow(new Object[] { "Traces", Integer.toString(file.getTraceCount()) });
            model.addRow(new Object[] { "Record length", Integer.toString(file.getRecordLength()) });
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
