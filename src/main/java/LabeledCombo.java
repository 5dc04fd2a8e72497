/*
 * Puts a label and an editable StringComboBox in one horizontal FormPanel row. getSelection reads
 * the combo's editor, so typed text counts, and a null item gives an empty text.
 */
import javax.swing.JLabel;

/**
 * An editable combo box with a label before it.
 */
public class LabeledCombo extends FormPanel {
    protected StringComboBox combo = new StringComboBox();

    public LabeledCombo(int gap, String text) {
        super(Orientation.Horizontal, gap, null);
        combo.setEditable(true);
        addComponent(new JLabel(text), 0);
        addComponent(combo, 10);
    }

    // The entry chosen or typed.
    public String getSelection() {
        Object item = combo.getEditor().getItem();
        return item == null ? "" : item.toString();
    }
}
