/**
 * How a plot lays out its axes: a map (equal scales, y up), a plain plot (y up)
 * or a section (y growing downwards).
 */
public enum BasemapType {
    Basemap,
    /**
     * Normal and Inverted differ only in the direction of y.
     */
    Normal,
    Inverted
}
