/**
 * A column chosen in the export dialog: its name, index and type in its table.
 */
public class SelectedRow {
    /**
     * Set once at construction. name, column and type keep their defaults until they are assigned.
     */
    final ExportDialog owner;
    public String name;
    public int column;
    public ColumnType type;

    public SelectedRow(ExportDialog owner) {
        this.owner = owner;
    }
}
