/*
 * Builds an icon button whose image path and tooltip both come from the IconType constant's name,
 * attaches its listener and places it on a FormPanel.
 */
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Makes the small image buttons of the panels.
 */
public class ButtonFactory {

    /**
     * Adds a button showing the icon of the type to the panel, with the listener attached.
     */
    public static JButton addIconButton(FormPanel panel, IconType type, ActionListener listener) {
        // The constant's lower-cased name picks the file: a constant named Zoom would load
        // /icons/zoom.png.
        JButton button = new JButton(Icons.load("/icons/" + type.name().toLowerCase() + ".png"));
        try {
            button.setToolTipText(type.name());
            button.addActionListener(listener);
            panel.addComponent(button, 0);
        } catch (Exception ex) {
            // Failures are logged, and the button is returned anyway.
            ErrorLogger.log(ex);
        }
        return button;
    }
}
