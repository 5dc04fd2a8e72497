/*
 * Keeps the BlockFile passed to it in a field that nothing here reads.
 */
import javax.swing.JPanel;

// A tab of ProjectPanel for a trace file. Nothing in the program shows its content: an empty panel.
public class LogPanel extends JPanel {
    protected BlockFile file;

    public LogPanel(BlockFile file) {
        this.file = file;
    }
}
