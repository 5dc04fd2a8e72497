/*
 * Prints each exception's stack trace to standard error and, after configure() sets a path, also
 * appends it to that file, which is opened and closed on every call; a failure to write is
 * printed, not thrown.
 */
import java.io.FileWriter;
import java.io.PrintWriter;

public class ErrorLogger
{
    private static final ErrorLogger instance = new ErrorLogger();

    protected String logPath;

    public static ErrorLogger getInstance()
    {
        return instance;
    }

    public void configure(String path)
    {
        this.logPath = path;
    }

    public static void log(Exception ex)
    {
        ex.printStackTrace();
        if (instance.logPath == null)
        {
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(instance.logPath, true)))
        {
            ex.printStackTrace(writer);
        }
        catch (Exception writeError)
        {
            writeError.printStackTrace();
        }
    }
}
