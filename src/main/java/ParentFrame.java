// Collects the tasks of the project wizard (the start-up chooser's merge path) and the path
// of the project they make. Nothing in the program shows its pages: a plain stand-in that
// collects no task, so the path ends as if the wizard were cancelled.
public class ParentFrame {
    /**
     * Both fields start null and this class never assigns them, so getRegistry and getPath always
     * return null.
     */
    protected TaskRegistry registry = null;
    protected String path = null;

    public TaskRegistry getRegistry() {
        return registry;
    }

    public String getPath() {
        return path;
    }
}
