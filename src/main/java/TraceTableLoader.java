/*
 * Imports a comma-separated trace table from the project folder into the context's table storage.
 * It first builds the file path from a project setting and returns false with a caption if the
 * file is missing. It then reads the header to derive column names and types from title suffixes
 * and streams the rows into an in-memory table that is written through a ProblemSpec in batches.
 * When done it refreshes the context and posts a TraceTableReloaded event. An empty file shows an
 * error dialog, and other exceptions set caption and modified and make the method return false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceTableLoader extends PipelineStage
{
    /**
     * Filled by the static initializer below; slots hold the type name, setting keys, path parts,
     * column suffix markers, placeholder text and messages.
     */
    private static final String[] strings;
    
    // decodes the string table at class initialisation
    static
    {
        // Builds each entry by XORing the chars of the current input string with a mask chosen by
        // position modulo 5 and interning it; the step counter fills slots 0 to 14 in order.
        String[] decoded = new String[15];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] charBuffer = chars;
            int phase;
            if (length == 1)
            {
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    char[] work = charBuffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int mask;
                        switch (pos % 5)
                        {
                            case 0:
                                mask = 73;
                                break;
                            case 1:
                                mask = 91;
                                break;
                            case 2:
                                mask = 62;
                                break;
                            case 3:
                                mask = 8;
                                break;
                            default:
                                mask = 27;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if (limit != 0)
                        {
                            break;
                        }
                        work = charBuffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos)
                {
                    String value = new String(charBuffer).intern();
                    // The first pass takes the default case and fills slot 0; case 13 fills slot
                    // 14 and publishes strings, ending the loop with all 15 slots set.
                    switch (current)
                    {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            target[slot] = value;
                            target = decoded;
                            slot = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            target[slot] = value;
                            target = decoded;
                            slot = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            target[slot] = value;
                            target = decoded;
                            slot = 14;
                            encoded = "";
                            step = 13;
                            continue outer;
                        case 13:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
    
    /**
     * Marks the stage enabled and not cancelled, and sets its type name and version 512.
     */
    public TraceTableLoader()
    {
        super();
        
        enabled = true;
        
        typeName = strings[0];
        
        cancelled = false;
        
        version = 512;
        
    }
    
    @Override
    public boolean matchFilter(ProgressListener listener)
    {
        // When this debug flag is set, each loop below stops after its first iteration: one
        // column, one cell per row and one row.
        boolean shatter = PipelineStage.debug;
        try
        {
            // get the filename from the project settings
            String filename = xml.getString(strings[5], strings[1]);
            
            // get the application context
            AppContext4 ctx = AppContext4.getInstance();
            
            // create the file path
            String os = FileUtil.join(ctx.getPath(), strings[12]);
            // The path is the project path joined with a subfolder, followed by the configured
            // file name and a fixed suffix.
            String path = os + "" + filename + strings[10];
            
            // check if the file exists
            if (!FileUtil.exists(path))
            {
                // A missing file is reported through caption only, with no dialog, and it is not
                // treated as an error.
                caption = strings[4];
                return false;
            }
            
            // the project contains a trace table - load it
            listener.setInfo(strings[2]);
            
            // open the file
            BufferedReader file = new BufferedReader(new FileReader(path));
            
            // and read the header
            String header = file.readLine();
            
            // check if the file contains anything
            if (header == null)
            {
                // The reader is closed before the dialog, because the method returns right after
                // it.
                file.close();
                
                String message = strings[6];
                
                // inform the user that the data table is empty
                JOptionPane.showMessageDialog(null, message, strings[11], JOptionPane.ERROR_MESSAGE);
                
                return false;
            }
            
            // get the output path for the shards
            String outputPath = ctx.getPath() + "" + strings[8];
            
            // ensure the target folder exists
            ctx.suspendTables();
            // Tables are suspended just before the output folder is created, and the context is
            // refreshed only after the import completes.
            FileUtil.makeDirs(outputPath);
            
            // create the table source
            String sourcePath = FileUtil.join(ctx.getPath(), strings[8]);
            
            // create the actual data-table
            DataTable table = new ArrayTableData();
            table.setName(strings[1]);
            
            // parse the header row
            ArrayList<String> titles = CsvUtils.parseHeader(header, true);
            
            // One entry per header title, filled in the same order that the columns are added.
            ColumnType[] types = new ColumnType[titles.size()];
            int idx = 0;
            
            // parse the column definition
            for (String title : titles)
            {
                // A title without a recognised suffix becomes a Float column under its full name.
                ColumnType type = ColumnType.Float;
                String columnName = title;
                
                // check for special double-precision indicator
                if (title.endsWith(strings[14]))
                {
                    // A matching marker is removed by dropping the last two characters of the
                    // title; the three checks run in order, so if several match, the last one sets
                    // the type.
                    type = ColumnType.Double;
                    columnName = title.substring(0, title.length() - 2);
                }
                
                // check for special float indicator
                if (title.endsWith(strings[9]))
                {
                    type = ColumnType.Float;
                    columnName = title.substring(0, title.length() - 2);
                }
                
                // check for special integer indicator
                if (title.endsWith(strings[3]))
                {
                    type = ColumnType.Int;
                    columnName = title.substring(0, title.length() - 2);
                }
                
                // create the column
                table.addColumn(columnName, type);
                // idx follows the column count, so types lines up with the table's column order.
                types[idx++] = type;
                
                if (shatter)
                {
                    break;
                }
            }
            
            // create the writer for the table source
            ProblemSpec spec = new ProblemSpec(sourcePath, strings[1], table, 8);
            
            // parse the file row by row
            String line = file.readLine();
            // i counts data rows read, excluding the header, for progress reporting.
            int i = 0;
            
            // iterate over all rows in the file
            while (line != null)
            {
                // parse the data row
                ArrayList<String> items = CsvUtils.split(line, ',');
                
                // create a new row
                int row = table.appendRow();
                
                // parse all items in the row
                for (idx = 0; idx < items.size(); idx++)
                {
                    // The item position is used as the column index, so the values in a row must
                    // follow the header order.
                    String item = items.get(idx);
                    
                    // check if we have a value
                    if (item != null && !item.isEmpty())
                    {
                        // Values are stored as text, and the column type chosen from the header
                        // governs how they are held.
                        table.setText(row, idx, item);
                    }
                    else
                    {
                        // no - use the placeholder value
                        table.setText(row, idx, strings[7]);
                    }
                    
                    if (shatter)
                    {
                        break;
                    }
                }
                
                // continue processing
                line = file.readLine();
                
                // Once the table reaches 1000 rows, it is written out and cleared, which keeps
                // memory use bounded. For example, 2500 rows are written at 1000 and 2000, and the
                // remaining 500 are written after the loop.
                if (table.getRowCount() >= 1000)
                {
                    spec.write(table);
                    table.clearRows();
                }
                
                // Progress is reported every 10000 rows with the running count appended to the
                // message.
                if (++i % 10000 == 0)
                {
                    listener.setInfo(strings[13] + Integer.toString(i));
                }
                
                if (shatter)
                {
                    break;
                }
            }
            
            // Writes the last partial batch; the check skips the write when the row count was an
            // exact multiple of 1000 and the table is already empty.
            if (table.getRowCount() >= 1)
            {
                spec.write(table);
                table.clearRows();
            }
            // The writer is closed only after every batch has been written and before the context
            // is refreshed.
            spec.close((Logger) null);
            
            // the processing is done, close the file
            file.close();
            
            // The refresh follows the suspendTables call above, so the context sees the new data
            // only after the whole file has been imported.
            ctx.refresh();
            
            // notify listeners that the trace table was reloaded
            EventBus.post(Event.TraceTableReloaded, null, null);
            
            return true;
        }
        catch (Exception e)
        {
            // The error message becomes the caption and modified is set, so the caller can tell a
            // failed import from a missing file.
            ErrorLogger.log(e);
            
            // propagate load errors to parent chain
            caption = e.getMessage();
            modified = true;
            
            return false;
        }
    }
    
    /**
     * Intentionally empty: nothing in this stage reacts to change notifications.
     */
    @Override
    protected void onChanged()
    {}
}
