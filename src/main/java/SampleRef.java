/**
 * The current selection of a Dataset2: whether there is one, and the index of
 * the selected item.
 */
public class SampleRef {

	public boolean valid = false;
	/**
	 * Starts at -1 with valid false, so a new instance selects nothing.
	 */
	public int index = -1;
}
