/*
 * Groups a merge run's path, open RandomAccessFile, pending ByteBuffer and count under its
 * ExternalSorter. Only owner is set here.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

// The file an ExternalSorter merge writes to, and the buffer of records not yet written.
public class OutputRun
{
    public String path;
    public RandomAccessFile file;
    public ByteBuffer buffer;
    public int count;

    final ExternalSorter owner;

    public OutputRun(ExternalSorter owner)
    {
        this.owner = owner;
    }
}
