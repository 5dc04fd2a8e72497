/*
 * Wraps a single JTextField, starting as "0", in a horizontal FormPanel and reads it back as a
 * double.
 */
import javax.swing.JTextField;

/**
 * A text field holding a number.
 */
public class NumberField extends FormPanel {
    protected JTextField field = new JTextField("0");

    public NumberField(int gap) {
        super(Orientation.Horizontal, gap, null);
        addComponent(field, 10);
    }

    // The number entered, or zero when the entry is not a number.
    public double getNumber() {
        // The bounds allow every finite double; 0.0 is the fallback.
        return FieldParser.parseDouble(field, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
    }
}
