// Formats the values of one table column for display.
public class Formatter {

    protected String pattern;

    public Formatter(String pattern) {
        this.pattern = pattern;
    }

    public String format(double value) {
        // The pattern must take one floating-point argument and follows the default locale; with
        // %.2f, 2.5 gives 2.50 where the decimal mark is a point.
        return String.format(pattern, value);
    }
}
