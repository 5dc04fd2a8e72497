/*
 * Swing menu item labelled with a BasePanel's title that holds that panel in a public field.
 */
import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem
{
    public BasePanel command;

    public CommandMenuItem(BasePanel command)
    {
        super();
        this.setText(command.getTitle());
        this.command = command;
    }
}
