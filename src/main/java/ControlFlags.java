// Loop control switches; zero in a release build.
public class ControlFlags {
    /**
     * Static, so every reader sees one shared value; both start at zero.
     */
    public static int flag = 0;
    public static int loopFlag = 0;
}
