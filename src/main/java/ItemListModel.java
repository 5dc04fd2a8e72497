/**
 * List of the items of a pick panel, made with or without its flag set; its Locations refer to it.
 */
public class ItemListModel {
    protected boolean flag;

    /**
     * Makes the list with its flag unset, as passing false does.
     */
    public ItemListModel() {
        this(false);
    }

    public ItemListModel(boolean flag) {
        this.flag = flag;
    }
}
