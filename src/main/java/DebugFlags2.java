// debug switch toggled by the processing modules
public class DebugFlags2
{
    /**
     * Static with no initializer, so it starts false.
     */
    public static boolean enabled;
}
