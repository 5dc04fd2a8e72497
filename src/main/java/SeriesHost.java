/**
 * Owner of the IndexSlot that keeps a reference to it.
 */
public interface SeriesHost {
}
