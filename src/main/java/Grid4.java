/*
 * Keys each value by the whole list of keys passed, so a lookup matches only when the keys agree
 * in number, order and equals. Storing again under equal keys replaces the old value. getEntries
 * returns a new list in no set order.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A sparse map from a tuple of keys (cell indices, ids) to a value.
 */
public class Grid4<T> {

	protected HashMap<List<Object>, T> cells = new HashMap<List<Object>, T>();

	public void put(T value, Object... keys) {
		this.cells.put(Arrays.asList(keys), value);
	}

	public T get(Object... keys) {
		return this.cells.get(Arrays.asList(keys));
	}

	public boolean contains(Object... keys) {
		return this.cells.containsKey(Arrays.asList(keys));
	}

	public void clear() {
		this.cells.clear();
	}

	public ArrayList<T> getEntries() {
		return new ArrayList<T>(this.cells.values());
	}
}
