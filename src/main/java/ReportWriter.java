/*
 * Writes one text line per processed table row to a BufferedWriter. The constructor stores the
 * output options and resolves the source column, and prepare does nothing. Each process call reads
 * that column's float for the current row and formats a line from it. With the detail option, that
 * line uses two further columns; otherwise it uses the inherited x1, y1, x2, y2 values. The line
 * is then written with a trailing newline.
 */
import java.io.BufferedWriter;

public class ReportWriter extends Cell
{	protected int columnIndex;
	protected BufferedWriter out;
	/**
	 * When set, a failed or incomplete row reports -9999 instead of its value.
	 */
	protected boolean blankOnError;
					
	protected boolean includeDetail;
	protected boolean includeSummary;
	public ReportWriter(
			Host host,
			DataTable table,
			BufferedWriter out,
			String sourceColumnName,
			boolean blankOnError,
			boolean includeSummary,
			boolean includeDetail )
	{	try {
			this.includeSummary = includeSummary;
			this.includeDetail = includeDetail;
			this.blankOnError = blankOnError;
			this.host = host;
			this.out = out;
			this.table = table;
			// If this lookup throws, the exception is only logged and columnIndex keeps its
			// default 0.
			columnIndex =  table.getColumnIndex( sourceColumnName );
		}
		catch ( Exception e ) {
			ErrorLog.log(e);
		}
	}
				
	@Override
	public void prepare()
	throws Exception
	{
	}
				
	/**
	 * -9999 means the detail column has not been looked up yet; the first detail call resolves it
	 * and caches it.
	 */
	protected int cachedIndexA = -9999;
	protected int cachedIndexB = -9999;
				
	@Override
	public void process()
	throws Exception
	{	try {
			//// Fetch the current summary value:
			
			float sumValue = table.getFloat( this.row, this.columnIndex );
			if( ( failed || incomplete ) && blankOnError )
				sumValue = -9999;
			
			///// Add to the summary:
			
			String text = "";
			
			// Detail overrides summary when both flags are set; with neither flag, text stays
			// empty and a blank line is written.
			if( includeSummary )
				text = String.format(
							messages[0],
							(int) x1,
							(int) y1,
							(int) x2,
							(int) y2,
							sumValue
						);
			
			///// Replace with a detailed record if requested:
			
			if( includeDetail )
			{	if( cachedIndexA < 0 )
					cachedIndexA =
						table.getColumnIndex( messages[1] );
				if( cachedIndexB < 0 )
					cachedIndexB =
						table.getColumnIndex( messages[3] );
				
				int a = table.getInt( row, cachedIndexA );
				int b = table.getInt( row, cachedIndexB );
				
				text = String.format(
							messages[2],
							a, b,
							sumValue
						);
			}
			
			out.write( text );
			out.newLine();
		}
		catch ( Exception e ) {
			ErrorLog.log(e);
			// The exception is rethrown after logging so the caller sees the failure.
			throw e;
		}
	}

	private static final String[] messages;
	static
	{	final String[] database = new String[4];
		{{}
			// Each pass XORs the characters of s with five fixed values chosen by position mod 5,
			// interns the result and stores it in slot j, stopping after slot 3.
			String s = "";
			int j = -1;
			do
			{	j++;
				char[] a =
					s.toCharArray();
				int i = a.length;
					int b = 0;
				if (i > 0) do
				{	if( i <= 1 )
					{	a[b] = (char)( a[b] ^ (
							( b % 5 ) == 0 ? 20 : (
							( b % 5 ) == 1 ? 23 : (
							( b % 5 ) == 2 ? 26 : (
							( b % 5 ) == 3 ? 56 : 66 )))));
						break;
					}
					else
					{	a[b] = (char)( a[b] ^ (
							( b % 5 ) == 0 ? 20 : (
							( b % 5 ) == 1 ? 23 : (
							( b % 5 ) == 2 ? 26 : (
							( b % 5 ) == 3 ? 56 : 66 )))));
					}
				}
				while( ++b != i );
				s = new String( a ).intern();
				if( j == 0 )
					database[0] = s;
				else if( j == 1 )
					database[1] = s;
				else if( j == 2 )
					database[2] = s;
				else
				{	database[3] = s;
					break;
				}
				s = "";
			}
			while( 1 == 1 );
		}
		messages = database;
	}
}
