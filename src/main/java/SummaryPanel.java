/*
 * Lists the points of a SampleLine in a four-column table inside a scroll pane. The constructor
 * lays out the table and fills it through setProfile, which can be called again to replace the
 * rows. selectRow then selects one row and scrolls to it.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The points of a profile (SampleLine) in a table: number, x, y and the number of records
 * gathered at the point.
 */
public class SummaryPanel extends JPanel {
    protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Point", "X", "Y", "Records" }, 0);
    protected JTable table = new JTable(this.model);

    public SummaryPanel(SampleLine profile) {
        super(new BorderLayout());
        try {
            add(new JScrollPane(this.table), BorderLayout.CENTER);
            setProfile(profile);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setProfile(SampleLine profile) {
        try {
            // Rows are cleared first, so a null profile leaves an empty table and a new profile
            // never adds to the old rows.
            this.model.setRowCount(0);
            if (profile == null) {
                return;
            }
            for (int i = 0; i < profile.pointCount(); i++) {
                LinePoint point = profile.getPoint(i);
                // The first column is the point's index in the profile, counted from 0.
                this.model.addRow(new Object[] { i, point.x, point.y, point.count });
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void selectRow(int row) {
        try {
            // A row out of range is ignored, and so is any row of an empty table.
            if (row < 0 || row >= this.table.getRowCount()) {
                return;
            }
            this.table.setRowSelectionInterval(row, row);
            this.table.scrollRectToVisible(this.table.getCellRect(row, 0, true));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
