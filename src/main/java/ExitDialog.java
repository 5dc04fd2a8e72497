/*
 * Asks in an OK/Cancel box with no message or title; OK ends the JVM with status 0, and any other
 * answer returns.
 */
import javax.swing.JOptionPane;

// Asks whether to quit the program, and quits on OK.
public class ExitDialog
{
    public ExitDialog()
    {
        if (JOptionPane.showConfirmDialog(null, null, null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
            System.exit(0);
        }
    }
}
