/*
 * Holds one group of item-editor controls, made up of a button, three combo boxes and a text
 * field, that are created together and shown or hidden as a unit. The constructor only creates the
 * components and adds none of them to a container, so the caller must lay them out and wire any
 * listeners.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

public class ControlGroup {
  final ItemEditorDialog owner;
  public JButton actionButton;
  public StringComboBox nameLabel;
  public StringComboBox valueLabel;
  public JTextField textField;
  public StringComboBox unitLabel;
  
  protected ControlGroup(ItemEditorDialog tw) {
    owner = tw;
    actionButton = new JButton(strings[0]);
    nameLabel = new StringComboBox(strings[1]);
    valueLabel = new StringComboBox();
    textField = new JTextField("");
    unitLabel = new StringComboBox();
  }

  public void setControlsVisible(boolean isVisible) {
    // All five controls change together, so a group is never left partly visible.
    actionButton.setVisible(     isVisible);
    nameLabel.setVisible(        isVisible);
    valueLabel.setVisible(       isVisible);
    textField.setVisible(        isVisible);
    unitLabel.setVisible(        isVisible);
  }
  /**
   * Decoded once at class load: index 0 captions the action button and index 1 seeds the name
   * combo box.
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
          case 0: k = 81; break;
          case 1: k = 80; break;
          case 2: k = 94; break;
          case 3: k = 87; break;
          default: k = 37; break;
        }
        cs[index] = (char) (cs[index] ^ k);
      }
      decoded[n] = new String(cs).intern();
    }
    strings = decoded;
  }
}
