// A leaf of the project tree (ProjectTreeModel) under a profile node.
public class ItemNode {
    protected ProfileNode node;

    /**
     * Keeps the given profile node; getNode returns that same reference, null included.
     */
    public ItemNode(ProfileNode node) {
        this.node = node;
    }

    public ProfileNode getNode() {
        return node;
    }
}
