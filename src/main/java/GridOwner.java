/**
 * Owner of an AngularGrid and of its cells.
 */
public interface GridOwner {
}
