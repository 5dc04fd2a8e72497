/**
 * An item with a name, watched by an ItemNameListener.
 */
public interface NamedItem {
}
