/*
 * Orders FixedColumn values by ascending index, with equal indexes comparing as 0; any exception,
 * such as a null argument, is logged and also yields 0.
 */
import java.util.Comparator;

public class ValueComparator implements Comparator<FixedColumn>
{
	@Override
	public int compare(FixedColumn a, FixedColumn b)
	{
		try
		{
			if (a.index == b.index){
				return 0;
			}
			else if(a.index >= b.index){
				return 1;
			}
			return -1;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return 0;
	}
 }
