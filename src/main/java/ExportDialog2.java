/*
 * Collects export settings in a modal dialog. On OK it validates them, copies them together with
 * the working directory into a GridProcessor's xml map and passes that processor to a
 * ProgressDialog through a new TaskRegistry. The constructor builds, sizes and shows the window.
 * Because the dialog is application-modal, setVisible(true) blocks the constructor until the
 * dialog is hidden. If validation fails the dialog stays open and no task is created, and Cancel
 * closes it without creating a task.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ExportDialog2 extends JDialog implements ActionListener, ChangeListener2
{
	protected JButton okButton = new JButton(strings[9]);
	protected JButton cancelButton = new JButton(strings[8]);
	protected LabeledField nameField;
	protected ValidatedField widthField = new ValidatedField(3);
	protected LabeledCombo scaleField = new LabeledCombo(3, strings[11]);
	protected NumberField heightField = new NumberField(3);

	public ExportDialog2() {
		try {
			getContentPane().setLayout(new BorderLayout());

			// The main panel stacks the width field and the name field, then a horizontal row
			// holding the scale combo and the height field.
			FormPanel panel = new FormPanel(Orientation.Vertical, 3, null);
			panel.addComponent(widthField, 0);
			nameField = new LabeledField(false, 3, strings[7], this);
			panel.addComponent(nameField, 0);

			FormPanel subPanel2 = panel.addPanel(Orientation.Horizontal, 3, null, 0);
			subPanel2.addComponent(scaleField, 10);
			subPanel2.addComponent(heightField, 10);

			FormPanel controlPanel = new FormPanel(Orientation.Horizontal, 3, null);

			controlPanel.addComponent(okButton, 0);
			controlPanel.addComponent(cancelButton, 0);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			controlPanel.addSpacing(10);

			// The form and the button row go into BorderLayout regions whose names are looked up
			// in the strings table.
			getContentPane().add(panel, strings[6]);
			getContentPane().add(controlPanel, strings[5]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			pack();
			// pack computes the preferred height, and the width is then fixed at 650 pixels while
			// that packed height is kept.
			setSize(650, getSize().height);
			setTitle(strings[10]);
			// Passing null centers the dialog on the screen.
			setLocationRelativeTo(null);

			// For a modal dialog this call returns only after the dialog is hidden or disposed.
			setVisible(true);

			requestFocus();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns true only when the width field passes its own check and the name field holds a path
	 * that FileUtil accepts. Any exception counts as invalid input.
	 */
	protected boolean validateInputs() {
		try {
			if (!widthField.checkValue())
				return false;
			if (!FileUtil.isValidPath(nameField.getValue()))
				return false;
			return true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	@Override
	public void handleValueChange(Object source, Object value) {

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == okButton) {
				if (!validateInputs())
					return;

				// Each OK click makes a fresh registry holding just this one processor.
				TaskRegistry taskRegistry = new TaskRegistry();
				GridProcessor processor = new GridProcessor();

				String path = Environment.getWorkDir();

				// The five entries are the working directory, width, scale selection, height and
				// name, each stored under a key taken from the strings table.
				processor.xml.put(strings[1], path);
				processor.xml.put(strings[0], widthField.getValue());
				processor.xml.put(strings[4], scaleField.getSelection());
				processor.xml.put(strings[2], heightField.getNumber());
				processor.xml.put(strings[3], nameField.getValue());

				taskRegistry.addTask(processor);
				new ProgressDialog(taskRegistry);

				// The dialog is disposed after the ProgressDialog constructor returns.
				dispose();
			}
			if (event.getSource() == cancelButton) {
				dispose();
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Indices 0 to 11 are used and the array has twelve entries. Static initialization completes
	 * before the button and combo initializers read it.
	 */
	private static final String[] strings;

	// the strings are stored XOR-encoded with a five-value repeating key
	static {
		String[] parts = { "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < parts.length; n++) {
			char[] chars = parts[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0 :
						key = 95;
						break;
					case 1 :
						key = 93;
						break;
					case 2 :
						key = 110;
						break;
					case 3 :
						key = 68;
						break;
					default :
						key = 44;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			parts[n] = new String(chars).intern();
		}
		strings = parts;
	}
}
