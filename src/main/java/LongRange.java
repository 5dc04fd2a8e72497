/**
 * Pairs a public low and high long, both set by the constructor.
 */
public class LongRange 
{
	public LongRange(long low, long high)
	{
		this.low = low;
		this.high = high;
	}
	public long low = 0;
	public long high = 0;
}
