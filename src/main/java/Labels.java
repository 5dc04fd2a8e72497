/**
 * The labelling a table, query or series is made with (the default labels, the current ones,
 * or the column labels of the table), and the names of the numbered columns, series and values
 * that the program makes and reads back: each is a short stem followed by its number, so the
 * names of one kind never collide.
 */
public enum Labels {
    /**
     * valueOf needs the exact case of each constant: DEFAULT, current, columnLabels.
     */
    DEFAULT,
    current,
    columnLabels;

    // the name of the numbered value (a grid's or a table's value column)
    public static String getName(int index) {
        // For example, getName(3) is "V3"; the number is appended as is, so -1 gives "V-1".
        return "V" + index;
    }

    /**
     * Each label helper appends its number directly to a fixed stem, so forwardLabel(2) gives
     * "FWD2".
     */
    public static String forwardLabel(int source) {
        return "FWD" + source;
    }

    public static String backwardLabel(int source) {
        return "BWD" + source;
    }

    public static String zeroLabel(int source) {
        return "ZERO" + source;
    }

    public static String clearedLabel(int source) {
        return "CLR" + source;
    }

    public static String auxLabel(int source) {
        return "AUX" + source;
    }

    public static String seriesLabel(int source) {
        return "SER" + source;
    }

    public static String baseSeriesLabel(int source) {
        return "BASE" + source;
    }

    public static String sourceLabel(int source) {
        return "SRC" + source;
    }

    // the primary and secondary sample columns of a channel
    public static String primary(int channel) {
        // primary and secondary differ only in their stem: channel 4 gives "P4" and "S4".
        return "P" + channel;
    }

    public static String secondary(int channel) {
        return "S" + channel;
    }

    public static String layerColumn(int layer) {
        return "L" + layer;
    }

    // the scale factor a scale mode names: a mode written as a positive number is that
    // factor, any other mode is drawn at 1:1
    public static double scaleFactor(String mode) {
        try {
            // Examples: " 2.5 " gives 2.5 after trimming, while "0", "-2", "NaN", text that is not
            // a number, and null all give 1.0.
            double factor = Double.parseDouble(mode.trim());
            if (factor > 0.0) {
                return factor;
            }
        } catch (Exception ex) {
            // not a number: the mode's own name
        }
        return 1.0;
    }
}
