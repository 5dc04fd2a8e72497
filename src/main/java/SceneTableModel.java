/*
 * Exposes a list of Config8 records as a six-column Swing table. Column 0 shows the record's name
 * read-only, and columns 1 to 5 show and edit its five integer values as text. Header texts come
 * from the decoded strings table, and errors in every accessor are logged instead of thrown.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SceneTableModel extends AbstractTableModel {
    /**
     * Public and changed directly by callers; getRowCount follows its size.
     */
    public ArrayList<Config8> rows = new ArrayList<Config8>();

    private static final String[] strings;

    // UI strings are stored XOR-masked with a repeating five-value key.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            strings[index] = decode(encoded[index]);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0: mask = 52; break;
                case 1: mask = 34; break;
                case 2: mask = 125; break;
                case 3: mask = 108; break;
                default: mask = 60; break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * A null name throws inside the try, which is logged and answered with true.
     */
    public boolean isSameName( String name ) {
    	try {
    		return name.equalsIgnoreCase( strings[0] );
    	} catch (Exception e) {
    		ErrorLogger.log(e);
    		return true;
    	}
    }

    public void setValueAt( Object value, int row, int column ) {
    	try {
	        // Only String values are accepted; null and anything else are ignored without a log
	        // entry.
	        if( value == null )
	            return;
	        else if( !( value instanceof String ) )
	            return;
	
	        String text = (String)value;
	        // rows.get runs before the column check, so a bad row index is logged even for column
	        // 0.
	        Config8 state = rows.get( row );
	        
	        if( column == 0 )
	            return;

	        // Negative numbers are clamped to zero, e.g. "-5" stores 0; non-numeric text throws
	        // NumberFormatException, which is logged and leaves the record unchanged.
	        int frequency= Math.max( 0, Integer.parseInt( text ) );
	        if( column == 1 )
	            state.firstValue= frequency;
	        if( column == 2 )
	            state.secondValue= frequency;
	        if( column == 3 )
	            state.thirdValue= frequency;
	        if( column == 4 )
	            state.fourthValue= frequency;
	        if( column == 5 )
	            state.fifthValue= frequency;
    	} catch (Exception e) {
    		ErrorLogger.log(e);
    	}
    }

    /**
     * Column 0 is read-only, which matches setValueAt returning early for it.
     */
    public boolean isCellEditable(int row, int column) { return column == 0 ? false : true; }

    public String getColumnName(int column) {
    	try {	
    		// Column indexes map to strings entries out of order, e.g. column 1 uses strings[4];
    		// any column outside 0 to 5 falls through to strings[8].
    		if (column == 0) return strings[5];
	        else if (column == 1) return strings[4];
	        else if (column == 2) return strings[2];
	        else if (column == 3) return strings[7];
	        else if (column == 4) return strings[6];
	        else if (column == 5) return strings[3];
    		return strings[8];
    	} catch(Exception e) {
    		ErrorLogger.log(e);
    		return strings[1];
    	}
    }

    public int getRowCount() { return rows.size(); }
    public int getColumnCount() {  return 6;  }

    public Object getValueAt(int row, int column) {
    	try {	
	        Config8 threeDScene = rows.get( row );
	        
	        // Columns 1 to 5 read firstValue to fifthValue in order, the same mapping setValueAt
	        // writes.
	        if (column == 0) return threeDScene.name;
	        else if (column == 1) return Integer.toString( threeDScene.firstValue );
	        else if (column == 2) return Integer.toString( threeDScene.secondValue );
	        else if (column == 3) return Integer.toString( threeDScene.thirdValue );
	        else if (column == 4) return Integer.toString( threeDScene.fourthValue );
	        
	        else if (column == 5) return Integer.toString( threeDScene.fifthValue );
	        
	        // Reached only for column numbers outside 0 to 5.
	        return strings[1];
    	} catch (Exception e) {
    		ErrorLogger.log(e);
    		return strings[1];
    	}
    }
}
