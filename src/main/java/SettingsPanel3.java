/*
 * A panel that only keeps the trace file it is given and adds no components.
 */
import javax.swing.JPanel;

// A tab of ProjectPanel for a trace file. Nothing in the program shows its content: an empty panel.
public class SettingsPanel3 extends JPanel {
    protected BlockFile file;

    public SettingsPanel3(BlockFile file) {
        this.file = file;
    }
}
