// Debug switches, all off in a release build.
public class DebugFlags {
    /**
     * Static and false at start; a change anywhere applies program-wide.
     */
    public static boolean enabled = false;
    public static boolean debugEnabled = false;
    public static boolean abortFlag = false;
    public static boolean stopEarly = false;
}
