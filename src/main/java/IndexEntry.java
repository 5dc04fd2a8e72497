/*
 * Reads one chunk record as four big-endian ints (offsetX, offsetY, firstRow, rowCount) and leaves
 * the file pointer just after them.
 */
import java.io.RandomAccessFile;

// One chunk of a ChunkIndex: its grid offset and the rows it holds.
public class IndexEntry {

    public int offsetX;
    public int offsetY;
    public int firstRow;
    public int rowCount;

    public IndexEntry(RandomAccessFile input) throws Exception {
        offsetX = input.readInt();
        offsetY = input.readInt();
        firstRow = input.readInt();
        rowCount = input.readInt();
    }
}
