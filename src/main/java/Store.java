/**
 * The calibration's data store, opened on its data path.
 */
public class Store {

	/**
	 * Kept as given; the constructor neither checks nor opens it.
	 */
	protected String path;

	public Store(String path) {
		this.path = path;
	}
}
