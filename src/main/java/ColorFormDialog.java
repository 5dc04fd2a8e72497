/*
 * Builds a four-row grid form with two check boxes, a color button, a marker-shape combo and a
 * text field, and reports every user edit through one ChangeNotifier. Button clicks, check box
 * clicks and Enter in the text field reach actionPerformed, while combo selection changes reach
 * itemStateChanged, and both call notifyListeners with this form as the source and a null
 * argument. Listeners therefore read the current values back through the getters. The chosen color
 * is kept only as the color button's background, and both check boxes start selected.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ColorFormDialog extends GridBuilder implements ActionListener, ItemListener {
	/**
	 * Unlike the other widgets, this one is created inside the constructor rather than at
	 * declaration.
	 */
	protected JCheckBox cleanCheck;
	protected JTextField nameField = new JTextField("");
	protected KindComboBox colorPicker = new KindComboBox();
	protected JCheckBox visibleCheck = new JCheckBox(strings[1]);
	protected JButton colorButton = new JButton(strings[6]);
	/**
	 * Callers subscribe through getNotifier; since the event argument is always null, listeners
	 * must query the getters for the new state.
	 */
	protected ChangeNotifier changeNotifier = new ChangeNotifier();

	public ChangeNotifier getNotifier() {
		return changeNotifier;
	}

	/**
	 * Each row puts a label or check box in column 0 and a control in column 1. An exception while
	 * building is logged, which leaves a partly built form.
	 */
	public ColorFormDialog(String caption) {
		super(0, caption + strings[5]);
		try {
			int i = 0;
			int margin = 1;
			int padding = 10;
			cleanCheck = new JCheckBox(strings[3]);

			addCell(cleanCheck, i, 0, 1.0, margin);
			addCell(visibleCheck, i, 1, 1.0, padding);

			i++;
			addCell(new JLabel(strings[0]), i, 0, 1.0, margin);
			addCell(colorButton, i, 1, 1.0, padding);

			i++;
			addCell(new JLabel(strings[4]), i, 0, 1.0, margin);
			addCell(colorPicker, i, 1, 1.0, padding);

			i++;
			addCell(new JLabel(strings[2]), i, 0, 1.0, margin);
			addCell(nameField, i, 1, 1.0, padding);

			i++;

			colorButton.addActionListener(this);
			cleanCheck.addActionListener(this);
			visibleCheck.addActionListener(this);
			nameField.addActionListener(this);
			colorPicker.addItemListener(this);
			// JCheckBox.setSelected fires no ActionEvent, so selecting both boxes here sends no
			// notification even though listeners are already attached.
			cleanCheck.setSelected(true);
			visibleCheck.setSelected(true);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			changeNotifier.notifyListeners(this, null);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}


	/**
	 * The color lives only in the button background, and setting it sends no notification.
	 */
	public void setColor(Color color) {
		colorButton.setBackground(color);
	}

	public Color getColor() {
		return colorButton.getBackground();
	}

	public int getValueAt(int index, int defaultValue) {
		return FieldParser.parseInt(nameField, 7, index, defaultValue);
	}

	public boolean isVisibleSelected() {
		return visibleCheck.isSelected();
	}

	/**
	 * As in the constructor, setSelected sends no action event, so listeners are not told of this
	 * change.
	 */
	public void setCleanSelected(boolean isSelected) {
		cleanCheck.setSelected(isSelected);
	}

	public boolean isCleanSelected() {
		return cleanCheck.isSelected();
	}

	public void setStyle(MarkerShape style) {
		try {
			colorPicker.setSelectedKind(style);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * If the combo throws, the error is logged and MarkerShape.X is returned so callers always get
	 * a shape.
	 */
	public MarkerShape getStyle() {
		try {
			return colorPicker.getSelectedKind();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return MarkerShape.X;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == colorButton) {
				Color selectedColor = JColorChooser.showDialog(null, "", colorButton.getBackground());
				// showDialog returns null when the user cancels, and returning here skips the
				// notification so an unchanged color is not reported.
				if (selectedColor == null)
					return;
				colorButton.setBackground(selectedColor);
			}
			changeNotifier.notifyListeners(this, null);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Static initialization finishes before any constructor runs, so the field initializers above
	 * can index this array even though it is declared below. Indices 0 to 6 are used and the array
	 * has seven entries.
	 */
	private static final String[]	strings;

	// the strings are stored XOR-encoded with a five-value repeating key
	static {
		String[] parts = { "", "", "", "", "", "", "" };
		for (int n = 0; n < parts.length; n++) {
			char[] chars = parts[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int intKey;
				switch (i % 5) {
					case 0 :
						intKey = 27;
						break;
					case 1 :
						intKey = 38;
						break;
					case 2 :
						intKey = 59;
						break;
					case 3 :
						intKey = 96;
						break;
					default :
						intKey = 35;
						break;
				}
				chars[i] = (char) (chars[i] ^ intKey);
			}
			parts[n] = new String(chars).intern();
		}

		strings = parts;
	}
}
