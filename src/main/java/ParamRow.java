/*
 * Builds a value-type combo box and five text fields for one labelled row. load copies a
 * FixedColumn's values into the widgets and keeps that object. start parses the widgets back into
 * that same object. load must come first, because start does nothing while no FixedColumn is kept.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

// One row of ConfigPanel's field grid: edits a header field (FixedColumn) of the import's
// header format: its value type, byte position, precision, offset, constant value and unit.
public class ParamRow
{
  public ParamRow(ConfigPanel inParent, String inLabel)
  {
    parent = inParent;
    label = inLabel;
    combo = new JComboBox<>();
    // Items go in as Short, Int, Float. load and start map the combo index straight to the
    // ColumnType ordinal, so this order must match the enum's.
    combo.addItem(ColumnType.Short.Description);
    combo.addItem(ColumnType.Int.Description);
    combo.addItem(ColumnType.Float.Description);
    firstField = new JTextField("");
    secondField = new JTextField("");
    thirdField = new JTextField("");
    fourthField = new JTextField("");
    fifthField = new JTextField("");
  }

  // shows the field's settings
  public void load(FixedColumn inSettings)
  {
    settings = inSettings;
    combo.setSelectedIndex(settings.dataType.ordinal());
    // The byte position is shown one-based, so a stored index of 0 shows as 1.
    firstField.setText(Integer.toString(settings.index + 1));
    secondField.setText(Integer.toString(settings.precision));
    thirdField.setText(Integer.toString(settings.offset));
    fourthField.setText(Double.toString(settings.value));
    fifthField.setText(settings.unit);
  }

  // stores the edited settings into the field
  public void start()
  {
    if (settings == null)
      return;
    settings.dataType = ColumnType.values()[combo.getSelectedIndex()];
    // The number is parsed with bounds 1 and 237, and 1 is subtracted to get back to the
    // zero-based index, so the stored range is 0 to 236.
    settings.index = FieldParser.parseInt(firstField, 1, 1, 237) - 1;
    settings.precision = FieldParser.parseInt(secondField, 0, -10000000, 10000000);
    settings.offset = FieldParser.parseInt(thirdField, 0, -10000000, 10000000);
    settings.value = FieldParser.parseDouble(fourthField, settings.value, -1e20, 1e20);
    settings.unit = fifthField.getText();
  }

  public FixedColumn settings;
  public String label;
  public JComboBox<String> combo;
  public JTextField firstField;
  public JTextField secondField;
  public JTextField thirdField;
  public JTextField fourthField;
  public JTextField fifthField;
  final ConfigPanel parent;
}
