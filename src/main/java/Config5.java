/**
 * A region definition: whether it is used, how many errors its check found,
 * where calculations apply relative to it, its name, the name of the active
 * region and the grid it is built from.
 */
public class Config5 {

	public boolean enabled = false;
	public int errorCount = 0;
	public CalcMode mode = CalcMode.NotUsed;
	public String name = "";
	public String activeName = "";
	public String source = "";

	/**
	 * Reports only the enabled field; a region with a non-zero error count or NotUsed mode can
	 * still report true.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
}
