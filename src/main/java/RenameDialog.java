/*
 * Prompts twice in a row, first for the new name and then for the tie; cancelling either prompt
 * leaves confirmed false. newTie isn't cleared when the first prompt is cancelled, so getNewTie
 * may still return a value from an earlier call.
 */
import javax.swing.JOptionPane;

// Asks for a project's new name and the name it is tied to (ProjectBrowser).
public class RenameDialog {
    protected Dataset2 project;
    protected boolean confirmed = false;
    protected String newName;
    protected String newTie;

    public RenameDialog(Dataset2 project) {
        this.project = project;
    }

    public void showDialog() {
        confirmed = false;
        newName = JOptionPane.showInputDialog(null, "");
        if (newName == null) {
            return;
        }
        newTie = JOptionPane.showInputDialog(null, "");
        confirmed = newTie != null;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getNewName() {
        return newName;
    }

    public String getNewTie() {
        return newTie;
    }
}
