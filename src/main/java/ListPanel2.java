/*
 * Shows the header table of a BlockFile in a single-selection JTable and forwards each settled
 * selection change through its ChangeNotifier. Listeners then read the selected row's first and
 * second columns as text.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// The binary header entries of a trace file (its SegyHeaderModel: field, value, bytes) in a
// table; listeners of its model are told when the selected entry changes.
public class ListPanel2 extends JPanel implements ListSelectionListener {
    protected BlockFile file;
    protected ChangeNotifier model = new ChangeNotifier();
    protected JTable table;

    public ListPanel2(BlockFile file) {
        super(new BorderLayout());
        this.file = file;
        table = new JTable(file.getHeader());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public ChangeNotifier getModel() {
        return model;
    }

    // the selected header field
    public String getSelectedKey() {
        int row = table.getSelectedRow();
        // Reads columns 0 and 1 of the table model; null when no row is selected, while a null
        // cell comes back as the text "null" through String.valueOf.
        return row < 0 ? null : String.valueOf(table.getModel().getValueAt(row, 0));
    }

    // the value of the selected header field
    public String getSelectedValue() {
        int row = table.getSelectedRow();
        return row < 0 ? null : String.valueOf(table.getModel().getValueAt(row, 1));
    }

    @Override
    public void valueChanged(ListSelectionEvent ev) {
        // Events fired while the selection is still being adjusted are skipped, so listeners get
        // one notice per finished choice.
        if (!ev.getValueIsAdjusting()) {
            model.notifyListeners(this, null);
        }
    }
}
