/*
 * Collects the radio buttons that share one label and integer value, kept together with the
 * SettingsMap passed in at construction.
 */
import java.util.ArrayList;

import javax.swing.JRadioButton;

public class ButtonGroupEntry {

    final SettingsMap owner;

    public ButtonGroupEntry(final SettingsMap settingsMap, final String label, final int value) {
        this.owner = settingsMap;
        this.buttons = new ArrayList<JRadioButton>();
        this.label = label;
        this.value = value;
    }

    /**
     * Null buttons are skipped, so the list holds only real buttons; adding the same button twice
     * keeps both entries.
     */
    public void addButton(final JRadioButton button) {
        if (button != null) {
            this.buttons.add(button);
        }
    }
    public ArrayList<JRadioButton> buttons;
    public String label;
    public int value;
}
