// The preferred compute mode that ReserveDialog offers; its order is the order of the dialog's radio buttons.
public enum ComputeMode {
    Sequential("Sequential"),
    Parallel("Parallel"),
    Automatic("Automatic");

    /**
     * Text shown for each mode; unlike ColumnType, this enum has no lookup from the text back to a
     * constant.
     */
    public final String Description;

    ComputeMode(String description) {
        this.Description = description;
    }
}
