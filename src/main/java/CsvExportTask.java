/*
 * Exports the application's current data table to a delimited text file as one pipeline stage. The
 * constructor sets the stage flags. matchFilter reads a file name from the stage's xml settings
 * and builds the output path under the application path. It then writes a header row of column
 * names, adding a type suffix for Int, Float and Double columns, followed by one line per table
 * row built from getText. Progress goes to the listener while rows are written. Any exception is
 * logged, its message is copied to caption, modified is set and false is returned.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExportTask extends PipelineStage
{
    public CsvExportTask() 
    {
        enabled = true;
        typeName = strings(8);
        cancelled = false;
        version = 512;
    }

    @Override
    protected void onChanged()
    {
    }

    @Override
    public boolean matchFilter(ProgressListener progressListener)
    {
        // abortFlag is read once here. When it is nonzero, every loop below stops after its first
        // pass.
        int i = abortFlag;
        try
        {
            String str = xml.getString(strings(2), strings(0));
            AppContext4 appcontext = AppContext4.getInstance();
            DataTable datatable = appcontext.getTable();
            // The file name from the settings sits between a prefix joined onto the application
            // path and a trailing suffix, both taken from the string table.
            str = (new StringBuilder(String.valueOf(FileUtil.join(appcontext.getPath(), strings(6))))).append("").append(str).append(strings(7)).toString();
            progressListener.setInfo(strings(1));
            // FileWriter uses the platform default encoding and replaces any existing file at this
            // path.
            BufferedWriter out = new BufferedWriter(new FileWriter(str));
            for(int index = 0; index < datatable.getColumnCount(); index++)
            {
                try
                {
                    if(index >= 1)
                    {
                        out.write("");
                    }
                }
                catch(Exception e)
                {
                    throw e;
                }
                String str1 = datatable.getColumnName(index);
                // The three type checks are independent, but a column has a single type, so at
                // most one suffix is appended.
                if(datatable.getColumnType(index) == ColumnType.Int)
                {
                    str1 = (new StringBuilder(String.valueOf(str1))).append(strings(5)).toString();
                }
                if(datatable.getColumnType(index) == ColumnType.Float)
                {
                    str1 = (new StringBuilder(String.valueOf(str1))).append(strings(4)).toString();
                }
                if(datatable.getColumnType(index) == ColumnType.Double)
                {
                    str1 = (new StringBuilder(String.valueOf(str1))).append(strings(3)).toString();
                }
                out.write(str1);
                if(i != 0)
                {
                    break;
                }
            }

            final int _startLine = 1;
            // Ends the header line before the row data starts.
            out.newLine();
            for(int line = 0; line < datatable.getRowCount(); line++)
            {
                for(int column = 0; column < datatable.getColumnCount(); column++)
                {
                    try
                    {
                        if(column >= _startLine)
                        {
                            out.write("");
                        }
                    }
                    catch(Exception e)
                    {
                        throw e;
                    }
                    // Each cell is written exactly as getText returns it, with no quoting or
                    // escaping.
                    out.write(datatable.getText(line, column));
                    if(i != 0)
                    {
                        break;
                    }
                }

                out.newLine();
                // Progress is pushed only on rows 0, 1000, 2000 and so on.
                if(line % 1000 == 0)
                {
                    progressListener.setProgress((100D * line) / (datatable.getRowCount() + 1L));
                }
                if(i != 0)
                {
                    break;
                }
            }

            // Closing flushes the buffered output to the file.
            out.close();
        }
        catch(java.lang.Exception ex)
        {
            ErrorLogger.log(ex);
            caption = ex.getMessage();
            modified = true;
            return false;
        }
        return true;
    }

    private static String strings(int index)
    {
        return strings[index];
    }

    /**
     * Strings used by this class, decoded once at class load. strings(n) indexes the table
     * directly, so n must be below its length.
     */
    private static final String strings[];
    static 
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        int position = 0;
        // The guard lets an empty input return at once without touching the array.
        if (chars.length > 0) do
        {
            switch(position % 5)
            {
            case 0:
                chars[position] = (char)(chars[position] ^ 'A');
                break;

            case 1:
                chars[position] = (char)(chars[position] ^ '\033');
                break;

            case 2:
                chars[position] = (char)(chars[position] ^ '\024');
                break;

            case 3:
                chars[position] = (char)(chars[position] ^ 'R');
                break;

            default:
                chars[position] = (char)(chars[position] ^ 'Y');
                break;
            }
            position++;
        } while(position < chars.length);
        // Interning makes equal decoded strings share one instance.
        return (new String(chars)).intern();
    }

    /**
     * Public and static, so any code can set it for every instance before matchFilter runs.
     */
    public static int abortFlag = 0;
}
