/**
 * Table pane backed by a RowTableModel, with columns 0 and 1 set to 400 and 800 wide.
 */
public class ColumnSizedTable extends TableScrollPane
	{
	public ColumnSizedTable()
		{
		try{table.setModel(new RowTableModel(this));
			setColumnWidth(0,400);
			setColumnWidth(1,800);
			}
		catch(Exception e){ErrorLogger.log(e);}
		}
	}
