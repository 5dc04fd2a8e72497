// An entry of a SpriteBatch, drawn in the order of its sort key.
public class Item {
    /**
     * Static, so one flag is shared by all items.
     */
    public static boolean debugMode = false;

    public double sortKey;
}
