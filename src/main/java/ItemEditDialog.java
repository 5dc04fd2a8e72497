/*
 * Modal Swing dialog where the user enters a name for the shared Dataset2 instance, edits its
 * Item2 rows in a table, then confirms or cancels. The constructor adds two starter rows, wraps
 * the store in an ElementTableModel and sets up the column editors, then places the table, a
 * button bar and a name bar. The caller opens it with showDialog, which blocks until the dialog
 * closes, and then reads isConfirmed and getEnteredName. OK checks the name, then the rows, then
 * stores the amount and the name in the dataset. Each failed check shows an error box and leaves
 * the dialog open, while unexpected exceptions go to ErrorLogger.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class ItemEditDialog extends JDialog implements ActionListener, ChangeListener2
{
    JTable itemTable;
    /**
     * The table model is built over this store, and validateRows and the OK handler read and write
     * it directly.
     */
    Dataset2 itemStore;
    ElementTableModel tableModel;
    JButton okButton;
    JButton cancelButton;
    JTextField nameField;
    FormPanel nameBar;
    FormPanel buttonBar;
    /**
     * Stays false unless OK passes every check; Cancel sets it back to false, and closing from the
     * title bar leaves it as it was.
     */
    Boolean confirmed = false;

    public double getAmount()
    {
        // Value passed to itemStore.setAmount when OK is pressed; it returns 0 here, so the stored
        // amount is 0.
        return 0;
    }

    public ItemEditDialog()
    {
        super();

        try
        {
            // Item Dialog setup
            this.getContentPane().setLayout(new BorderLayout());

            this.setModalityType(ModalityType.APPLICATION_MODAL); // Dialog is modal
            // Closing from the title bar only hides the dialog, which still ends the blocking
            // setVisible in showDialog.
            this.setDefaultCloseOperation(HIDE_ON_CLOSE);

            int width = 850;
            int height = 600;
            this.setSize(width, height);

            this.setLocationRelativeTo(null);
            this.setTitle(strings[11]);

            itemStore = Dataset2.getInstance();
            // One Free and one Base row are appended to the shared store each time a dialog is
            // built, so both appear in the table at first display.
            itemStore.add(new Item2(ItemType.Free, itemStore));
            itemStore.add(new Item2(ItemType.Base, itemStore));

            tableModel = new ElementTableModel(itemStore);
            itemTable = new JTable(tableModel);
            TableColumn typeColumn = itemTable.getColumnModel().getColumn(1);

            // Column 1 gets a drop-down editor listing every ItemType constant, so a type cell can
            // only be set to one of them.
            JComboBox comboBox = new JComboBox();
            ItemType[] types = ItemType.values();
            for (int i = 0; i < types.length; i++)
                comboBox.addItem(types[i]);

            typeColumn.setCellEditor(new DefaultCellEditor(comboBox));

            // The extra column is found by its header name, drawn with TableButtonRenderer and
            // edited through a FlagCellEditor built around a check box.
            itemTable.getColumn(ElementTableModel.extraColumnName).setCellRenderer(new TableButtonRenderer());
            itemTable.getColumn(ElementTableModel.extraColumnName).setCellEditor(new FlagCellEditor(new JCheckBox()));

            // Column 6 is set up as the widest; the model must report at least seven columns, or
            // getColumn throws and the catch below logs it with the dialog only partly built.
            itemTable.getColumnModel().getColumn(0).setPreferredWidth(30);
            itemTable.getColumnModel().getColumn(1).setPreferredWidth(20);
            itemTable.getColumnModel().getColumn(2).setPreferredWidth(20);
            itemTable.getColumnModel().getColumn(3).setPreferredWidth(20);
            itemTable.getColumnModel().getColumn(4).setPreferredWidth(20);
            itemTable.getColumnModel().getColumn(5).setPreferredWidth(20);
            itemTable.getColumnModel().getColumn(6).setPreferredWidth(200);

            JScrollPane scrollPane = new JScrollPane(itemTable);
            // Entries of the strings table serve as the BorderLayout position constraints for the
            // table, button bar and name bar.
            this.getContentPane().add(scrollPane, strings[5]);

            // Buttons and actions
            buttonBar = new FormPanel(Orientation.Horizontal, 3, null);
            // The dialog registers itself as the buttons' listener, so clicks reach
            // actionPerformed, which tells them apart by comparing the event source with these
            // fields.
            this.okButton = buttonBar.addButton(strings[9], this, 3);
            this.cancelButton = buttonBar.addButton(strings[8], this, 3);

            // Entity name row
            nameBar = new FormPanel(Orientation.Horizontal, 3, null);
            this.nameField = nameBar.addTextField(strings[10], strings[6], this);

            this.getContentPane().add(buttonBar, strings[7]);
            this.getContentPane().add(nameBar, strings[12]);
        }
        catch (Exception e)
        {
            // A setup failure is only logged; the constructor still returns a dialog, possibly
            // missing some components.
            ErrorLogger.log(e);
        }
    }

    // Set dialog visible
    public void showDialog()
    {
        try
        {
            // Because the dialog is application-modal, setVisible(true) blocks here until dispose
            // or hide, so once showDialog returns the caller can read isConfirmed and
            // getEnteredName.
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public Boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * Checks in order: not null, at least three characters, accepted by CsvUtils.isValidName, free
     * of quotes, not a duplicate in Dataset2. Only the first failing check shows its message; for
     * example "ab" stops at the length check. An exception is logged and also yields false.
     */
    Boolean validateName()
    {
        try
        {
            String value = nameField.getText();

            if (value == null)
            {
                JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (value.length() < 3)
            {
                JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (!CsvUtils.isValidName(value, true, false))
            {
                JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (CsvUtils.containsQuotes(value))
            {
                JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (Dataset2.isDuplicate(value))
            {
                JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return false;
    }

    public String getEnteredName()
    {
        return nameField.getText();
    }

    /**
     * Returns true only if every row's isValid is true; an empty store passes, and an exception is
     * logged and counts as failure.
     */
    Boolean validateRows()
    {
        try
        {
            int count = itemStore.getSize();
            Boolean value = true;
            int ind = -1;
            for (int i = 0; i < count; i++)
            {
                if (!itemStore.getElementAt(i).isValid()) // Remember the last invalid row to report it.
                {
                    value = false;
                    ind = i;
                }
            }
            if (!value)
            {
                // ind is 0-based, so ind + 1 gives the row number the user sees; invalid rows at
                // indices 1 and 3 report 4.
                JOptionPane.showMessageDialog(null, strings[13] + Integer.toString(ind + 1), "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return false;
    }

    public void handleValueChange(Object obj1, Object obj2)
    {

    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The name is checked before the rows, so a bad name is reported first and the row
            // scan is skipped.
            if (e.getSource() == okButton)
            {
                // The text read here is what setName stores once all checks pass.
                String value = nameField.getText();
                if (!validateName())
                    return;

                if (!validateRows())
                    return;

                // An amount error gets its own message box with the exception text appended and
                // keeps the dialog open; the name is set only after the amount is stored, so a
                // failure here leaves the name unchanged.
                try
                {
                    double value2 = getAmount();
                    itemStore.setAmount(value2);

                }
                catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(null, strings[4] + ex.getMessage(), "", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                itemStore.setName(value);

                // confirmed is set before dispose, so the caller released from showDialog sees
                // true.
                confirmed = true;
                this.dispose();
            }

            try
            {
                // A click has one source, so at most one of the OK and Cancel branches acts.
                if (e.getSource() == cancelButton)
                {
                    confirmed = false;
                    this.dispose();
                }

            }
            catch (Exception ex)
            {
                throw ex;
            }
        }
        catch (Exception ex2)
        {
            // Exceptions from either branch end here and are only logged; confirmed keeps whatever
            // value it had.
            ErrorLogger.log(ex2);
        }
    }

    /**
     * Message texts, the title and layout constraints used above, decoded once when the class
     * loads.
     */
    private static final String[] strings;

    // Strings are stored XOR-encoded with a repeating five-value key
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] strs = new String[14];
        for (int i = 0; i < strs.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                char c;
                switch (k % 5)
                {
                    case 0:
                        c = 15;
                        break;
                    case 1:
                        c = 83;
                        break;
                    case 2:
                        c = 8;
                        break;
                    case 3:
                        c = 55;
                        break;
                    default:
                        c = 97;
                        break;
                }
                // Each char is XORed with the key value picked by its position modulo 5, so index
                // 7 uses the third value; applying the same XOR again restores the input.
                chars[k] = (char) (chars[k] ^ c);
            }
            // intern makes each decoded entry the pooled canonical instance of its text.
            strs[i] = new String(chars).intern();
        }
        strings = strs;
    }
}
