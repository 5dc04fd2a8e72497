/*
 * Builds a record of a project file from the file system. load takes the file name, the id as the
 * name up to its last dot, and the last-modified time; the state keeps its default.
 */
import java.io.File;
import java.io.FileNotFoundException;

// A project file of the repository: its name, its id (the file name without extension),
// the time it was made and its state.
public class Snapshot {
    public static int counter;

    protected String name;
    protected String uuid;
    protected long createdAt;
    /**
     * load never sets this, so every loaded snapshot reports Working.
     */
    protected Query status = Query.Working;

    public static Snapshot load(String path) throws Exception {
        File file = new File(path);
        // A directory or a missing path fails here with FileNotFoundException.
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        Snapshot snapshot = new Snapshot();
        snapshot.name = file.getName();
        int dot = snapshot.name.lastIndexOf('.');
        // "run.1.dat" gives "run.1"; a name with no dot, or only a leading one such as ".cfg", is
        // kept whole because dot must be above 0.
        snapshot.uuid = dot > 0 ? snapshot.name.substring(0, dot) : snapshot.name;
        snapshot.createdAt = file.lastModified();
        return snapshot;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Query getStatus() {
        return status;
    }
}
