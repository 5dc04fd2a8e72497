/**
 * Checks a project snapshot that is still being worked on before it is imported.
 * Plain stand-in for the repository's check: it succeeds when the snapshot has a name and an id.
 */
public class SnapshotChecker {
    protected String name;

    protected long createdAt;

    protected String uuid;

    /**
     * False until check runs; succeeded reports the result of the last check.
     */
    protected boolean success = false;

    public SnapshotChecker(String name, long createdAt, String uuid) {
        this.name = name;
        this.createdAt = createdAt;
        this.uuid = uuid;
    }

    public void check() {
        // createdAt is never consulted; an empty name passes, but an empty id fails.
        this.success = this.name != null && this.uuid != null && !this.uuid.isEmpty();
    }

    public boolean succeeded() {
        return this.success;
    }
}
