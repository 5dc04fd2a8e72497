/**
 * A scroll pane whose table uses a RowTableModel, with columns 400 and 800 wide.
 */
public class RowTable extends TableScrollPane
{
  public RowTable()
  {
    try
    {
      this.table.setModel(new RowTableModel(this));
      setColumnWidth(0, 400);
      setColumnWidth(1, 800);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
}
