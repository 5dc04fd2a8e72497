/*
 * Orders records ascending by the double stored at one field column, chosen through the public
 * column field, which starts at 0.
 */
import java.util.Comparator;

public class DoubleColumnComparator implements Comparator<Record> {
    
    public int column;
    
    public DoubleColumnComparator() {
        column = 0;
    }
    
    /**
     * A NaN on either side fails both tests and counts as equal, and any read exception is logged
     * and also returns 0.
     */
    @Override public int compare(Record left, Record right) { try {
        
        double x = left.getField().getDouble(column);
        double y = right.getField().getDouble(column);
            
        if (x > y) {
            return 1;
        }
            
        else if (x < y) {
            return -1;
        }
            
        return 0;
        
    } catch (Exception error) { ErrorLog.log(error); } return 0; }
}
