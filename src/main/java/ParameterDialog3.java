/*
 * Shows a modal dialog that asks for a column name and an Int or Double type. It adds that column
 * to a DataSource4 and, optionally, to up to two DataTables. The constructor lays out the form and
 * adds two preselected check boxes only when the mode matches strings[5] or strings[6], ignoring
 * case. It then shows the dialog, so it returns only after the dialog is closed. OK runs commit,
 * which cleans the name, adds the column where selected and posts ColumnsModified; the dialog is
 * disposed only when commit succeeds, while Cancel disposes without changes.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterDialog3
extends JDialog
implements ActionListener, ItemListener {

    /**
     * listener1 and listener2 may be null; commit then skips them and only updates the store.
     */
    public ParameterDialog3(final String mode, final Frame frame, final String title, final DataSource4 store, final DataTable listener1, final DataTable listener2) {
        super(frame, title, true);
        try {
            this.listener1 = listener1;
            this.listener2 = listener2;
            this.store = store;
            this.mode = mode;

            boolean isSecondMode;
            try {
                // A null mode throws here; the exception reaches the outer catch and is logged,
                // and the dialog is never shown.
                isSecondMode = mode.equalsIgnoreCase(strings[5]) || mode.equalsIgnoreCase(strings[6]);
            } catch (final Exception ex) {
                throw ex;
            }
            this.isSecondMode = isSecondMode;

            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.optionsPanel, strings[1]);

            // row advances so cells stack: in second mode the check boxes take rows 0 and 1 and
            // the name field lands on row 2, otherwise on row 0.
            int row = 0;
            try {
                if (this.isSecondMode) {
                    this.optionsPanel.addCell(this.firstCheckBox, row, 1, 1.0, 5.0);
                    this.firstCheckBox.setSelected(true);
                    ++row;
                    this.optionsPanel.addCell(this.secondCheckBox, row, 1, 1.0, 5.0);
                    this.secondCheckBox.setSelected(true);
                    ++row;
                }
            } catch (final Exception ex) {
                throw ex;
            }
            this.optionsPanel.addCell(new JLabel(strings[10]), row, 0, 1.0, 1.0);
            this.optionsPanel.addCell(this.valueField, row, 1, 1.0, 5.0);
            ++row;
            this.optionsPanel.addCell(new JLabel(strings[11]), row, 0, 1.0, 1.0);
            this.optionsPanel.addCell(this.typeCombo, row, 1, 1.0, 5.0);
            this.typeCombo.setEditable(false);
            // Item order matters: commit maps index 0 to ColumnType.Int and any other index to
            // Double, and index 1 is preselected, so Double is the default.
            this.typeCombo.addItem(strings[0]);
            this.typeCombo.addItem(strings[8]);
            this.typeCombo.setSelectedIndex(1);
            this.buttonPanel.addComponent(this.okButton, 0);
            this.buttonPanel.addComponent(this.cancelButton, 0);
            this.buttonPanel.setSpacing(12);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(this.buttonPanel, strings[9]);
            // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog
            // like Cancel, without committing.
            this.setDefaultCloseOperation(2);
            this.pack();
            // A null reference component centers the dialog on the screen.
            this.setLocationRelativeTo(null);
            // Shown last, after layout and listeners are in place; as the dialog is modal, this
            // call blocks until the dialog is disposed.
            this.setVisible(true);
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
    }

    protected boolean commit() {
        try {
            ColumnType columnType = ColumnType.Double;
            if (this.typeCombo.getSelectedIndex() == 0) {
                columnType = ColumnType.Int;
            }
            // The name is cleaned first; if nothing is left, the field is cleared and false is
            // returned, which keeps the dialog open for another try.
            final String columnName = GridFactory.clean(this.valueField.getText(), true, false);
            if (columnName.length() < 1) {
                this.valueField.setText("");
                return false;
            }
            // In second mode each ticked box adds the column to its DataTable, if present, and to
            // the store under a fixed name: strings[6] for the second box and strings[5] for the
            // first. With neither ticked nothing is added, yet commit still returns true.
            if (this.isSecondMode) {
                if (this.secondCheckBox.isSelected()) {
                    try {
                        if (this.listener2 != null) {
                            this.listener2.addColumn(columnName, columnType);
                        }
                    } catch (final Exception ex) {
                        throw ex;
                    }
                    this.store.addColumn(strings[6], columnName, columnType);
                }
                if (this.firstCheckBox.isSelected()) {
                    try {
                        if (this.listener1 != null) {
                            this.listener1.addColumn(columnName, columnType);
                        }
                    } catch (final Exception ex) {
                        throw ex;
                    }
                    this.store.addColumn(strings[5], columnName, columnType);
                    // With DebugFlags.enabled, the column is also added under this.mode, which
                    // matched strings[5] or strings[6] only when case is ignored.
                    if (DebugFlags.enabled) {
                        this.store.addColumn(this.mode, columnName, columnType);
                    }
                }
            } else {
                this.store.addColumn(this.mode, columnName, columnType);
            }
            // Listeners are notified once per successful commit, after all additions are made.
            EventBus.post(Event.ColumnsModified, null, null);
            return true;
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
            // A failure is logged and reported as false, so the dialog stays open; columns added
            // before the failure remain.
            return false;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.okButton) {
                // The dialog closes only when commit returns true.
                if (!this.commit()) {
                    return;
                }
                this.dispose();
            } else {
                // Events from any source other than the two buttons are ignored.
                if (actionEvent.getSource() != this.cancelButton) {
                    return;
                }
                this.dispose();
            }
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
    }


    protected JButton okButton = new JButton(ParameterDialog3.strings[7]);
    protected JButton cancelButton = new JButton(ParameterDialog3.strings[3]);
    protected String mode;
    protected JCheckBox firstCheckBox = new JCheckBox(ParameterDialog3.strings[4]);
    protected JCheckBox secondCheckBox = new JCheckBox(ParameterDialog3.strings[2]);
    protected boolean isSecondMode = false;
    protected DataSource4 store;
    protected DataTable listener1 = null;
    protected DataTable listener2 = null;
    protected JTextField valueField = new JTextField("");
    protected JComboBox<String> typeCombo = new JComboBox<>();
    protected GridBuilder optionsPanel = new GridBuilder(3, null);
    protected FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
    private static final String[] strings;
    // Decodes the XOR-encoded labels; the key cycles through five values
    static {
        final String[] buffer = new String[12];
        for (int bufferIdx = 0; bufferIdx < buffer.length; bufferIdx++) {
            final char[] stringChar = "".toCharArray();
            int i = 0;
            if (stringChar.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0: {
                        key = 15;
                        break;
                    }
                    case 1: {
                        key = 60;
                        break;
                    }
                    case 2: {
                        key = 93;
                        break;
                    }
                    case 3: {
                        key = 94;
                        break;
                    }
                    default: {
                        key = 88;
                    }
                }
                stringChar[i] = (char) (stringChar[i] ^ key);
                ++i;
            } while (i < stringChar.length);
            buffer[bufferIdx] = new String(stringChar).intern();
        }
        // Filled during class initialization, before any instance field initializer, such as the
        // button and check box labels, reads from it.
        strings = buffer;
    }
}
