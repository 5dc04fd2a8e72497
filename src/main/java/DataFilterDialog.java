/*
 * Modal dialog that, for each row of the primary or secondary table chosen by mode, finds the
 * nearest point in another loaded data set and copies that point's value into a chosen column. The
 * constructor builds the form and fills the combo boxes from the application's data source.
 * Choosing a different data set in keyBox refreshes the X, Y and value field lists through
 * handleValueChange. Apply runs applyFilter, which checks the target column, loads the chosen data
 * set, scans it for every table row and writes the column back. The dialog closes only when that
 * succeeds.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog box that fills a field of a table with the values of the closest points of another data set
 */

public class DataFilterDialog extends JDialog implements ChangeListener2, ActionListener
	{
	/**
	 * Decides which table applyFilter reads and writes, and which table's column names fill
	 * sourceBox.
	 */
	protected String mode;
	protected AppContext4 app;

	protected JButton cancelButton = new JButton(strings[6]);
	protected JButton applyButton = new JButton(strings[11]);
	/**
	 * Chooses the data set whose points are searched; its columns fill xBox, yBox and valueBox.
	 */
	protected StringComboBox keyBox = new StringComboBox();
	protected StringComboBox valueBox = new StringComboBox();
	protected StringComboBox xBox = new StringComboBox();
	protected StringComboBox yBox = new StringComboBox();
	/**
	 * Holds the threshold: a point of the searched data set is a candidate only when its value is
	 * at least the parsed number.
	 */
	protected JTextField thresholdField = new JTextField(strings[5]);
	/**
	 * Names the column of the mode's table that receives the copied values.
	 */
	protected StringComboBox sourceBox = new StringComboBox();

	public DataFilterDialog(String mode)
		{
		try
			{
			this.mode = mode;
			app = AppContext4.getInstance();

			getContentPane().setLayout(new BorderLayout());
			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
			form.addPanel(Orientation.Vertical, 3, strings[10], 0).addComponent(sourceBox, 0);
			sourceBox.setItems(app.getDataSource().getColumnNames(this.mode));

			GridBuilder b1 = form.addGrid(3, strings[9], 0);
			int row = 0;
			b1.addRow(row++, new JLabel(strings[12]), keyBox);
			b1.addRow(row++, new JLabel(strings[3]), xBox);
			b1.addRow(row++, new JLabel(strings[4]), yBox);
			b1.addRow(row++, new JLabel(strings[2]), valueBox);
			b1.addRow(row++, new JLabel(strings[7]), thresholdField);

			// The listener is attached before the items are filled, and refreshLists is still
			// called after pack, so the field boxes are filled whether or not filling keyBox
			// reports a change.
			keyBox.getChangeNotifier().addListener(this);
			keyBox.setItems(app.getDataSource().getSourceNames());

			String key = keyBox.getValue();
			app.getDataSource().getColumnNames(key);

			//Button panel
			FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
			buttonPanel.addSpacing(10);
			buttonPanel.addComponent(applyButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.addSpacing(10);

			//Event handlers
			applyButton.addActionListener(this);
			cancelButton.addActionListener(this);

			//Add panels to dialog
			getContentPane().add(form, strings[8]);
			getContentPane().add(buttonPanel, strings[1]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			pack();
			refreshLists();

			//Add space on the sides of the form
			setSize(getSize().width + 200, getSize().height);
			setTitle(strings[0]);

			//Center on screen
			setLocationRelativeTo(null);
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	public void showDialog()
		{
		try
			{
			//Refresh the lists
			try
				{
				// The names are reloaded on every show so they match the data source at that
				// moment; a failure here is ignored so the dialog still opens.
				keyBox.setItems(app.getDataSource().getSourceNames());
				refreshLists();
				}
			catch (Exception e)
				{
				//Ignore
				}

			//Display the dialog
			setVisible(true);
			requestFocus();
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	protected void refreshLists()
		{
		try
			{
			// All three field boxes get the same column list, so the X, Y and value fields must
			// all be columns of the data set selected in keyBox.
			String key = keyBox.getValue();
			ArrayList fields = app.getDataSource().getColumnNames(key);
			valueBox.setItems(fields);
			xBox.setItems(fields);
			yBox.setItems(fields);
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	protected DataSource4 getDataSource()
		{
		try
			{
			return AppContext4.getInstance().getDataSource();
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			// Returns null after logging if the context or data source lookup throws.
			return null;
			}
		}

	public void handleValueChange(Object source, Object value)
		{
		try
			{
			// Only changes to keyBox matter; any other source is ignored.
			if (source == keyBox)
				{
				refreshLists();
				}
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	protected boolean applyFilter()
		{
		try
			{
			//Validate source box
			String nullValueError = "";
			boolean nullValueOK = true;
			String sourceName = sourceBox.getValue();
			// Rejects a target column whose name matches, ignoring case, one of four reserved
			// names; two of them are the X and Y column names read from the table below, so the
			// coordinates being read are not also the column being written.
			if (sourceName.equalsIgnoreCase(strings[16]) || sourceName.equalsIgnoreCase(strings[17]) || sourceName.equalsIgnoreCase(strings[15]) || sourceName.equalsIgnoreCase(strings[19]))
				{
				nullValueError += strings[14];
				nullValueOK = false;
				}
			if (!nullValueOK)
				{
				JOptionPane.showMessageDialog(null, nullValueError, " ", JOptionPane.ERROR_MESSAGE);
				return false;
				}

			//Get the source table and new properties
			DataTable source = null;
			// The two mode tests are independent; each one assigns the matching application table.
			if (mode.equalsIgnoreCase(strings[13]))
				{
				source = app.getPrimaryTable();
				}
			if (mode.equalsIgnoreCase(strings[20]))
				{
				source = app.getSecondaryTable();
				}
			String key = keyBox.getValue();
			String keyField = xBox.getValue();
			String keyField2 = yBox.getValue();
			String valueField = valueBox.getValue();
			double nullValue = FieldParser.parseDouble(thresholdField, -1000.0, -1E20, 1E20);
			// Builds the name for the loaded table from the X, Y and value fields and the data set
			// key.
			String dataName = String.format(strings[18], keyField, keyField2, valueField, key);

			//Create the new table
			DataTable filter = app.getDataSource().loadTable(key, dataName, Labels.DEFAULT);

			//Fetch the appropriate key and value fields
			int ki = filter.getColumnIndex(keyField);
			int ki2 = filter.getColumnIndex(keyField2);
			int vi = filter.getColumnIndex(valueField);
			// The table's coordinates come from two fixed column names, the same ones the check
			// above refuses as targets.
			int ki3 = source.getColumnIndex(strings[16]);
			int ki4 = source.getColumnIndex(strings[17]);
			int vi2 = source.getColumnIndex(sourceName);

			//Look for the closest point in the list
			for (int j = 0; j < source.getRowCount(); j++)
				{
				// 1E80 stands for no match yet; if no point passes the threshold, bestValue stays
				// 0 and 0 is written for this row.
				double bestDistance = 1E80;
				double bestValue = 0;
				double sourceX = source.getDouble(j, ki3);
				double sourceY = source.getDouble(j, ki4);
				try
					{
					for (int i = 0; i < filter.getRowCount(); i++)
						{
						double dx = sourceX - filter.getDouble(i, ki);
						double dy = sourceY - filter.getDouble(i, ki2);
						double sourceV = filter.getDouble(i, vi);

						//See if the target value meets the threshold
						double distance = dx * dx + dy * dy;
						// Strict less-than keeps the earliest of points at equal distance.
						if (distance < bestDistance && sourceV >= nullValue)
							{
							bestDistance = distance;
							bestValue = sourceV;
							}

						if (DebugFlags.enabled) break;
						}
					}
				catch (Exception e)
					{
					throw e;
					}

				//Write the value from that closest point
				source.setDouble(j, vi2, bestValue);
				if (DebugFlags.enabled) break;
				}

			//Replace the source field with the target field
			app.getDataSource().writeColumn(source, sourceName);

			//Success
			return true;
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			return false;
			}
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		try
			{
			//Apply button
			if (e.getSource() == applyButton)
				{
				// A failed apply returns early, which leaves the dialog open so the inputs can be
				// corrected.
				if (!applyFilter())
					{
					return;
					}
				dispose();
				}

			//Cancel button
			else if (e.getSource() == cancelButton)
				{
				dispose();
				}
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			}
		}

	//Interface text, stored XOR-encoded
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
			};

	/**
	 * XORs each character with one of five keys picked by its position modulo 5, so running it
	 * again with the same keys gives back the input; the result is interned, so equal strings
	 * share one instance.
	 */
	private static String decode(String encoded)
		{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0:
					key = 61;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 74;
					break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}
	}
