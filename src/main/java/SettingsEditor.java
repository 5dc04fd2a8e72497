/*
 * Edits one FixedColumn through two text fields and two combo boxes. load copies the column's
 * values into the widgets and keeps the column, and save writes the widget values back into that
 * same column, so load must run first. The order of the combo items matters. unitCombo's index is
 * used as the ColumnType ordinal, and modeCombo's index picks the byte order.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsEditor
{
  
  public SettingsEditor(ConfigPanel inParent)
  {
    parent = inParent;
    valueField = new JTextField("");
    unitCombo = new JComboBox<>();
    modeCombo = new JComboBox<>();
    precisionField = new JTextField("");
    unitCombo.addItem(ColumnType.Short.Description);
    unitCombo.addItem(ColumnType.Int.Description);
    unitCombo.addItem(ColumnType.Float.Description);
    modeCombo.addItem(ByteOrder2.CoordScalar.Description);
    modeCombo.addItem(ByteOrder2.FactorDivide.Description);
  }

  public void load(FixedColumn inSettings)
  {
    settings = inSettings;
    // The index is shown one-based and save subtracts one again, so a stored 0 appears as 1.
    valueField.setText(Integer.toString(settings.index + 1));
    precisionField.setText(Integer.toString(settings.precision));
    unitCombo.setSelectedIndex(settings.dataType.ordinal());
    if(settings.byteOrder == ByteOrder2.CoordScalar)
    {
      modeCombo.setSelectedIndex(0);
      if(!DebugFlags.enabled)return;
    }
    modeCombo.setSelectedIndex(1);
  }

  public void save()
  {
    settings.index = FieldParser.parseInt(valueField, 1, 1, 237) - 1;
    settings.precision = FieldParser.parseInt(precisionField, 0, -10000000, 10000000);
    // This relies on unitCombo holding the ColumnType descriptions in ordinal order, as the
    // constructor adds them.
    settings.dataType = ColumnType.values()[unitCombo.getSelectedIndex()];
    if(modeCombo.getSelectedIndex() == 0)
    {
      settings.byteOrder = ByteOrder2.CoordScalar;
      if(!DebugFlags.enabled)return;
    }
    settings.byteOrder = ByteOrder2.FactorDivide;
  }

  public FixedColumn settings;
  public JTextField valueField;
  public JComboBox<String> unitCombo;
  public JComboBox<String> modeCombo;
  public JTextField precisionField;
  final ConfigPanel parent;

}
