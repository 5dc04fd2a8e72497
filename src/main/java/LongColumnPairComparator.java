/*
 * Compares records first by a long in primaryColumn and, when those match, by a long in
 * secondaryColumn. Both column fields are public and default to 0.
 */
import java.util.Comparator;

public class LongColumnPairComparator implements Comparator<Record> {
    
    public int primaryColumn;
    public int secondaryColumn;
    
    public LongColumnPairComparator() {
        primaryColumn = 0;
        secondaryColumn = 0;
    }
    
    /**
     * An exception from either field read is logged, and the method then falls through to return
     * 0, treating the records as equal.
     */
    @Override public int compare(Record left, Record right) { try {
        
        long x = left.getField().getLong(primaryColumn);
        long y = right.getField().getLong(primaryColumn);
            
        if (x > y) {
            return 1;
        }
            
        else if (x < y) {
            return -1;
        }
        
        else {
               
            // Secondary values are read only after the primary values tie, e.g. (5,2) against
            // (5,1) returns 1.
            x = left.getField().getLong(secondaryColumn);
            y = right.getField().getLong(secondaryColumn);
                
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
