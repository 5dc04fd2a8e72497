/*
 * Binds form controls to setting names and fills them from a settings section. Each register call
 * records a control with its label and default. load walks radio groups, then text fields, then
 * selector combos, taking each value from the section or falling back. clear passes an empty
 * section, so every control gets its fallback. Radio buttons must be registered after their group,
 * since each button joins the last group with that label.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The controls of a form registered under the names of their settings: groups of radio
 * buttons (the index of the chosen button), text fields, and the two field choices of a
 * SelectorPanel. Loading a section of settings shows its values in the controls; a value
 * missing from the section, or clearing, shows the registered default.
 */
public class SettingsMap {
    protected ArrayList<ButtonGroupEntry> groups = new ArrayList<ButtonGroupEntry>();

    protected ArrayList<FieldBinding> fields = new ArrayList<FieldBinding>();

    protected ArrayList<ComboRow> combos = new ArrayList<ComboRow>();

    protected HashMap<ComboRow, String> comboDefaults = new HashMap<ComboRow, String>();

    // a group of radio buttons, with the index of the button chosen by default
    public void register(String label, int defaultIndex) {
        try {
            this.groups.add(new ButtonGroupEntry(this, label, defaultIndex));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // the next button of the group registered last under the label
    public void register(String label, JRadioButton button) {
        try {
            // Searching from the end makes a reused label reach its newest group. A button's index
            // is its order of registration, starting at 0. A label with no group drops the button.
            for (int i = this.groups.size() - 1; i >= 0; i--) {
                if (this.groups.get(i).label.equals(label)) {
                    this.groups.get(i).addButton(button);
                    return;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void register(String label, JTextField textField, String defaultText) {
        try {
            this.fields.add(new FieldBinding(this, label, textField, defaultText));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // the primary (index 0) and secondary (index 1) field choices of a selector
    public void register(String label, SelectorPanel selector, String primaryDefault, String secondaryDefault) {
        try {
            ComboRow primary = new ComboRow(this, label, selector.primaryCombo, 0);
            ComboRow secondary = new ComboRow(this, label, selector.secondaryCombo, 1);
            this.combos.add(primary);
            this.combos.add(secondary);
            this.comboDefaults.put(primary, primaryDefault);
            this.comboDefaults.put(secondary, secondaryDefault);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void load(MetadataWriter section) {
        try {
            for (ButtonGroupEntry group : this.groups) {
                int index = group.value;
                // A missing value, or one that cannot be read as an int, falls back to the group's
                // value.
                try {
                    if (section.contains(group.label)) {
                        index = section.getInt(group.label);
                    }
                } catch (Exception ex) {
                    index = group.value;
                }
                // An out-of-range index, such as 3 in a group of three buttons, leaves every
                // button as it was.
                if (index >= 0 && index < group.buttons.size()) {
                    group.buttons.get(index).setSelected(true);
                }
            }
            for (FieldBinding field : this.fields) {
                field.textField.setText(section.getString(field.label, field.defaultText));
            }
            for (ComboRow row : this.combos) {
                // Each selector keeps its pair in a sub-section named by its label, under key "0"
                // for the primary field and key "1" for the secondary.
                MetadataWriter pair = section.getSection(row.label);
                row.combo.setSelectedItem(pair.getString(Integer.toString(row.index), this.comboDefaults.get(row)));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void clear() {
        load(new MetadataWriter());
    }
}
