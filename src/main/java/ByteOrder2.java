// How a header field's value is scaled (FixedColumn.byteOrder); the order of CoordScalar and
// FactorDivide is the order of SettingsEditor's mode combo box.
public enum ByteOrder2 {
    None("None"),
    CoordScalar("Coordinate scalar"),
    FactorDivide("Divide by factor");

    /**
     * The label for each mode, set once by the constructor.
     */
    public final String Description;

    ByteOrder2(String description) {
        this.Description = description;
    }
}
