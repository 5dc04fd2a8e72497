/*
 * Orders Item objects by ascending numeric sortKey; equal keys compare as 0, and so does any
 * exception thrown while reading the keys, which is logged first.
 */
import java.util.Comparator;

/**
 * Utility for comparing items
 */
public class ItemComparator implements Comparator<Item> {
    /**
     * Compare items by sort key
     */
    @Override
    public int compare(Item aitem, Item item2)
    {
        int ret=0;

        try {

            if (aitem.sortKey < item2.sortKey)
            {
                ret=-1;
            }
            else if (aitem.sortKey > item2.sortKey)
            {
                ret=1;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return ret;
    }
}
