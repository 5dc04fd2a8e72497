// A piece of work run on its own TaskThread.
public interface Task
{
    /**
     * May throw any exception, which the caller has to handle.
     */
    void execute() throws Exception;
}
