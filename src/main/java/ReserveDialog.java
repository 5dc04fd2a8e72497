import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ReserveDialog extends JDialog implements ActionListener, ChangeListener2
{
	protected AppContext4 settings; //application settings, this dialog also manipulates some of the values at runtime

	private static final String[] labels = {
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt("")
	};

	protected RadioGroupPanel modeSelector; //lets user select preferred compute mode
	protected JTextField valueField = new JTextField(labels[5]); //reserve value

	protected JButton okButton = new JButton(labels[1]);
	protected JButton cancelButton = new JButton(labels[7]);

	public boolean confirmed  = false;

	//default constructor
	public ReserveDialog()
	{
		super();
		try
		{
			settings = AppContext4.getInstance();
			getContentPane().setLayout(new BorderLayout());

			FormPanel body = new FormPanel(Orientation.Vertical, 3, null);

			//computation mode
			modeSelector = new RadioGroupPanel(Orientation.Vertical, labels[0],
											   ComputeMode.values()[0].Description,
											   ComputeMode.values()[1].Description,
											   ComputeMode.values()[2].Description);
			body.addComponent(modeSelector, 0);

			body.addLabeledField(new JLabel(labels[6]),  0,
					valueField, 11);
			FormPanel bottomPanel = new FormPanel(Orientation.Horizontal, 3, null);
			bottomPanel.addComponent(okButton, 0);
			bottomPanel.addComponent(cancelButton, 0);
			bottomPanel.setSpacing(10);  //apply button separation

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			getContentPane().add(body, labels[3]);
			getContentPane().add(bottomPanel, labels[2]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			pack();
			setTitle(labels[4]);  //dialog title
			setLocationRelativeTo(null);
		}
		 catch (Exception ex)
		 {
		   ErrorLogger.log(ex);
		 }
		 return;
	}

	//descr: call this method each time this dialog is shown to reinitialize UI components with current application settings
	public void reload()
	{
	  try
	  {
        confirmed = false; //remember that the user did not press the OK yet (its not reset otherwise)

		try
		{
		 double value = settings.getReserve();
		 valueField.setText(Double.toString(value));
		}
		catch (Exception ex2) { }

	    try
		{
		  int index = Tracker2.indexOf(settings.getComputeMode());
		  modeSelector.selectIndex(index);
		 }
		 catch (Exception ex)
		 {
		 }

		 setVisible(true); //finally show the dialog
		 requestFocus(); //remember to focus on the dialog again
	 }
	 catch (Exception ex)
	 {
	   ErrorLogger.log(ex);
	 }
	 return;
	}

	@Override
	public void handleValueChange(Object source, Object state)
	 //descr: when source object state changes, this dialog gets notified and this method is called
	{
	  return;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	 //descr: called when user presses button
	{
	  try
	  {
		if (e.getSource() == okButton)
	 {
	  //lets check compute mode option
	  ComputeMode mode = Tracker2.modeAt(modeSelector.getSelectedIndex());
	  settings.setComputeMode(mode);
      double reserve = FieldParser.parseDouble(valueField,
                  5000.0, 100.0, 12000.0);
      settings.setReserve(reserve);
      confirmed = true;
      dispose();
    }

   if (e.getSource() == cancelButton) dispose(); //if cancel is pressed, just close the dialog
	 } catch (Exception ex) { ErrorLogger.log(ex); //some error occurred
	 }
	 return;
	}

	//descr: decodes an encoded label text
	private static String decrypt(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 116; break;
				case 1: key = 119; break;
				case 2: key = 56; break;
				case 3: key = 114; break;
				default: key = 109; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
