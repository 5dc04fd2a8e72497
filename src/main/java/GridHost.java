/**
 * The owner of a GridBounds2.
 */
public class GridHost {
}
