/**
 * The owner of SeriesStyle3 entries.
 */
public class SeriesSet {
}
