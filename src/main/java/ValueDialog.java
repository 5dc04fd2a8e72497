/*
 * Asks for a number with a plain input dialog whose message is the node's current quantity.
 * showDialog blocks until the dialog closes; then isConfirmed tells whether a number was entered,
 * and getValue returns it. Cancel and unparsable text both leave confirmed false, and value keeps
 * whatever the last successful entry set.
 */
import javax.swing.JOptionPane;

// Asks for a new value of a profile node of the project (ProjectBrowser). The edit's settings
// (getConfig) are the defaults: nothing in the program shows other choices.
public class ValueDialog {
    protected ProfileNode node;
    protected Dataset2 project;
    protected boolean confirmed = false;
    protected double value;
    protected Config5 config = new Config5();

    public ValueDialog(ProfileNode node, Dataset2 project) {
        this.node = node;
        this.project = project;
    }

    public void showDialog() {
        // Reset first, so a cancel after an earlier success does not report the old confirmation.
        confirmed = false;
        String text = JOptionPane.showInputDialog(null, String.valueOf(node.getQuantity()));
        if (text == null) {
            return;
        }
        try {
            value = Double.parseDouble(text.trim());
            confirmed = true;
        } catch (NumberFormatException ex) {
            confirmed = false;
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public double getValue() {
        return value;
    }

    public Config5 getConfig() {
        return config;
    }
}
