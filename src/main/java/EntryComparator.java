/*
 * Orders FixedColumn entries by name, then by unit when names are equal; any exception is logged
 * and the pair counts as equal.
 */
import java.util.Comparator;

public class EntryComparator implements Comparator<FixedColumn>
{
	@Override
	public int compare(FixedColumn x, FixedColumn y)
	{
		try
		{
			// order by name, then by unit
        	if (x.name.equals(y.name))
        	{
        		return x.unit.compareTo(y.unit);
        	}
        	return x.name.compareTo(y.name);
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}

		return 0;
	}
}
