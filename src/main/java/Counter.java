// Counter advanced by slot lists while the context state is set.
public class Counter {
    /**
     * Static and public, so any class may advance or reset it; it starts at zero.
     */
    public static int value = 0;
}
