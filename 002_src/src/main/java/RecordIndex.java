/**
 * Pairs rows of two tables by a composite key and reports repeated keys. The constructor does all
 * the work in one pass. First it builds a seven-column result table and resolves the key, the
 * optional second key and the optional filter columns in both inputs. Then it scans the primary
 * table: the first row for each (filter, key, second key) triple is indexed, and each later row
 * with the same triple adds a result row. Last, it files every secondary row under a group value
 * read from one of its columns and links each group to a matching primary row. Callers should
 * check isReady, and getError if it is false, before using getResultTable or getGroups.
 */
public class RecordIndex
{
	public boolean isReady()
	{	return ready;
	}
	
	/**
	 * Becomes true only as the constructor's last step, so it stays false after a missing-column
	 * return or a caught exception.
	 */
	protected boolean ready =
		false;
	
	/**
	 * Holds a message when a required column is absent; it stays empty when the constructor fails
	 * by exception instead.
	 */
	protected String error = "";
	public String getError()
	{	return error;
	}
	
	protected DataTable primaryTable;
	protected DataTable secondaryTable;
	protected DataTable resultTable;
	
	/**
	 * Column positions in each table use -9999 for an absent column, and the scans test for >= 0
	 * before reading.
	 */
	protected int primaryFilterCol;
	protected int primaryKey;
	protected int primarySecondKey;
	
	protected int secondaryFilterCol;
	protected int secondaryKey;
	protected int secondarySecondKey;
	
	public DataTable getResultTable()
	{	return resultTable;
	}
	
	/**
	 * Maps each (filter, key, second key) triple to the row number of the first primary row that
	 * carried it.
	 */
	protected Grid4<Integer> primaryIndex =
		new Grid4<Integer>();
	public Grid4<SlotList> getGroups()
	{	return groups;
	}
	/**
	 * Holds one SlotList per distinct group value in the secondary table, created the first time
	 * that value appears.
	 */
	protected Grid4<SlotList> groups =
		new Grid4<SlotList>();

	protected Grid4<String> strings;
	
	public RecordIndex(
			DataTable primaryTable,
			DataTable secondaryTable,
			Grid4<String> strings )
	{
		// Every position starts at the sentinel, so an early return leaves no half-set column
		// index.
		primaryFilterCol = -9999;
		primaryKey = -9999;
		primarySecondKey = -9999;
		
		secondaryFilterCol = -9999;
		secondaryKey = -9999;
		secondarySecondKey = -9999;
		
		try
		{	
			this.strings = strings;
			
			this.primaryTable = primaryTable;
			this.secondaryTable = secondaryTable;
			
			this.resultTable =
				new ArrayTableData();
			resultTable.setName( stringTable[7] );
			
			// Set up the result table's columns:
			int rXfiltColumn =
				resultTable.addColumn(
					stringTable[4],
					ColumnType.Int );
			int rXcolumn =
				resultTable.addColumn(
					stringTable[2],
					ColumnType.Int );
			int rXsecondColumn =
				resultTable.addColumn(
					stringTable[15],
					ColumnType.Int );
			int rYColumn =
				resultTable.addColumn(
					stringTable[16],
					ColumnType.Text );
			int rVColumn =
				resultTable.addColumn(
					stringTable[11],
					ColumnType.Int );
			int rSColumn =
				resultTable.addColumn(
					stringTable[5],
					ColumnType.Text );
			int rColumn =
				resultTable.addColumn(
					stringTable[1],
					ColumnType.Int );
			
			// The main key column must exist in both tables; without it an error is set and ready
			// stays false.
			if( !this.primaryTable.hasColumn( stringTable[2] ) )
			{	error = stringTable[12];
				return;
			}
			if( !this.secondaryTable.hasColumn( stringTable[10] ) )
			{	error = stringTable[9];
				return;
			}
			
			this.primaryKey =
				this.primaryTable.columnIndex( stringTable[2] );
			this.secondaryKey =
				this.secondaryTable.columnIndex( stringTable[10] );
			
			this.primarySecondKey = -9999;
			this.secondarySecondKey = -9999;
			
			// The second key is used only if the primary table has it, and then the secondary
			// table must have its counterpart. Otherwise both positions stay -9999 and every row
			// uses 0 for that part of the triple.
			if( this.primaryTable.hasColumn( stringTable[15] ) )
			{	if( !this.secondaryTable.hasColumn( stringTable[14] ) )
				{	error = stringTable[6];
					return;
				}
				this.primarySecondKey =
					this.primaryTable.columnIndex( stringTable[15] );
				this.secondarySecondKey =
					this.secondaryTable.columnIndex( stringTable[14] );
			}
			
			{
				this.primaryFilterCol = -9999;
				this.secondaryFilterCol = -9999;
				// Follows the same rule as the second key: optional in the primary table, but
				// required in the secondary table once the primary has it.
				if( this.primaryTable.hasColumn( stringTable[4] ) )
				{	if( !this.secondaryTable.hasColumn( stringTable[13] ) )
					{	error = stringTable[0];
						return;
					}
					this.primaryFilterCol =
						this.primaryTable.columnIndex( stringTable[4] );
					this.secondaryFilterCol =
						this.secondaryTable.columnIndex( stringTable[13] );
				}
			}
			
			// A and B are read from both the first-seen row and the current row; B is turned into
			// text through strings.
			final int A = this.primaryTable.columnIndex( stringTable[8] );
			final int B = this.primaryTable.columnIndex( stringTable[3] );
			
			int key, secondKey, filterKey;
			for(int i = 0; i < this.primaryTable.rowCount(); i++)
			{	secondKey = filterKey = 0;
				key = this.primaryTable.getInt( i, this.primaryKey );
				if( this.primarySecondKey >= 0 )
					secondKey = this.primaryTable.getInt( i, this.primarySecondKey );
				if( this.primaryFilterCol >= 0 )
					filterKey = this.primaryTable.getInt( i, this.primaryFilterCol );
				
				// A repeat is always paired with the first row holding its triple, because the
				// index is not updated on a repeat. For example, with keys 5, 5, 5 in rows 0 to 2,
				// rows 1 and 2 each add a result row paired with row 0.
				if( primaryIndex.contains(
							filterKey,
							key,
							secondKey
						) )
				{	int index =
						(int) primaryIndex.get(
							filterKey,
							key,
							secondKey
						);
				
					int internal_name_1 =
						this.primaryTable.getInt( index, B );
					int int_pos_1 =
						this.primaryTable.getInt( index, A );
					String internal_name_2 =
						strings.get( internal_name_1 );
					
					int internal_name_3 =
						this.primaryTable.getInt( i, B );
					int int_pos_2 =
						this.primaryTable.getInt( i, A );
					String internal_name_4 =
						strings.get( internal_name_3 );
					
					// The current row fills the Y and V columns; the first-seen row fills S and
					// the last column.
					int row = resultTable.addRow();
						
					resultTable.setInt( row, rXfiltColumn, filterKey );
					resultTable.setInt( row, rXcolumn, key );
					resultTable.setInt( row, rXsecondColumn, secondKey );
						
					resultTable.setText( row, rYColumn, internal_name_4 );
					resultTable.setInt( row, rVColumn, int_pos_2 );
					
					resultTable.setText( row, rSColumn, internal_name_2 );
					resultTable.setInt( row, rColumn, int_pos_1 );
				} else
					primaryIndex.put( new Integer(i), filterKey, key, secondKey );
			}
			
			int col, j= 0;
			{	
				// Used to find the group for each secondary row:
				col = this.secondaryTable.columnIndex(
						stringTable[17]
					);
				
				// Secondary rows build their triple the same way as primary rows, including 0 for
				// absent parts, so they can look up the primary index directly.
				for(int i = 0; i < this.secondaryTable.rowCount(); i++ )
				{	int groupKey = this.secondaryTable.getInt( i, col );
					if( !groups.contains( groupKey ) )
					{	SlotList slot = new SlotList( groupKey );
						groups.put( slot, groupKey );
					}
					
					secondKey = filterKey = 0;
					key = this.secondaryTable.getInt( i, this.secondaryKey );
					if( this.secondarySecondKey >= 0 )
						secondKey = this.secondaryTable.getInt( i, this.secondarySecondKey );
					if( this.secondaryFilterCol >= 0 )
						filterKey = this.secondaryTable.getInt( i, this.secondaryFilterCol );
					
					// A matching row is appended to its group's count list. primaryRow is
					// overwritten on each match, so it ends as the primary row of the group's last
					// matching secondary row. j counts the secondary rows that have no match.
					if( primaryIndex.contains( filterKey, key, secondKey  ) )
					{	SlotList finder = groups.get( groupKey );
						finder.count.add( Integer.valueOf( i ) );
						finder.primaryRow =
							primaryIndex.get( filterKey, key, secondKey );
					} else j++;
				}
			}
			
			ready = true;
		}
		catch ( Exception e ) {
			// The exception is logged and not rethrown, which leaves ready false and error
			// possibly empty.
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Holds eighteen labels used as column names, the result table name and error messages; the
	 * static block below fills it once.
	 */
	private static final String[] stringTable;
	static
	{	final String[] database = new String[18];
		{{}
			// Each pass takes s as characters, XORs character b with one of five fixed values
			// chosen by b mod 5, interns the result and stores it in slot j. s is reset before the
			// next pass, and the loop breaks after slot 17.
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
							( b % 5 ) == 0 ? 79 : (
							( b % 5 ) == 1 ? 81 : (
							( b % 5 ) == 2 ? 104 : (
							( b % 5 ) == 3 ? 15 : 34 )))));
						break;
					}
					else
					{	a[b] = (char)( a[b] ^ (
							( b % 5 ) == 0 ? 79 : (
							( b % 5 ) == 1 ? 81 : (
							( b % 5 ) == 2 ? 104 : (
							( b % 5 ) == 3 ? 15 : 34 )))));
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
				else if( j == 3 )
					database[3] = s;
				else if( j == 4 )
					database[4] = s;
				else if( j == 5 )
					database[5] = s;
				else if( j == 6 )
					database[6] = s;
				else if( j == 7 )
					database[7] = s;
				else if( j == 8 )
					database[8] = s;
				else if( j == 9 )
					database[9] = s;
				else if( j == 10 )
					database[10] = s;
				else if( j == 11 )
					database[11] = s;
				else if( j == 12 )
					database[12] = s;
				else if( j == 13 )
					database[13] = s;
				else if( j == 14 )
					database[14] = s;
				else if( j == 15 )
					database[15] = s;
				else if( j == 16 )
					database[16] = s;
				else
				{	database[17] = s;
					break;
				}
				s = "";
			}
			while( 1 == 1 );
		}
		stringTable = database;
	}
}
