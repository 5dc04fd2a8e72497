// Chooses several SEG-Y files to import at once: a table of line names and file paths with
// the coordinate system, units, header format, reversal and scale they share. Nothing in the
// program shows its content: a plain stand-in that is not accepted, so the path ends as if
// the dialog were cancelled.
public class ImportDialog2 {
    /**
     * No code here ever sets it to true.
     */
    public boolean accepted = false;
    /**
     * Starts null and is never assigned here, so getTable returns null.
     */
    protected DataTable table = null;
    /**
     * Both choices start with an empty code and name, and nothing here replaces them.
     */
    protected Choice crsChoice = new Choice("", "");
    protected Choice units = new Choice("", "");
    /**
     * format, reversed and value keep their start values (an empty text, false and 0), since no
     * method here writes them.
     */
    protected String format = "";
    protected boolean reversed = false;
    protected int value = 0;

    // A chosen entry of a list: its code and its name.
    public static class Choice {
        protected String code;
        protected String name;

        /**
         * The code and name are stored as given, null included, and the getters return them
         * unchanged.
         */
        public Choice(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public DataTable getTable() {
        return table;
    }

    public Choice getCrsChoice() {
        return crsChoice;
    }

    public Choice getUnits() {
        return units;
    }

    public String getFormat() {
        return format;
    }

    public boolean isReversed() {
        return reversed;
    }

    public int getValue() {
        return value;
    }
}
