/*
 * Builds one labeled form row made of a check box and a text field, places it in a grid at the
 * given row, and reports any action on either control to a set of change listeners. Listeners then
 * read the row's state through isChecked and getIntValue. The owner frame is stored but not used
 * by the code here.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CheckFieldRow implements ActionListener {
  final ParentFrame owner;
  public JLabel label;
  public JCheckBox checkBox;
  public JTextField textField;
  public ChangeNotifier listeners;

  public CheckFieldRow(ParentFrame tw, GridBuilder gb, int rn, String labelString, ChangeListener2 listener) {
    owner = tw;
    checkBox = new JCheckBox(strings[0]);
    textField = new JTextField(strings[1]);
    listeners = new ChangeNotifier();
    // Only the label, listener wiring and grid placement are guarded; if one of them throws, the
    // error is logged and the row exists but may not be placed in the grid.
    try {
      label = new JLabel(labelString);
      listeners.addListener(listener);
      checkBox.addActionListener(this);
      textField.addActionListener(this);
      gb.addRow(rn, label, checkBox, textField);
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }
  public boolean isChecked() { return checkBox.isSelected(); }
  public int getIntValue() {
    return FieldParser.parseInt(textField, 0, 0, 100000000);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Both controls share this handler, so listeners receive this row as the source and null as
      // the payload, with nothing saying which control fired.
      listeners.notifyListeners(this, null);
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }
  
  /**
   * Decoded once at class load: index 0 captions the check box and index 1 seeds the text field.
   */
  private static final String[] strings;
  static {
    // stored strings are XOR-encoded with a key that repeats every five characters
    String[] decoded = { "", "" };
    for (int n = 0; n < decoded.length; n++) {
      char[] cs = decoded[n].toCharArray();
      for (int index = 0; index < cs.length; index++) {
        int k;
        switch (index % 5) {
          case 0: k = 93; break;
          case 1: k = 82; break;
          case 2: k = 125; break;
          case 3: k = 8; break;
          default: k = 36; break;
        }
        cs[index] = (char) (cs[index] ^ k);
      }
      decoded[n] = new String(cs).intern();
    }
    strings = decoded;
  }
}
