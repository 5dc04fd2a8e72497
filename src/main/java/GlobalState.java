// run-time flag shared by the processing modules
public class GlobalState
{
    /**
     * Static, so every reader sees the same single value; it starts at 0.
     */
    public static int flag;
}
