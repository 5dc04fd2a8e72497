/*
 * A table cell editor that shows the cell value as text on a button. When editing ends on a
 * Snapshot whose status is Working, it runs a SnapshotChecker and imports the snapshot's file on
 * success. getTableCellEditorComponent records the value and sets the editing flag.
 * getCellEditorValue consumes that flag and returns the recorded text, and stopCellEditing clears
 * the flag. Snapshots in other statuses get an information dialog instead.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class FlagCellEditor extends DefaultCellEditor
{
  /**
   * Returned as the editor component. Its clicks go to an EditorStopListener bound to this editor.
   */
  protected JButton button = new JButton();
  private String text;
  private boolean editing;
  private Object value;
  private static final String[] strings;

  // Decode the string table
  static
  {
    String[] encoded = { "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 14;
            break;
          case 1:
            key = 48;
            break;
          case 2:
            key = 60;
            break;
          case 3:
            key = 30;
            break;
          default:
            key = 50;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }

  public FlagCellEditor(JCheckBox box)
  {
    super(box);
    this.button.setOpaque(true);
    this.button.addActionListener(new EditorStopListener(this));
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    if (isSelected)
    {
      this.button.setForeground(table.getSelectionForeground());
      this.button.setBackground(table.getSelectionBackground());
      if (Snapshot.counter != 0)
      {
            this.button.setForeground(table.getForeground());
            this.button.setBackground(table.getBackground());
      }
    }
    else
    {
      this.button.setForeground(table.getForeground());
      this.button.setBackground(table.getBackground());
      }
      // Null values show as empty text, and this text is what getCellEditorValue returns.
      this.text = (value == null ? "" : value.toString());
      this.button.setText(this.text);
      this.editing = true;
      this.value = value;
      return this.button;
  }

  @Override
  public Object getCellEditorValue()
  {
      SnapshotChecker checker;
    check:
    if ((this.editing) && ((this.value instanceof Snapshot)))
    {
          Snapshot v = (Snapshot)this.value;
      // A Working snapshot is checked and, if the check succeeded, imported by uuid. The labelled
      // break then skips the dialog.
      if (v.getStatus() == Query.Working)
      {
        checker = new SnapshotChecker(v.getName(), v.getCreatedAt(), v.getUuid());

        checker.check();

        if (checker.succeeded())
        {
          ProjectManager.getInstance().importFile(v.getUuid());
        }
        if (Snapshot.counter == 0) break check;
      }
      // Builds the dialog message with the status name between two table strings and a further
      // line below. Type 1 is an information message.
      String s = FlagCellEditor.strings[1] + v.getStatus().toString() + FlagCellEditor.strings[2];
      JOptionPane.showMessageDialog(null, s + "\n" + FlagCellEditor.strings[0], "", 1);
      }
      this.editing = false;
      // The editing flag is already cleared, so a second call runs no check and shows no dialog.
      return new String(this.text);
  }

  @Override
  public boolean stopCellEditing()
  {
    // Cleared before the superclass fires its event, so a getCellEditorValue call made in response
    // does not repeat the snapshot handling.
    this.editing = false;
    return super.stopCellEditing();
  }

  @Override
  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }
}
