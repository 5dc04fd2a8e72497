import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImputeDialog extends JDialog implements ChangeListener2, ActionListener {
	// Constructor
	public ImputeDialog(String mode) {
		try {
			// set the impute mode
			this.mode = mode;

			// set the application context
			this.workspace = AppContext4.getInstance();

			// create the layout manager
			this.getContentPane().setLayout(new BorderLayout());

			// create the main form
			FormPanel mainPanel = new FormPanel(
				Orientation.Vertical,
				3, null);

			try {
				// select the primary table for this mode
				if (this.mode.equalsIgnoreCase(ImputeDialog.strings[17])) {
					// use the primary table from the application context
					this.table = this.workspace.getPrimaryTable();
				}
			}
			catch(Exception e) { throw e; }

			try {
				// select the secondary table for this mode
				if (this.mode.equalsIgnoreCase(ImputeDialog.strings[3])) {
					// use the secondary table from the application context
					this.table = this.workspace.getSecondaryTable();
				}
			}
			catch(Exception e) { throw e; }
			
			// create the panel for the group field selection and add the group selector to it
			mainPanel.addPanel(
				Orientation.Vertical,
				3,
				ImputeDialog.strings[14], 0).addComponent(this.groupSelector, 0);

			// fill the group selection list
			this.groupSelector.setItems(this.table.getColumnNames());

			// the names of the checked columns
			String labelValue = ImputeDialog.strings[15];
			String targetValue = ImputeDialog.strings[10];

			// check the label column in the main table
			this.hasLabel = this.table.hasColumn(labelValue);
			// check the target column in the main table
			this.hasTarget = this.table.hasColumn(targetValue);

			// create the panel for the estimation rules selection
			GridBuilder rulePanel = mainPanel.addGrid(
				3,
				ImputeDialog.strings[11], 0);

			// variables to hold current row values
			int r = 0;

			try {
				// place the source field along with a label on the panel
				rulePanel.addRow(r++, new JLabel(ImputeDialog.strings[2]),
					this.sourceSelector);
			
				// place the input field along with a label on the panel
				rulePanel.addRow(r++, 	new JLabel(ImputeDialog.strings[4]),
					this.inputSelector);

				try {
					// the second field is only offered when the target flag is not set
					if (!this.hasTarget) {
						// place the second field along with a label on the panel
						rulePanel.addRow(r++,
							new JLabel(ImputeDialog.strings[5]),
							this.secondSelector);
					}
				}
				catch(Exception e) { throw e; }
			}
			catch(Exception e) { throw e; }

			try {
				// the weight field is only offered when the label flag is not set
				if (!this.hasLabel) {
					// place the weight field along with a label on the panel
					rulePanel.addRow(r++,
						new JLabel(ImputeDialog.strings[13]),
						this.weightSelector);

					// place the weight check box along with a label on the panel
					rulePanel.addRow(r++,
						new JLabel(" "),
						this.weightCheckBox);

					// add listner for the weight check box selection event
					this.weightCheckBox.addActionListener(this);
				}
			}
			catch(Exception e) { throw e; }

			// place the target field along with a label on the panel
			rulePanel.addRow(r++,
				new JLabel(ImputeDialog.strings[18]),
				this.targetSelector);

			// add listener for a change in field selection
			this.sourceSelector.getChangeNotifier().addListener(this);

			// select the default source
			this.sourceSelector.setValue(this.workspace.getDataSource().getDefaultSource());
			
			// get the name of the source field
			String sourceName = this.sourceSelector.getValue();

			// query the fields of the selected source
			this.workspace.getDataSource().getColumnNames(sourceName);

			// set up the bottom panel
			FormPanel bottomPanel = new FormPanel(
				Orientation.Horizontal,
				3, null);

			// add spacing
			bottomPanel.addSpacing(10);

			// add a control button
			bottomPanel.addComponent(this.okButton, 0);
			bottomPanel.addComponent(this.cancelButton, 0);

			// add spacing
			bottomPanel.addSpacing(10);

			// add listeners for the button click events
			this.okButton.addActionListener(this);
			this.cancelButton.addActionListener(this);

			// add the main form onto the content pane
			this.getContentPane().add(mainPanel, ImputeDialog.strings[7]);

			// add the bottom form onto the content pane
			this.getContentPane().add(bottomPanel, ImputeDialog.strings[9]);

			// set the modality of the dialog
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

			// configure standard options
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			// resize the dialog
			this.pack();
			this.setSize(this.getSize().width + 200, this.getSize().height);

			// set title bar text
			this.setTitle(ImputeDialog.strings[8]);

	    // set the location to the center of the screen
	    this.setLocationRelativeTo(null);
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}

	// Dialog launcher
	public void open() {
		try {
			try {
				// select the default source
				this.sourceSelector.setValue(this.workspace.getDataSource().getDefaultSource());
	
				// reload the field lists
				this.reloadLists();
			}
			catch(Exception e) { ErrorLogger.log(e); }

			// show the dialog
			this.setVisible(true);

			// request focus
			this.requestFocus();
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}

	// Reload the list of fields
	protected void reloadLists() {
		try {
			// get the name of the source field
			String sourceName = this.sourceSelector.getValue();

			// get the fields of the selected source
			ArrayList lid = this.workspace.getDataSource().getColumnNames(sourceName);

			// fill the list boxes with the updated list of fields
			this.targetSelector.setItems(lid);
			this.secondSelector.setItems(lid);

			this.inputSelector.setItems(lid);
			this.weightSelector.setItems(lid);
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}

	// Get the model from the application context
	protected DataSource4 getModel() {
		try {
			// get and return the model from the application context
			return AppContext4.getInstance().getDataSource();
		}
		catch(Exception e) { ErrorLogger.log(e); }

		return null;
	}

	public void handleValueChange(Object sender, Object e) {
		try {
			// check if the sender is the source selector
			if (sender == this.sourceSelector) {
				// reload the field lists
				this.reloadLists();
			}
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
	}

	// Algorithms //

	// estimate using one variable
	protected boolean estimateFirstColumn() {
		try {
			// variables for managing current estimates
			double pd, bd, bv = 0;
			boolean applied = false;

			// get the selected group
			String groupName = this.groupSelector.getValue();
			// get the selected source
			String sourceName = this.sourceSelector.getValue();
			// get the selected input field
			String inputName = this.inputSelector.getValue();
			// get the selected target field
			String targetName = this.targetSelector.getValue();

			// build the query string
			String query = String.format(ImputeDialog.strings[0],
				inputName, targetName, sourceName);
			// run the query against the selected source
			DataTable table = this.workspace.getDataSource().runQuery(
				sourceName, query,
				Labels.DEFAULT);

			// get the indices of the lookup columns
			int ic1 = table.getColumnIndex(inputName);
			int ic2 = table.getColumnIndex(targetName);

			// get the index of the value column
			int ie = this.table.getColumnIndex(ImputeDialog.strings[1]);

			// get the index of the group column
			int ig = this.table.getColumnIndex(groupName);

			// variable to hold the value of the current row
			double cv;
			
			// loop through each row of the main table
			for (int i = 0; i < this.table.getRowCount(); i++) {
				// initialize the variables
				bd = 0.5d;
				bv = 0;
				applied = false;
				
				// get the value of the current row on the value column
				cv = this.table.getDouble(i, ie);
								
				// loop through each row of the lookup table
				for (int j = 0; j < table.getRowCount(); j++) {
					// get the distance to the current lookup row
					pd = Math.abs(cv -
						table.getDouble(j, ic1));

					// check if the distance is smaller than the best so far
					if (pd < bd) {
						// mark that a match was found
						applied = true;

						// switch to the new value
						bv = table.getDouble(j, ic2);
						// switch to the new distance
						bd = pd;
					}
				}

				try {
					// check if a new value was found
					if (applied) {
						// store the estimate in the group column
						this.table.setDouble(i, ig, bv);
					}
				}
				catch(Exception e) { throw e; }
			}

			// pass the updated table to the model
			this.workspace.getDataSource().writeColumn(this.table, groupName);

			// return success
			return true;
		}
		catch(Exception e) { ErrorLogger.log(e); }

		return false;
	}

	// estimate using two variable
	protected boolean estimateTwoColumns() {
		try {
			// variables for managing current estimates
			double pd, bd, bv = 0;
			boolean applied = false;

			// get the selected group
			String groupName = this.groupSelector.getValue();
			// get the selected source
			String sourceName = this.sourceSelector.getValue();
			// get the selected input field
			String inputName = this.inputSelector.getValue();
			// get the selected weight field
			String weightName = this.weightSelector.getValue();
			// get the selected target field
			String targetName = this.targetSelector.getValue();

			// build the query string
			String query = String.format(ImputeDialog.strings[19],
				inputName, weightName, targetName, sourceName);
			// run the query against the selected source
			DataTable table = this.workspace.getDataSource().runQuery(
				sourceName, query,
				Labels.DEFAULT);

			// get the indices of the lookup columns
			int ic1 = table.getColumnIndex(inputName);
			int ic2 = table.getColumnIndex(weightName);
			int ic3 = table.getColumnIndex(targetName);

			// get the index of the value column
			int ie = this.table.getColumnIndex(ImputeDialog.strings[1]);

			// get the index of the label column
			int il = this.table.getColumnIndex(ImputeDialog.strings[15]);

			// get the index of the group column
			int ig = this.table.getColumnIndex(groupName);

			// variables to hold the values of the current row
			double cv1, cv2;
			
			// loop through each row of the main table
			for (int i = 0; i < this.table.getRowCount(); i++) {
				// initialize the variables
				bd = 0.5d;
				bv = 0;
				applied = false;
				
				// get the value of the current row on the value column
				cv1 = this.table.getDouble(i, ie);
				// get the value of the current row on the label column
				cv2 = this.table.getDouble(i, il);
								
				// loop through each row of the lookup table
				for (int j = 0; j < table.getRowCount(); j++) {
					// find the absolute difference on the first column
					pd = Math.abs(cv1 - table.getDouble(j, ic1));
					// add the absolute difference on the second column
					pd += Math.abs(cv2 - table.getDouble(j, ic2));

					// check if the summed distance
					// is smaller than the best so far
					if (pd < bd) {
						// mark that a match was found
						applied = true;

						// switch to the new value
						bv = table.getDouble(j, ic3);
						// switch to the new distance
						bd = pd;
					}
				}

				try {
					// check if a new value was found
					if (applied) {
						// store the estimate in the group column
						this.table.setDouble(i, ig, bv);
					}
				}
				catch(Exception e) { throw e; }
			}

			// pass the updated table to the model
			this.workspace.getDataSource().writeColumn(this.table, groupName);

			// return success
			return true;
		}
		catch(Exception e) { ErrorLogger.log(e); }

		return false;
	}

	// estimate using summed distance of both variables
	protected boolean estimateAbsSum() {
		try {
			// variables for managing current estimates
			double pd, bd, bv = 0;
			boolean applied = false;

			// get the selected group
			String groupName = this.groupSelector.getValue();
			// get the selected source
			String sourceName = this.sourceSelector.getValue();
			// get the selected input field
			String inputName = this.inputSelector.getValue();
			// get the selected second field
			String secondName = this.secondSelector.getValue();
			// get the selected target field
			String targetName = this.targetSelector.getValue();

			// build the query string
			String query = String.format(ImputeDialog.strings[19],
				inputName, secondName, targetName, sourceName);
			// run the query against the selected source
			DataTable subTable = this.workspace.getDataSource().runQuery(
				sourceName, query,
				Labels.DEFAULT);

			// get the indices of the lookup columns
			int ic1 = subTable.getColumnIndex(inputName);
			int ic2 = subTable.getColumnIndex(secondName);
			int ic3 = subTable.getColumnIndex(targetName);

			// get the index of the value column
			int ie = this.table.getColumnIndex(ImputeDialog.strings[1]);

			// get the index of the target column
			int il = this.table.getColumnIndex(ImputeDialog.strings[10]);

			// get the index of the group column
			int ig = this.table.getColumnIndex(groupName);

			// variables to hold the values of the current row
			double cv1, cv2;
			
			// loop through each row of the main table
			for (int i = 0; i < this.table.getRowCount(); i++) {
				// initialize the variables
				bd = 0.5d;
				bv = 0;
				applied = false;
				
				// get the value of the current row on the value column
				cv1 = this.table.getDouble(i, ie);
				// get the value of the current row on the target column
				cv2 = this.table.getDouble(i, il);
								
				// loop through each row of the lookup table
				for (int j = 0; j < subTable.getRowCount(); j++) {
					// find the absolute differences on both columns and take the sum
					pd = Math.abs(cv1 - subTable.getDouble(j, ic1)) +
						Math.abs(cv2 - subTable.getDouble(j, ic2));

					// check if the summed distance
					// is smaller than the best so far
					if (pd < bd) {
						// mark that a match was found
						applied = true;

						// switch to the new value
						bv = subTable.getDouble(j, ic3);
						// switch to the new distance
						bd = pd;
					}
				}

				try {
					// check if a new value was found
					if (applied) {
						// store the estimate in the group column
						this.table.setDouble(i, ig, bv);
					}
				}
				catch(Exception e) { throw e; }
			}

			// pass the updated table to the model
			this.workspace.getDataSource().writeColumn(this.table, groupName);

			// return success
			return true;
		}
		catch(Exception e) { ErrorLogger.log(e); }

		return false;
	}

	// validate the selection and run the matching estimation
	protected boolean validateSelection() {
		try {
			// get the selected group
			String groupName = this.groupSelector.getValue();

			// the group must not be one of the reserved columns
			if ((groupName.equalsIgnoreCase(ImputeDialog.strings[10])) ||
				(groupName.equalsIgnoreCase(ImputeDialog.strings[1])) ||
				(groupName.equalsIgnoreCase(ImputeDialog.strings[15])) ||
				(groupName.equalsIgnoreCase(ImputeDialog.strings[21])) ||
				(groupName.equalsIgnoreCase(ImputeDialog.strings[20]))) {
				// show the error message
				JOptionPane.showMessageDialog(null, ImputeDialog.strings[22], " ", JOptionPane.ERROR_MESSAGE);
				// return failure
				return false;
			}

			// the weight field is not used when the box is checked or the label flag is set
			boolean mode = this.weightCheckBox.isSelected() || this.hasLabel;
			if (mode && this.hasTarget) {
				// call the first column estimation routine
				return this.estimateFirstColumn();
			}
			
			else if (!mode && this.hasTarget) {
				// call the weighted two column estimation routine
				return this.estimateTwoColumns();
			}

			else if (mode && !this.hasTarget) {
				// call the summed distance estimation routine
				return this.estimateAbsSum();
			}
			// no estimation applies to the remaining combination
			else {
				// return failure
				return false;
			}
		}
		catch(Exception e) { ErrorLogger.log(e); }
		
		// return failure
		return false;
	}

	// Callback for button actions
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// check if source is the OK button
			if (e.getSource() == this.okButton) {
				// check for valid inputs
				if (!this.validateSelection()) {
					// return as invalid inputs still exist
					return;
				}
				
				// dispose of the dialog
				this.dispose();
			}
			
			// check if source is the weight check box
			else if (e.getSource() == this.weightCheckBox) {
				// if the box is checked then disable the weight field selection
				this.weightSelector.setEnabled(!this.weightCheckBox.isSelected());
			}
			
			// check if source is the Cancel button
			else if (e.getSource() == this.cancelButton) {
				// dispose of the dialog
				this.dispose();
			}
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
	}

	// Mode of the dialog, selects the table to work on
	protected String mode;

	// Reference to the application context
	protected AppContext4 workspace;

	// data control object
	protected DataTable table;

	// main button
	protected JButton cancelButton = new JButton(ImputeDialog.strings[12]);
	protected JButton okButton = new JButton(ImputeDialog.strings[6]);

	// dialog controls
	protected StringComboBox sourceSelector = new StringComboBox();
	protected StringComboBox targetSelector = new StringComboBox();

	// not used by the dialog
	protected int rowIndex;
	// result of checking the label column
	protected boolean hasLabel;
	// not used by the dialog
	protected int colIndex;
	// result of checking the target column
	protected boolean hasTarget;

	// dialog controls
	protected StringComboBox inputSelector = new StringComboBox();
	protected StringComboBox secondSelector = new StringComboBox();
	protected StringComboBox weightSelector = new StringComboBox();
	protected JCheckBox weightCheckBox = new JCheckBox(ImputeDialog.strings[16]);

	// dialog controls
	protected StringComboBox groupSelector = new StringComboBox();

	// strings used by the dialog, decoded once when the class is loaded
	private static final String[] strings;
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] c = encoded[i].toCharArray();
			for (int j = 0; j < c.length; j++) {
				int m;
				switch (j % 5) {
					case 0: m = 52; break;
					case 1: m = 18; break;
					case 2: m = 38; break;
					case 3: m = 24; break;
					default: m = 77; break;
				}
				c[j] = (char)(c[j] ^ m);
			}
			strings[i] = new String(c).intern();
		}
	}
}
