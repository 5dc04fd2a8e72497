/*
 * Logs an exception, then, unless the JVM has no display, shows it in a non-modal dialog titled
 * with the exception's text that lists its stack trace in a table; a failure to show the dialog is
 * printed instead.
 */
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ErrorReporter
{
    public static void report(Exception ex)
    {
        ErrorLogger.log(ex);
        if (GraphicsEnvironment.isHeadless())
        {
            return;
        }
        try
        {
            JDialog dialog = new JDialog((java.awt.Frame) null, String.valueOf(ex), false);
            dialog.add(new JScrollPane(new JTable(new StackTraceTableModel(ex))));
            dialog.setSize(600, 300);
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
        }
        catch (Exception shown)
        {
            shown.printStackTrace();
        }
    }
}
