/*
 * The constructor shows a modal dialog over parent and returns only when the user closes it.
 */
import java.awt.Component;

import javax.swing.JOptionPane;

// Tells the user a message.
public class MessageDialog {
    public MessageDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message);
    }
}
