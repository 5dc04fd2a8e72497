/*
 * Builds the run in its constructor. It copies the owner's first count chunks and sorts the copy
 * by primary key, secondary key and trace number. Each record is then written into the owner's
 * shared buffer at slot i. Finally the first count times recordSize bytes of that buffer go to a
 * file under the owner's temp directory. Any failure is logged and thrown again, so a caller never
 * receives a half-built RunFile.
 */
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// One sorted run of an ExternalSorter: the first records of the sorter's chunks,
// sorted by the primary key, then the secondary key, then the trace number,
// written to a file of the sorter's temp directory.
public class RunFile
{
    public String path;
    public int count;

    final ExternalSorter owner;

    public RunFile(ExternalSorter owner, String prefix, int number, int count) throws Exception
    {
        this.owner = owner;
        this.count = count;
        try
        {
            FileUtil.makeDirs(owner.tempDir);
            // The temp directory is joined without a separator, so it must already end in one:
            // tempDir "tmp/sort/", prefix "run" and number 3 give "tmp/sort/run3".
            this.path = owner.tempDir + "" + prefix + Integer.toString(number);

            // Sorting a copy leaves the owner's chunk order untouched. count must not exceed the
            // number of chunks.
            List<SampleBlock> records = new ArrayList<SampleBlock>(owner.chunks.subList(0, count));
            Collections.sort(records, new Comparator<SampleBlock>()
            {
                @Override
                public int compare(SampleBlock a, SampleBlock b)
                {
                    if (a.primary != b.primary)
                        return Integer.compare(a.primary, b.primary);
                    if (a.secondary != b.secondary)
                        return Integer.compare(a.secondary, b.secondary);
                    return Integer.compare(a.record, b.record);
                }
            });

            for (int i = 0; i < count; i++)
            {
                // Record i fills bytes i*recordSize up to the next slot, so the buffer must hold
                // at least count*recordSize bytes.
                records.get(i).writeTo(owner.buffer, i * owner.recordSize, owner.recordSize);
            }

            FileOutputStream out = new FileOutputStream(this.path);
            out.write(owner.buffer.array(), 0, count * owner.recordSize);
            out.close();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
}
