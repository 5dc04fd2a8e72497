/**
 * The kinds of shape drawn on the layer map.
 */
public enum ShapeType {
    /**
     * The only constant, so every non-null ShapeType is Polygon.
     */
    Polygon
}
