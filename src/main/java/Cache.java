/*
 * Collects submitted import tasks in submission order; submit runs none of them.
 */
import java.util.ArrayList;

// Keeps the imports that ProjectManager has started.
public class Cache implements Registry {
    protected ArrayList<ImportTask> tasks = new ArrayList<ImportTask>();

    public void submit(ImportTask task) {
        tasks.add(task);
    }
}
