import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The Class TableScrollPane presents a JTable within a JScollPane.
 */
public class TableScrollPane extends JScrollPane {
	
	protected JTable table = new JTable();

	/**
	 * Gets the custom table.
	 *
	 * @return the table
	 */
	public JTable getTable() {
		return table;
	}
	
	/**
	 * Instantiates a new table scroll pane which allows the contents of a custom table to be modelled.
	 */
	public TableScrollPane() {
		super();

		try {
			// set defaults
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			// always show both scroll bars
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			setViewportView(table);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Sets the width of a column  within the table controlled by the scroll pane.
	 *
	 * @param	column	the column to adjust
	 * @param	width	the width to set
	 */
	public void setColumnWidth(int column, int width) {
		try {	
			TableColumnModel model1 =  table.getColumnModel();
			try {
				if (column < 0 || column >= model1.getColumnCount())
					return;
			}
			catch (Exception ex) {
				throw ex;
			}
			
			TableColumn c = model1.getColumn(column);

			c.setPreferredWidth(width);
			c.setMinWidth(width);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Lays the table out again after its columns changed.
	 */
	public void relayout() {
		try {
			table.createDefaultColumnsFromModel();
			table.revalidate();
			revalidate();
			repaint();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Shows a column of a data table: when the view shows that table, it lays its columns out
	 * again (the column may be new) and scrolls to the column.
	 */
	public void showColumn(DataTable data, String column) {
		try {
			if (!(table.getModel() instanceof RowTableModel) || ((RowTableModel) table.getModel()).data != data)
				return;
			((RowTableModel) table.getModel()).fireTableStructureChanged();
			int col = data.getColumnIndex(column);
			if (col >= 0)
				table.scrollRectToVisible(table.getCellRect(0, col, true));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
