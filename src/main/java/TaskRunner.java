// The owner of the TaskThreads it starts.
public interface TaskRunner
{
}
