// Receives the progress and the messages of a running task.
// Listeners that show only the progress keep the message methods empty.
public interface ProgressListener
{
    // percent complete, 0..100
    void setProgress(double progress);

    /**
     * Each message method can be overridden on its own; one that isn't drops its message silently.
     */
    default void setInfo(String message)
    {
    }

    default void setWarning(String message)
    {
    }

    default void setError(String message)
    {
    }

    default void setDebug(String message)
    {
    }

    /**
     * Like the message methods, reset does nothing unless it is overridden.
     */
    default void reset()
    {
    }
}
