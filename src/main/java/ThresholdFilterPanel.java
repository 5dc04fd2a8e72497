import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

///<summary>
/// Filters the traces of a data set by the range of one attribute value.
/// The bounds, the value mode and the enabled state are kept in the
/// preferences.
///</summary>
///
public class ThresholdFilterPanel extends ParameterPanel2 implements ActionListener
{
	protected JRadioButton integerButton = new JRadioButton(labels[5]);
	protected JRadioButton decimalButton = new JRadioButton(labels[2]);
	protected ButtonGroup modeGroup = new ButtonGroup();

	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField("");
	protected JCheckBox enableBox = new JCheckBox(labels[4]);

	protected String integerModeKey;
	protected String minKey;
	protected String maxKey;
	protected String enabledKey;

	public ThresholdFilterPanel(String text, int width, MetadataWriter note, ChangeListener2 listener,
		String category, String section, String groupKey, String nameKey,
		String integerModeKey, String minKey, String maxKey, String enabledKey)
	{
		super(text, width, note, listener, category, section, groupKey, nameKey);

		try
		{
			this.integerModeKey = integerModeKey;
			this.minKey = minKey;
			this.maxKey = maxKey;
			this.enabledKey = enabledKey;

			modeGroup.add(integerButton);
			modeGroup.add(decimalButton);

			addRow(row++, new JLabel(labels[3]), minField);
			addRow(row++, new JLabel(labels[1]), maxField);
			addRow(row++, integerButton, decimalButton);
			addRow(row++, enableBox, new JLabel(" "));

			boolean b = Prefs.getBoolean(this.enabledKey, false);
			enableBox.setSelected(b);

			b = Prefs.getBoolean(this.integerModeKey, true);

			if (b)
			{
				integerButton.setSelected(true);

				// Read the current filter bounds from the preferences
				// to populate the text fields.
				//
				int min = Prefs.getInt(this.minKey, 0);
				int max = Prefs.getInt(this.maxKey, 0);

				minField.setText(Integer.toString(min));
				maxField.setText(Integer.toString(max));
			}
			else
			{
				decimalButton.setSelected(true);

				double min = Prefs.getDouble(this.minKey, 0.0);
				double max = Prefs.getDouble(this.maxKey, 0.0);

				minField.setText(Double.toString(min));
				maxField.setText(Double.toString(max));
			}

			// listen for field and button changes
			//
			minField.addActionListener(this);
			maxField.addActionListener(this);
			enableBox.addActionListener(this);
			integerButton.addActionListener(this);
			decimalButton.addActionListener(this);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void applyFilter(Dataset layer)
	{
		try
		{
			boolean b;
			int i;
			Trace trace;

			if (layer == null)
				return;

			b = Prefs.getBoolean(enabledKey, false);

			if (!b)
				return;

			String group = Prefs.getString(attributeGroupKey, labels[0]);
			String name = Prefs.getString(attributeNameKey, labels[0]);

			if (!layer.getSchema().hasColumn(group, name))
				return;

			int index = layer.getSchema().getColumnIndex(group, name);

			boolean isInteger = Prefs.getBoolean(integerModeKey, true);

			if (isInteger)
			{
				int min = Prefs.getInt(minKey, 0);
				int max = Prefs.getInt(maxKey, 0);

				for (i = 0; i < layer.getTraceCount(); i++)
				{
					trace = layer.getTrace(i);

					// Must pass in all conditions to pass through.
					//
					int value = trace.getHeader().getInt(index);

					b = (value >= min && value <= max);

					b = (trace.active && b);

					trace.active = b;
				}
			}
			else
			{
				double min = Prefs.getDouble(minKey, 0.0);
				double max = Prefs.getDouble(maxKey, 0.0);

				for (i = 0; i < layer.getTraceCount(); i++)
				{
					trace = layer.getTrace(i);

					// Must pass in all conditions to pass through.
					//
					double value = trace.getHeader().getDouble(index);

					b = (value >= min && value <= max);

					b = (trace.active && b);

					trace.active = b;
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	///<summary>
	/// Invoked when user changes a preference. Store current values
	/// of visible components to the user preferences for values that
	/// have changed.
	///</summary>
	///
	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean b;

		try
		{
			// Store the mode, the enabled state and the text field
			// content into the preferences as the new filter settings.
			//
			b = integerButton.isSelected();

			Prefs.putBoolean(integerModeKey, b);

			Prefs.putBoolean(enabledKey, enableBox.isSelected());

			if (b)
			{
				int min = FieldParser.parseInt(minField, 0, -1000000000, 1000000000);
				int max = FieldParser.parseInt(maxField, 0, -1000000000, 1000000000);

				Prefs.putInt(minKey, min);
				Prefs.putInt(maxKey, max);
			}
			else
			{
				double min = FieldParser.parseDouble(minField, 0.0, -1.0E30, 1.0E30);
				double max = FieldParser.parseDouble(maxField, 0.0, -1.0E30, 1.0E30);

				Prefs.putDouble(minKey, min);
				Prefs.putDouble(maxKey, max);
			}

			listener.handleValueChange(this, null);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	private static final String[] labels = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Strings are stored XOR-encoded with a rotating five-value key.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 85;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
