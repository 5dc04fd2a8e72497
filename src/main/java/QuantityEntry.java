/**
 * One quantity of one layer (an Item2), as listed in the layer selection: the layer and the key of
 * the quantity's column.
 */
public class QuantityEntry {
    protected Item2 item;
    protected String key;

    public QuantityEntry(Item2 item, String key) {
        this.item = item;
        this.key = key;
    }

    public Item2 getItem() {
        return item;
    }

    public String getKey() {
        return key;
    }

    // The range of the entry's values.
    public Axis getAxis() throws Exception {
        // Looks the range up on the owner of the layer by the column key, not on the layer itself;
        // any failure of that lookup goes to the caller.
        return item.getOwner().getAxis(key);
    }
}
