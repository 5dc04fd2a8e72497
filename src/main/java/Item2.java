// One layer of a Dataset2 (a velocity model): its kind, name and flags.
public class Item2 {

    /**
     * Shared by all layers. Each new layer takes the next id, so ids run 1, 2, 3 in creation order
     * and are never reused.
     */
    protected static int nextId = 1;

    protected ItemType type;
    protected final Dataset2 owner;
    protected final int id;
    protected String name = "";
    protected Boolean primaryFlag = Boolean.FALSE;
    protected Boolean secondaryFlag = Boolean.FALSE;
    protected Boolean statusFlag = Boolean.FALSE;

    public Item2(ItemType type, Dataset2 owner) {
        this.type = type;
        this.owner = owner;
        this.id = nextId++;
    }

    public int getId() {
        return id;
    }

    public Dataset2 getOwner() {
        return owner;
    }

    // Position of the layer in its owner.
    public int getIndex() {
        // Asked of the owner on every call rather than stored, so it reflects the owner's current
        // order.
        return owner.indexOf(this);
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
        // Each setter stores its value and then notifies the owner's observers; the getters notify
        // nothing.
        owner.notifyObservers();
    }

    public String getName() {
        return name;
    }

    public Boolean getPrimaryFlag() {
        return primaryFlag;
    }

    public void setPrimaryFlag(Boolean value) {
        primaryFlag = value;
        owner.notifyObservers();
    }

    public Boolean getSecondaryFlag() {
        return secondaryFlag;
    }

    public void setSecondaryFlag(Boolean value) {
        secondaryFlag = value;
        owner.notifyObservers();
    }

    public Boolean getStatusFlag() {
        return statusFlag;
    }

    // A layer needs a name.
    public boolean isValid() {
        // The name needs at least one non-blank character, so a name of only spaces is invalid.
        return name != null && name.trim().length() > 0;
    }

    // The quantities the layer holds values of.
    public Quantity[] getQuantities() {
        // Every layer gets the same full list of Quantity constants.
        return Quantity.values();
    }

    // The column of the owner's tables holding the quantity of this layer.
    public QuantityEntry getEntry(Quantity quantity) {
        // The column name is built from the layer's current index, so an entry made after the
        // layer moves names a different column.
        return new QuantityEntry(this, owner.columnName(getIndex(), quantity));
    }
}
