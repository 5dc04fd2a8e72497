// Told when the tasks of a TaskRegistry change.
public interface RegistryListener
{
    /**
     * The changed registry is passed, so one listener can watch several registries.
     */
    void onRegistryChanged(TaskRegistry registry);
}
