/*
 * Holds the two sort keys and the trace number of one record, and writes them into a fixed-size
 * slot of a byte buffer.
 */
import java.nio.ByteBuffer;

// One record of an ExternalSorter run: the two sort keys and the number of the trace
// they came from. On disk a record starts with the keys (offsets 0 and 4) and the
// trace number (offset 8); the rest of the record's bytes stay zero.
public class SampleBlock
{
    public int primary;
    public int secondary;
    public int record;

    protected final int fieldCount;

    public SampleBlock(int fieldCount)
    {
        this.fieldCount = fieldCount;
    }

    public void setFrom(int primary, int secondary, int record, Object samples)
    {
        this.primary = primary;
        this.secondary = secondary;
        this.record = record;
    }

    /**
     * Zeroes the whole slot first, then writes the three ints with absolute puts, so the buffer's
     * position is unchanged. recordSize must be at least 12 for the three ints to stay inside the
     * slot.
     */
    public void writeTo(ByteBuffer buffer, int offset, int recordSize)
    {
        for (int i = 0; i < recordSize; i++)
        {
            buffer.put(offset + i, (byte) 0);
        }
        buffer.putInt(offset + 0, primary);
        buffer.putInt(offset + 4, secondary);
        buffer.putInt(offset + 8, record);
    }
}
