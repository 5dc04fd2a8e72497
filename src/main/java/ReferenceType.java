// What ProfileCorrection measures its reference level from, with the text that describes it.
public enum ReferenceType {
    FixedElevation("Fixed elevation"),
    FixedDepth("Fixed depth"),
    LayerSurface("Layer surface"),
    Surface("Surface");

    /**
     * Holds the text shown for the choice, fixed for each constant by its constructor.
     */
    public final String Description;

    ReferenceType(String description) {
        this.Description = description;
    }
}
