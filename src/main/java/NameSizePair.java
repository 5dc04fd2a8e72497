/**
 * Holds a name paired with a long size, both set by the constructor.
 */
public class NameSizePair
{
	/**
	 * constructor
	 */
	public NameSizePair(String name, long size)
	{
		this.name = name;
		this.size = size;
	}
	public String name = "";
	public long size = 0L;
}
