// counter of chart updates, used as a run-time flag
public class UpdateCounter
{
    /**
     * Static and unsynchronized; it starts at 0 and is shared by all users.
     */
    public static int count;
}
