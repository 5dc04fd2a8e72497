import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The settings dialog edits a copy of the model's settings.
 */
public class SettingsDialog extends JDialog implements ActionListener, ChangeListener2{
		
	
	/** The encoded string table. */
	private final static String[]  strings;

	static {
		// each entry is decoded with a repeating five-value XOR key
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		int[] key = {5, 113, 9, 25, 109};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ key[k % 5]);
			}
			strings[n] = new String(chars).intern();
		}
	}

	/** The operations application context. */
	protected AppContext4 app;
	
	/** The model state. */
	protected Calibrator model;

	/** The settings being edited as a temporary copy. */
	protected Model settings;
	
	/** The control for showing numeric parameter controls. */
	protected ParameterEditor editor;
	
	/** The status label frame. */
	protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);	
	
	/** The button to accept changes and close the dialog. */
	protected JButton okButton  = new JButton(strings[7]);
	
	/** The button to reject changes and close the dialog. */
	protected JButton cancelButton = new JButton(strings[0]);
	
	/** The button to import settings text from a chosen file. */
	protected JButton importButton = new JButton(strings[6]);
	
	/** The button to choose and open settings. */
	protected JButton openButton = new JButton(strings[5]);

	/** The button to save the current settings to a chosen file. */
	protected JButton chooseButton = new JButton(strings[1]);

	/** true if OK was pressed and the settings were applied */
	public boolean saved = false;
	
	/**
	 * Displays a process settings dialog.
	 * @param ribbon The ribbon passed on to the parameter editor.
	 */
	public SettingsDialog(DataKind ribbon) {
		try {			
			app = AppContext4.getInstance();
			model = app.getCalibrator();
			
			// get the filePath of the model and set our editing settings to be a copy.
			String source = model.getOutputFile();
			settings = new Model();
			settings.load(source);
			settings.addListener(this); // register for changes
			
			// layout window
			getContentPane().setLayout( new BorderLayout());

			// Make the parameter editor panel
			editor = new ParameterEditor( settings, ribbon);

			// style the status label
			LayoutUtil.applyStyle(statusLabel, 2);

			// create a panel for the buttons and the status label:
			FormPanel buttonsPanel  = new FormPanel(Orientation.Horizontal, 3, null);
			buttonsPanel.addComponent(okButton, 0);
			buttonsPanel.addComponent(cancelButton, 0);
			buttonsPanel.addComponent(statusLabel, 10);
			buttonsPanel.addComponent(importButton, 0);
			buttonsPanel.addComponent(openButton, 0);
			buttonsPanel.addComponent(chooseButton, 0);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			importButton.addActionListener(this);
			openButton.addActionListener(this);
			chooseButton.addActionListener(this);

			// layout the frame
			getContentPane().add( editor, strings[4]);
			getContentPane().add( buttonsPanel, strings[3]);
			validateInput();

			// ready the dialog
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.setSize(1150, 850);
			this.setTitle(strings[2]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Validates input and displays validity state in the dialog.
	 *
	 * @return true, if successful with no problems
	 */
	protected boolean validateInput() {
		int verboseDebug = DebugFlags3.verboseDebug;
		try {
			okButton.setEnabled(false);
			int count =  settings.getParameterCount();
			
			if (count < 1) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(strings[11]);
				return false;
			}
			
			for (int i = 0; i < count; ++i) {
				if (settings.isParameterValid(i) == false) {
					statusLabel.setForeground(Color.RED);
					statusLabel.setText(strings[10] + Integer.toString(count) + strings[9] + Integer.toString(i));
					return false;
				}
				if (verboseDebug != 0) break;
			}
			
			boolean validates = settings.validate();
			if (validates) {
				statusLabel.setForeground(Color.BLUE);
				statusLabel.setText(strings[8]);
				okButton.setEnabled(true);
			} else {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(settings.errorMessage);
			}
			return validates;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
	
	public void handleValueChange(Object source, Object oldValue) {
		try {
			if (source != settings ) return;
			validateInput();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			saved = false; // default state.
			
			if (e.getSource() == chooseButton) {
				String filePath = ChooserUtils.chooseOpenPath(null);
				if  (filePath==null) return;
				settings.save(filePath);
				editor.refresh();
				return;
			}

			if (e.getSource() == openButton) {
				String filePath= ChooserUtils.chooseOpenPath(null);
				if  (filePath==null) return;
				settings.load(filePath);
				editor.refresh();
				validateInput();				
				return;
			}

			if (e.getSource() == importButton) {
				// read settings text from the chosen file
				String filePath = ChooserUtils.chooseOpenPath((String) null);
				if (filePath != null) {
					String model = TextFileUtil.readSection(filePath, strings[12]);
					settings.importText(model);
					editor.refresh();
				}
				return;
			}
			
			if (e.getSource() == okButton) {
				// process data from dialog so the model can read it.
				editor.commitEdits();
				
				// copy contents of the settings into the model
				// (this only occurs if OK is pressed and dialog validates).
				model.setModel(settings);
				
				int res = JOptionPane.showConfirmDialog(null, strings[14], "", JOptionPane.YES_NO_OPTION); 
				try {
					if (res == JOptionPane.YES_OPTION) {
						model.runFull();
					}
					if (res != JOptionPane.YES_OPTION || DebugFlags3.verboseDebug != 0) {
						model.initFromEnd();
						model.runRelaxations();
					}
				}	catch (Exception ex) {
					throw ex;
				}

				// clear the display
				model.clearSeries();
								
				// optionally start a run
				res = JOptionPane.showConfirmDialog(null, strings[13], "", JOptionPane.YES_NO_OPTION); 

				if (res == JOptionPane.YES_OPTION) {
					new RunEngine();
				}	

				// notify that the columns have changed
				EventBus.post(Event.ColumnsModified, null, null);
				saved = true;
				this.dispose();
				
				// re-layout the data table
				AppContext4.getInstance().getDataTable().relayout();
				
				// clean up
				editor.cleanUp();
				Environment.getInstance().getViewManager().update();
			}

			if (e.getSource() != cancelButton) return;
			this.dispose();
			
			// re-layout the data table
			AppContext4.getInstance().getDataTable().relayout();
			
			// clean up
			editor.cleanUp();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
