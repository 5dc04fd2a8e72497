// One column of a dataset's schema: the section (name) it belongs to, the column label,
// its value type and its index in each trace's header record.
public class ColumnInfo {
    public String name;
    public String label;
    public ColumnType type;
    public int index;

    /**
     * Keeps the four values as given, with no checks, so a null name or type or a negative index
     * is stored unchanged.
     */
    public ColumnInfo(String name, String label, ColumnType type, int index) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.index = index;
    }
}
