/*
 * Each entry is written as four big-endian ints in the order primary, secondary, firstIndex,
 * count, which is 16 bytes per entry. firstIndex and count stay 0 until the caller sets them.
 */
import java.io.RandomAccessFile;

// One entry of an ExternalSorter index: a key pair, the position of its first record
// in the merged file and the number of its records.
public class Flags2
{
    public int primary;
    public int secondary;
    public int firstIndex;
    public int count;

    public Flags2(int primary, int secondary)
    {
        this.primary = primary;
        this.secondary = secondary;
    }

    public void writeTo(RandomAccessFile file) throws Exception
    {
        file.writeInt(primary);
        file.writeInt(secondary);
        file.writeInt(firstIndex);
        file.writeInt(count);
    }
}
