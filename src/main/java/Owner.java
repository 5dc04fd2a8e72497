/**
 * Owner of the ChartModel that keeps a reference to it.
 */
public interface Owner {
}
