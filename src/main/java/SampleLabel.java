/**
 * Builds display text for the Dataset2's current sample. The constructor finds named columns in
 * the primary and secondary tables and leaves -1 where a table or column is missing. toString
 * formats a value and count from the secondary table when the selection is valid and in range.
 * Otherwise it tries the primary table and then falls back to a fixed string. Errors are logged
 * and return another fixed string.
 */
public class SampleLabel {
	// presents model selection from chart
	String key;

	/**
	 * A value of -1 means the column was not found, and the accessors then return 0 instead of
	 * reading.
	 */
	int countColumn = -1, valueColumn = -1;
	int secondaryCountColumn = -1, secondaryValueColumn=-1;
	
	DataTable primaryTable, secondaryTable;
	Dataset2 source;

	public SampleLabel(Dataset2 src) {try {
		
		this.source = src;
		primaryTable = src.primaryTable();
		secondaryTable = src.secondaryTable();
		key = strings[0];
	
		// If either table is null, all four indices stay -1 and toString only ever shows zeros or
		// fallback text.
		if(secondaryTable==null) return;
		if(primaryTable==null) return;
		
		if(secondaryTable.hasColumn(key)) countColumn = secondaryTable.getColumnIndex(key);
		if(primaryTable.hasColumn(key)) valueColumn = primaryTable.getColumnIndex(key);
		if(secondaryTable.hasColumn(strings[2])) secondaryCountColumn = secondaryTable.getColumnIndex(strings[2]);
		if(primaryTable.hasColumn(strings[1])) secondaryValueColumn = primaryTable.getColumnIndex(strings[1]);
	} catch(Exception ex) {ErrorLogger.log(ex);}}
	
	@Override
	public String toString() {try {
		SampleRef sel = source.current();
		if(sel.valid) {
			int count = source.secondaryTable().getRowCount();
			// For example, with 5 secondary rows an index of 3 formats that row, and an index of 7
			// falls through.
			if((sel.index >=0) &&(sel.index <count)) {
				double value = valueAt(sel.index);
				int count2 = countAt(sel.index);
				return strings[9] + String.format(strings[8], value) + strings[5] + Integer.toString(count2);
			}
			// A valid but out-of-range selection returns the fixed text, except in debug mode,
			// which tries the primary table instead.
			if(!Dataset2.debug) return strings[3];
		}
		
		int count = source.primaryTable().getRowCount();
		// The range is checked against the primary table's own row count, since both tables can
		// differ in length.
		if((sel.index >=0) &&(sel.index <count)) {
			double value = secondaryValueAt(sel.index);
			int count2 = secondaryCountAt(sel.index);
			return strings[6] + String.format(strings[8], value) + strings[4] + Integer.toString(count2);
		}
		
		return strings[3];
	} catch(Exception ex) {ErrorLogger.log(ex); return strings[7];} }

	/**
	 * countColumn was looked up in the secondary table, so this reads that table's column and
	 * returns 0 when it was missing.
	 */
	public double valueAt(int index) throws Exception {
		double result = 0;
		if(countColumn >=0) result = secondaryTable.getDouble(index,countColumn);
		return result;
	}
	
	/**
	 * Reads the primary table's column found under the same key, and returns 0 when it was
	 * missing.
	 */
	public double secondaryValueAt(int index) throws Exception {
		double result = 0;
		if(valueColumn >=0) result = primaryTable.getDouble(index,valueColumn);
		return result;
	}
	
	public int countAt(int index) throws Exception {
		int result = 0;
		if(countColumn >=0) result = secondaryTable.getInt(index,secondaryCountColumn);
		return result;
	}
	
	public int secondaryCountAt(int index) throws Exception {
		int result = 0;
		if(countColumn >=0) result = primaryTable.getInt(index,secondaryValueColumn);
		return result;
	}
	
	// strings are stored XOR-masked
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i=0;i<chars.length;++i) {
			int mask;
			switch(i%5) {
			case 0: mask = 52; break;
			case 1: mask = 75; break;
			case 2: mask = 5; break;
			case 3: mask = 109; break;
			default: mask = 45; break;
			}
			chars[i] = (char)(chars[i]^mask);
		}
		return new String(chars).intern();
	}
	
	private final static String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
}
