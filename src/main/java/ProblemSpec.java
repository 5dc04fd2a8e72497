/*
 * The constructor stores its settings and creates the folder. Each write saves a table to a new
 * file named name_N, with N counting from 0, and records its path and row count, while total adds
 * up all rows. fill reads back only the part files that overlap the requested row range and
 * exports their rows in that range to a DataSet. Failures are logged and then rethrown to the
 * caller.
 */
import java.util.ArrayList;
import java.util.logging.Logger;

// A table stored in parts: each write() adds the rows of a table with the layout given
// at creation as one more part file in the folder. Read back, the rows are taken a batch
// at a time.
public class ProblemSpec
{
    protected String folder;
    protected String name;
    protected DataTable layout;
    protected int batchSize;
    protected ArrayList<String> parts = new ArrayList<String>();
    protected ArrayList<Integer> partRows = new ArrayList<Integer>();
    protected int total = 0;

    public ProblemSpec(String folder, String name, DataTable layout, int batchSize) throws Exception
    {
        try
        {
            this.folder = folder;
            this.name = name;
            this.layout = layout;
            this.batchSize = batchSize;
            FileUtil.makeDirs(folder);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    // Stores the rows of the table as the next part.
    public void write(DataTable table) throws Exception
    {
        try
        {
            String path = FileUtil.join(folder, name + "_" + Integer.toString(parts.size()));
            table.writeFile(path);
            parts.add(path);
            partRows.add(table.getRowCount());
            total += table.getRowCount();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    // Ends the writing; the log, if given, is told the number of rows stored.
    public void close(Logger log)
    {
        // Only logs the total; nothing is released here.
        if (log != null)
            log.info(name + ": " + total);
    }

    public int getTotal()
    {
        return total;
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    // Reads the part back into a table.
    protected DataTable readPart(int index) throws Exception
    {
        DataTable part = new ArrayTableData();
        part.readFile(parts.get(index));
        return part;
    }

    // Adds the rows first .. first + count - 1 to the data set.
    public void fill(DataSet target, int first, int count) throws Exception
    {
        try
        {
            // start is the overall index of the current part's first row. The loop stops once
            // start reaches the end of the range.
            int start = 0;
            for (int i = 0; i < parts.size() && start < first + count; i++)
            {
                int rows = partRows.get(i);
                // Parts that lie wholly before the range are skipped without being read.
                if (start + rows > first)
                {
                    DataTable part = readPart(i);
                    // from and to are the range cut down to this part's local rows. Example: parts
                    // of 100, 100 and 50 rows with first 150 and count 80. Part 0 is skipped, part
                    // 1 keeps rows 50 to 99 and part 2 keeps rows 0 to 29, giving 80 rows.
                    int from = Math.max(first - start, 0);
                    int to = Math.min(first + count - start, rows);
                    // Rows are removed from the highest index down, the tail before the head, so
                    // each removal leaves the indices of the rows still to remove unchanged.
                    for (int row = rows - 1; row >= to; row--)
                        part.removeRow(row);
                    for (int row = from - 1; row >= 0; row--)
                        part.removeRow(row);
                    part.exportTo(target);
                }
                start += rows;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
}
