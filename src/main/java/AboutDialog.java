/*
 * Constructing it at once shows a modal message box with the running Java version.
 */
import javax.swing.JOptionPane;

// Shows the Java runtime the program runs on.
public class AboutDialog
{
    public AboutDialog()
    {
        JOptionPane.showMessageDialog(null, "Java " + System.getProperty("java.version"));
    }
}
