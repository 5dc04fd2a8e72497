/*
 * Modal dialog for picking one saved selection by name and loading it through the application's
 * selection store. showDialog resets confirmed, fills the list from the store's catalogue and
 * shows the dialog, which blocks the caller while it is open. OK loads the chosen selection and
 * sets confirmed; Cancel closes without loading. After showDialog returns, a caller can read
 * confirmed to learn whether a selection was loaded.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Dialog box for choosing a saved selection to load
 */

public class SelectionDialog extends JDialog implements ActionListener
	{
	protected JButton okButton = new JButton(strings[3]);
	protected JButton cancelButton = new JButton(strings[6]);
	protected StringComboBox listBox = new StringComboBox();
	/**
	 * True only when the last OK press loaded a selection without throwing; showDialog resets it
	 * each time.
	 */
	public boolean confirmed = false;

	public SelectionDialog()
		{
		try
			{
			getContentPane().setLayout(new BorderLayout());
			FormPanel panel = new FormPanel(Orientation.Vertical, 3, null);
			panel.addGrid(3, null, 0).addRow(0, new JLabel(strings[0]), listBox);
			// Sets the initial value shown before showDialog fills in the catalogue's names.
			listBox.setValue(strings[5]);
			panel.addSpacing(10);

			//Button panel
			FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);

			//Event handlers
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonPanel.addSpacing(10);

			//Add panels to dialog
			getContentPane().add(panel, strings[2]);
			getContentPane().add(buttonPanel, strings[1]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			pack();

			//Add space on the sides of the form
			setSize(getSize().width + 100, getSize().height);
			setTitle(strings[4]);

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
			confirmed = false;
			// Names are read fresh on every show, so selections saved since the last show appear.
			ArrayList names = AppContext4.getInstance().getSelectionStore().getCatalogue().getSelectionNames();
			listBox.setItems(names);

			//Display the dialog
			setVisible(true);
			requestFocus();
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	protected boolean canClose()
		{
		// Returns true in every case.
		return true;
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		try
			{
			//OK button
			if (e.getSource() == okButton)
				{
				AppContext4.getInstance().getSelectionStore().getCatalogue();
				String name = listBox.getValue();
				// The wait cursor covers the load and is restored both after success and in the
				// catch, so an exception does not leave it showing.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				//Reload the selection
				AppContext4.getInstance().getSelectionStore().loadSelection(name, false);
				setCursor(Cursor.getDefaultCursor());
				// Set only after loadSelection returns, so a failed load leaves confirmed false
				// and the dialog open.
				confirmed = true;
				dispose();
				}

			//Cancel button
			if (e.getSource() == cancelButton)
				{
				dispose();
				}
			}
		catch (Exception ex)
			{
			setCursor(Cursor.getDefaultCursor());
			ErrorLogger.log(ex);
			}
		}

	//Interface text, stored XOR-encoded
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
			};

	/**
	 * XORs each character with one of five keys picked by its position modulo 5; a second pass
	 * with the same keys restores the input, and the interned result is shared by equal strings.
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
					key = 2;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 126;
					break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}
	}
