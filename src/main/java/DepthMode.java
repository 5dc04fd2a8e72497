// How ProfileCorrection takes the depth of its correction, with the text that describes it.
public enum DepthMode {
    FixedElevation("Fixed elevation"),
    FixedDepth("Fixed depth");

    /**
     * Fixed per constant by the constructor, e.g. FixedDepth gives "Fixed depth".
     */
    public final String Description;

    DepthMode(String description) {
        this.Description = description;
    }
}
