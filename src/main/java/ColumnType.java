// The value type of a table column or record field.
// The order of the first three (Short, Int, Float) is the order of the type combo boxes
// (ValueEditor, SettingsEditor), which map selection index <-> ordinal().
public enum ColumnType {
    Short("Short"),
    Int("Integer"),
    Float("Float"),
    Double("Double"),
    Text("Text"),
    Bool("Boolean"),
    FloatIBM("IBM Float");

    /**
     * Text shown for the type. typeFromDescription matches it exactly, so Int is found by
     * "Integer", not by "Int".
     */
    public final String Description;

    ColumnType(String description) {
        this.Description = description;
    }

    // The type whose Description is the given text, or null if none is.
    public static ColumnType typeFromDescription(String description) {
        // Searches the constants in declaration order with a case-sensitive comparison; a null
        // description matches nothing and yields null.
        for (ColumnType type : values()) {
            if (type.Description.equals(description)) return type;
        }
        return null;
    }
}
