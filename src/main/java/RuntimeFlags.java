// Run-time switches read by loops and exporters; all off (zero) in a release build.
public class RuntimeFlags {
    /**
     * All five switches start at zero or false, and nothing in this class changes them.
     */
    public static int breakFlag = 0;
    public static int counter = 0;
    public static int mode = 0;
    public static boolean singlePass = false;
    public static boolean earlyExit = false;
}
