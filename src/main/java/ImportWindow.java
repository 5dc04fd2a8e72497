/*
 * Opens an 800 by 600 frame centred on screen, registers it with the Environment and shows it;
 * failures are only logged.
 */
import javax.swing.JFrame;

// A further window of the program, opened from the chart menu and the start-up chooser.
public class ImportWindow extends JFrame
{
    public ImportWindow()
    {
        try
        {
            setSize(800, 600);
            setLocationRelativeTo(null);
            Environment.getInstance().addWindow(this);
            setVisible(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
