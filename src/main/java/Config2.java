// run-time state flag read by the event panels
public class Config2
{
    /**
     * Static, so one value is shared program-wide; it starts at zero.
     */
    public static int state;
}
