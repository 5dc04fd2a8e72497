/*
 * Holds one combo box together with its label, selected index and owning SettingsMap, all set once
 * by the constructor.
 */
import javax.swing.JComboBox;

public class ComboRow
{

  public ComboRow(SettingsMap inParent, String inLabel, JComboBox inCombo, int inSelect)
  {
    parent = inParent;
    label = inLabel;
    index = inSelect;
    combo = inCombo;
  }

  public JComboBox<String> combo;
  public String label;
  public int index;
  final SettingsMap parent;
}
