/**
 * Shape of a point marker.
 */
public enum MarkerShape {
    /**
     * Code that stores ordinal() values depends on this order; new shapes belong at the end.
     */
    FilledOval,
    FilledSquare,
    HollowOval,
    Plus,
    X
}
