/**
 * When the user last acted in a view (a button or choice).
 */
public class UserActivity {
    /**
     * Milliseconds since the epoch; 0 until record is first called.
     */
    protected static long lastTime = 0;

    public static void record() {
        lastTime = System.currentTimeMillis();
    }
}
