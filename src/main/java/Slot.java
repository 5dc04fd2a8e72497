// One message channel of a ProgressTracker: the last message and whether it is still unread.
public class Slot
{
    /**
     * The tracker this channel belongs to, fixed at construction.
     */
    final ProgressTracker owner;

    public boolean pending = false;
    /**
     * Starts as an empty string, not null.
     */
    public String message = "";

    public Slot(ProgressTracker owner)
    {
        this.owner = owner;
    }
}
