/**
 * The kind of an item (a layer) of a velocity model: a free layer, the base of the model,
 * or a refracting layer.
 */
public enum ItemType {
    /**
     * Declaration order gives Free, Base and Refracting the ordinals 0, 1 and 2.
     */
    Free,
    Base,
    Refracting
}
