/*
 * Places a single text field in a horizontal FormPanel and checks its entry on demand. checkValue
 * parses the trimmed text and colours the field black or red.
 */
import java.awt.Color;

import javax.swing.JTextField;

/**
 * A text field for a positive number that marks itself red when its entry is not one.
 */
public class ValidatedField extends FormPanel {
    // When set (a debugging switch), loops stop after their first pass.
    public static boolean skipChecks = false;

    protected JTextField field = new JTextField("");

    public ValidatedField(int gap) {
        super(Orientation.Horizontal, gap, null);
        addComponent(field, 10);
    }

    public String getValue() {
        return field.getText().trim();
    }

    // Whether the entry is a positive number; the field turns red when it is not.
    public boolean checkValue() {
        boolean valid;
        try {
            // "Infinity" parses and passes; "NaN" fails because every comparison with NaN is
            // false; "0", "-1" and empty text fail too.
            valid = Double.parseDouble(getValue()) > 0.0;
        } catch (NumberFormatException ex) {
            valid = false;
        }
        field.setForeground(valid ? Color.black : Color.red);
        return valid;
    }
}
