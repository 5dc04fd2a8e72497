// A command line import: runs a plug-in on a snapshot with its metadata and index file.
// The plug-ins are not part of this program: a plain stand-in thread that imports nothing.
public class ImportTask extends Thread {
    protected Plugin plugin;
    protected MetadataWriter metadata;
    protected Snapshot snapshot;
    protected String indexPath;

    /**
     * Only stores the four arguments. The class does not override run, so starting the thread
     * returns at once without using them.
     */
    public ImportTask(Plugin plugin, MetadataWriter metadata, Snapshot snapshot, String indexPath) {
        this.plugin = plugin;
        this.metadata = metadata;
        this.snapshot = snapshot;
        this.indexPath = indexPath;
    }
}
