/**
 * Display settings: the detail level of a view, and a static mode flag read by bound fields.
 */
public class Config {
    /**
     * Static, so one value is shared by all instances, unlike level, which each view holds on its
     * own.
     */
    public static int mode;
    public int level;
}
