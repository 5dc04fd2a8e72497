/**
 * The quantities a layer of a velocity model holds values of.
 */
public enum Quantity {
    /**
     * The declaration order sets each constant's ordinal and its place in values().
     */
    Elevation,
    Velocity
}
