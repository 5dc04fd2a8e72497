// A node of the project tree (ProjectTreeModel) standing for one profile item of the project:
// its item and the quantity it holds.
public class ProfileNode {
    protected Item2 item;
    protected Quantity quantity;

    /**
     * Keeps both references as given, without null checks.
     */
    public ProfileNode(Item2 item, Quantity quantity) {
        this.item = item;
        this.quantity = quantity;
    }

    public Item2 getItem() {
        return item;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        // String.valueOf gives the text null for a missing quantity instead of throwing.
        return String.valueOf(quantity);
    }
}
