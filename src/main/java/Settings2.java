// Switch counted by the record index; off in a release build.
public class Settings2 {
    /**
     * Starts false, and nothing in this class sets it.
     */
    public static boolean flag = false;
}
