/*
 * Wraps a JTable whose EntryTableModel reads the current Model's entries list directly. There is
 * one row per double array and a fixed ENTRY_LENGTH columns headed 1, 2, 3 and so on, and every
 * cell is editable. An edited cell is parsed into its array, and the model's notifier is told.
 * refresh, commitEdits and cleanUp let the owner resync the table, push an open edit into the
 * model, or drop both the edit and the model.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the parameter entries of a Model in a table, one source a row.
 */
public class ParameterEditor extends JPanel {

	protected Model model;
	protected JTable table = new JTable();
	protected EntryTableModel tableModel = new EntryTableModel();

	public ParameterEditor(Model model, DataKind kind) {
		super(new BorderLayout());
		try {
			this.model = model;
			this.table.setModel(this.tableModel);
			this.add(new JScrollPane(this.table), BorderLayout.CENTER);
			// String.valueOf shows a null kind as the text null.
			this.setBorder(BorderFactory.createTitledBorder(String.valueOf(kind)));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Shows the model's entries again, after the model was loaded or saved. */
	public void refresh() {
		// A structure change makes the JTable rebuild its columns and rows from the table model.
		this.tableModel.fireTableStructureChanged();
	}

	/** Ends an edit in progress so that its value reaches the model. */
	public void commitEdits() {
		if (this.table.isEditing()) {
			this.table.getCellEditor().stopCellEditing();
		}
	}

	/** Drops a pending edit and lets go of the model. */
	public void cleanUp() {
		// Cancelling first keeps a pending edit from being written into the model that is about to
		// be released. With the model null, getRowCount then reports no rows.
		if (this.table.isEditing()) {
			this.table.getCellEditor().cancelCellEditing();
		}
		this.model = null;
		this.tableModel.fireTableStructureChanged();
	}

	protected class EntryTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return model == null ? 0 : model.entries.size();
		}

		@Override
		public int getColumnCount() {
			return Model.ENTRY_LENGTH;
		}

		@Override
		public String getColumnName(int column) {
			return Integer.toString(column + 1);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		@Override
		public Object getValueAt(int row, int column) {
			double[] entry = model.entries.get(row);
			// An entry shorter than ENTRY_LENGTH shows empty cells past its end.
			if (column >= entry.length) {
				return "";
			}
			return Double.toString(entry[column]);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			try {
				double[] entry = model.entries.get(row);
				// Editing past the end of a short entry grows it to ENTRY_LENGTH and fills the new
				// places with NaN. Example: entry {1,2,3}, ENTRY_LENGTH 5, column 4 set to 9 gives
				// {1,2,3,NaN,9}.
				if (column >= entry.length) {
					double[] grown = new double[Model.ENTRY_LENGTH];
					java.util.Arrays.fill(grown, Double.NaN);
					System.arraycopy(entry, 0, grown, 0, entry.length);
					entry = grown;
					model.entries.set(row, entry);
				}
				try {
					entry[column] = Double.parseDouble(String.valueOf(value).trim());
				} catch (NumberFormatException ex) {
					// Text that is not a number stores NaN.
					entry[column] = Double.NaN;
				}
				model.notifier.notifyListeners(model, null);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
}
