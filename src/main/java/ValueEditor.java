/*
 * Edits one fixed column through a text field and a type combo: showValue fills both controls from
 * a column and keeps it, and applyValue writes the edited values back into that column, so
 * showValue must be called first.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueEditor {

	final FieldSourceH source;
	
	public FixedColumn column;
	public JTextField valueField;
	public JComboBox<String> typeCombo;			// lists the allowed types
	
	
	public ValueEditor(FieldSourceH source) {
		this.source = source;
		valueField = new JTextField("");	
		typeCombo = new JComboBox<String>();		
		typeCombo.addItem(ColumnType.Short.Description);
		typeCombo.addItem(ColumnType.Int.Description);
		typeCombo.addItem(ColumnType.Float.Description);
	}
	
	public void showValue (FixedColumn column ) {
		this.column = column;
		// The field shows one more than the stored index, and applyValue subtracts one again, so
		// index 0 appears as 1.
		valueField.setText(Integer.toString(column.index + 1));
		typeCombo.setSelectedIndex(column.dataType.ordinal());
	}	

	public void applyValue() {
		column.index = FieldParser.parseInt(valueField, 1, 1, 237) - 1;
		column.dataType = ColumnType.values()[typeCombo.getSelectedIndex()];
	}
}
