import javax.swing.JPanel;

// The widget that imports ASCII tables into a project, opened by class name from ProjectBrowser.
// Nothing in the program shows its content: an empty panel.
public class AsciiImportWidget extends JPanel {
}
