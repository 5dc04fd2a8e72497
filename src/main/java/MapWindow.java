/**
 * Owner of a ScaleOptionsPanel.
 */
public class MapWindow {

	// When set, loops stop after their first item.
	public static boolean singlePass = false;
}
