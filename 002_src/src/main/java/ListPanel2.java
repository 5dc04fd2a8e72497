import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

// The key/value entries of a trace file in a table; listeners of its model are told when
// the selected entry changes. Nothing in the program shows which entries a file has:
// the table starts empty.
public class ListPanel2 extends JPanel implements ListSelectionListener {
    protected BlockFile file;
    protected ChangeNotifier model = new ChangeNotifier();
    protected DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "", "" }, 0);
    protected JTable table = new JTable(tableModel);

    public ListPanel2(BlockFile file) {
        super(new BorderLayout());
        this.file = file;
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public ChangeNotifier getModel() {
        return model;
    }

    public String getSelectedKey() {
        int row = table.getSelectedRow();
        return row < 0 ? null : (String) tableModel.getValueAt(row, 0);
    }

    public String getSelectedValue() {
        int row = table.getSelectedRow();
        return row < 0 ? null : (String) tableModel.getValueAt(row, 1);
    }

    @Override
    public void valueChanged(ListSelectionEvent ev) {
        if (!ev.getValueIsAdjusting()) {
            model.notifyListeners(this, null);
        }
    }
}
