/**
 * A trace collected at a SampleLine point: its line, trace and channel
 * numbers and its samples scaled to shorts by factor.
 */
public class Sample {

	public int line;
	public int trace;
	public int channel;
	public float factor;
	/**
	 * One short per sample; null until assigned.
	 */
	public short[] data;
}
