/*
 * Lists the names of a DataSource4's sources and adds new ones from table files. The constructor
 * builds a scrolling list above Add and Close buttons, fills the list and shows the dialog.
 * Clicking Add asks for a path, reads the file into an ArrayTableData, adds it and its rows to the
 * data source, then refills the list. Exceptions while building the dialog or handling a click go
 * to ErrorLogger instead of being thrown.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The data sources of a session: lists them and adds a table file (ArrayTableData's file form)
 * as a new source. Shown as soon as it is made.
 */
public class DataSourceDialog extends JDialog implements ActionListener {
    protected DataSource4 dataSource;
    protected JList<String> sourceList = new JList<String>();
    protected JButton addButton = new JButton("Add...");
    protected JButton closeButton = new JButton("Close");

    public DataSourceDialog(Frame owner, String title, DataSource4 dataSource, boolean modal) {
        super(owner, title, modal);
        try {
            this.dataSource = dataSource;
            JPanel buttons = new JPanel();
            buttons.add(this.addButton);
            buttons.add(this.closeButton);
            this.addButton.addActionListener(this);
            this.closeButton.addActionListener(this);
            getContentPane().add(new JScrollPane(this.sourceList), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            // Runs after dataSource is assigned, since loadSources reads its names.
            loadSources();
            setSize(300, 300);
            setLocationRelativeTo(owner);
            // Shown last, once the content is in place. When modal is set, this call blocks until
            // the dialog closes, so the constructor returns only then.
            setVisible(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void loadSources() {
        // Replaces the whole list with the current names, so calling it again after an add shows
        // the new source.
        this.sourceList.setListData(this.dataSource.getSourceNames().toArray(new String[0]));
    }

    // Reads the table file and stores it, under its own name, as a source.
    protected void addSource(String path) throws Exception {
        ArrayTableData table = new ArrayTableData();
        table.readFile(path);
        this.dataSource.addTable(table);
        // The table is added before its rows are written, and the list is refreshed only if both
        // calls succeed; an exception goes on to actionPerformed, which logs it.
        this.dataSource.writeRows(table, 0);
        loadSources();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.addButton) {
                String path = ChooserUtils.chooseOpenPath(getTitle());
                // A null path adds nothing.
                if (path != null) {
                    addSource(path);
                }
            } else if (e.getSource() == this.closeButton) {
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
