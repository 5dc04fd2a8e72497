/**
 * Owner of the Histogram that keeps a reference to it.
 */
public interface HistogramOwner {
}
