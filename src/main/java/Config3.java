/**
 * One entry of the item editor: a category, the value chosen in it (a column of the table or an
 * option), a number, and the type the value is written as.
 */
public class Config3 {
    public String category = "";
    public String value = "";
    public int number = 0;
    /**
     * Defaults to Int. The other fields start empty or zero, so a new entry has no null fields.
     */
    public ColumnType type = ColumnType.Int;
}
