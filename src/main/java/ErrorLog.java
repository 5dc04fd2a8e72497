/**
 * Static shortcuts: log passes the exception to ErrorLogger, and report passes it to
 * ErrorReporter, which also shows it.
 */
public class ErrorLog
{
    public static int counter = 0;

    public static void log(Exception ex)
    {
        ErrorLogger.log(ex);
    }

    public static void report(Exception ex)
    {
        ErrorReporter.report(ex);
    }
}
