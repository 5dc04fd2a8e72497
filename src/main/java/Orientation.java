/**
 * Direction in which a FormPanel lays out its components.
 */
public enum Orientation {
    /**
     * FormPanel takes one of these in its constructor; NumberField passes Horizontal.
     */
    Horizontal,
    Vertical
}
