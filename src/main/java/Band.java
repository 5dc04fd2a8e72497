/**
 * The edit history of a region.
 */
public class Band {
}
