/**
 * Marks the current DataTable row as removed by writing -9999 into one chosen column, judged by a
 * tracker's evaluation of source and receiver rows. The column is resolved once in the
 * constructor, and each process() call handles one row and counts its removals in removedCount.
 * Values below -200, including rows removed earlier, are skipped.
 */
public class CheckedFilter extends Cell
{
	public boolean checkDistance = false;
	public boolean removeWhenFlagged = false;
	public boolean removeWhenEnabled = false;
	public boolean removeWhenMarked = false;
	protected int rowIndex;
	public int removedCount = 0;
	
	
	public CheckedFilter(DataTable rows, String filterColumn) throws Exception
	{
		try
		{
			this.table = rows;
			if(rows.hasColumn(filterColumn))
			{
				this.rowIndex = rows.getColumnIndex(filterColumn);
			}
			else
			{
				// A negative index makes process() return at once, so the table is never changed.
				this.rowIndex = -999;
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	@Override
	public void prepare() throws Exception
	{

	}
	
	@Override
	public void process() throws Exception
	{
		try
		{
			if(this.rowIndex < 0) { return; }
			float rowId = this.table.getFloat(this.row, this.rowIndex);
			if(rowId < -200) { return; }

			this.tracker.evaluate(this.sourceRow, this.sourceRow, this.receiverRow);
			// With no count, the three remove flags are tried in order and at most one removal
			// happens.
			if(this.tracker.count < 1) 
			{ 
				if(this.removeWhenFlagged)
				{
					this.table.setFloat(this.row, this.rowIndex, -9999.0F);
					removedCount++;
				}
				else if(this.removeWhenEnabled && this.tracker.enabled)
				{
					this.table.setFloat(this.row, this.rowIndex, -9999.0F);
					removedCount++;
				}
				else if(this.removeWhenMarked && this.tracker.marked)
				{
					this.table.setFloat(this.row, this.rowIndex, -9999.0F);
					removedCount++;
				}
				return; 
			}

			if(this.checkDistance == false) { return; }

			// Example: reference 10, value 13.5 and threshold 3 give a delta of 3.5, so the row is
			// removed.
			double delta = Math.abs(this.tracker.reference - rowId);
			double snipThreshold = this.tracker.threshold();
			try
			{
				if(delta > snipThreshold)
				{
					this.table.setFloat(this.row, this.rowIndex, -9999.0F);
					removedCount++;
				}
			}
			catch(Exception ex)
			{
				throw ex;
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
}
