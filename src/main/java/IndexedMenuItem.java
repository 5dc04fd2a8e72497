/*
 * A JMenuItem that carries the int index passed to its constructor.
 */
import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem {

	public int index = -9999;

	public IndexedMenuItem(int aIndex) {
		index = aIndex;
	}
}
