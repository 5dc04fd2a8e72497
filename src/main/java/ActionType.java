// The path chosen in the start-up chooser (ImportDialog).
public enum ActionType {
    /**
     * Ordinals follow declaration order, so reordering the constants changes each one's ordinal.
     */
    Cancel,
    OpenProject,
    ImportSegy,
    ImportSegyExp,
    ImportMarine2D,
    ImportGLI,
    ImportSei2D,
    ImportMultiple,
    Merge,
    Synthetic2D
}
