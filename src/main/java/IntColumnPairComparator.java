/*
 * Orders records by an int primary column and breaks ties with an int secondary column. Both are
 * public and start at 0, so by default the tie-break rereads the same column.
 */
import java.util.Comparator;

public class IntColumnPairComparator implements Comparator<Record> {
    
    public int primaryColumn;
    public int secondaryColumn;
    
    public IntColumnPairComparator() {
        primaryColumn = 0;
        secondaryColumn = 0;
    }
    
    /**
     * Any exception while reading a field is logged and the pair is reported equal (0).
     */
    @Override public int compare(Record left, Record right) { try {
        
        int x = left.getField().getInt(primaryColumn);
        int y = right.getField().getInt(primaryColumn);
            
        if (x > y) {
            return 1;
        }
            
        else if (x < y) {
            return -1;
        }
        
        else {
               
            // Reached only on a primary tie: rows (3,7) and (3,9) tie on 3, then 7 < 9 gives -1.
            x = left.getField().getInt(secondaryColumn);
            y = right.getField().getInt(secondaryColumn);
                
            if (x > y) {
                return 1;
            }
                
            else if (x < y) {
                return -1;
            }
        }
            
        return 0;
        
    } catch (Exception error) { ErrorLog.log(error); } return 0; }
}
