/*
 * Turns a field's text into a number within [min, max] and writes the value used back whenever it
 * differs from what was typed. With default 5, min 0 and max 10, "15" gives 10 and the field shows
 * 10.0, while "abc" gives 5 and the field shows 5.0.
 */
import javax.swing.JTextField;

/**
 * Reads numbers from text fields: a text that is not a number gives the default,
 * a number outside [min, max] is brought to the nearest bound; the field then shows the value used.
 */
public class FieldParser {
    public static double parseDouble(JTextField field, double defaultValue, double min, double max) {
        double value = defaultValue;
        boolean valid = false;
        try {
            value = Double.parseDouble(field.getText().trim());
            // NaN counts as not a number; infinities parse and are then brought to min or max.
            valid = !Double.isNaN(value);
        } catch (Exception ex) {
            value = defaultValue;
        }
        if (!valid) {
            value = defaultValue;
        }
        double used = Math.min(Math.max(value, min), max);
        if (!valid || used != value) {
            field.setText(Double.toString(used));
        }
        return used;
    }

    public static int parseInt(JTextField field, int defaultValue, int min, int max) {
        int value = defaultValue;
        boolean valid = false;
        try {
            // Text beyond the int range throws and so falls back to the default.
            value = Integer.parseInt(field.getText().trim());
            valid = true;
        } catch (Exception ex) {
            value = defaultValue;
        }
        int used = Math.min(Math.max(value, min), max);
        if (!valid || used != value) {
            field.setText(Integer.toString(used));
        }
        return used;
    }
}
