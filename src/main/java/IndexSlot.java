/**
 * Holds an index range, two flags, coordinates and a weight for its owner; both indices start at
 * -9999 and both flags false.
 */
public class IndexSlot {
	public int startIndex;
	public int endIndex;
	public boolean active;
	public boolean dirty;
	public double xValue;
	public double yValue;
	public double weight;
	final SeriesHost owner;

	protected IndexSlot(SeriesHost varientNumberHandler) {
		this.owner = varientNumberHandler;
		this.startIndex = -9999;
		this.endIndex = -9999;
		this.active = false;
		this.dirty = false;
	}
}
