/**
 * Whether a processing sequence is being edited interactively or is processing.
 */
public enum ProcessingState {
    /**
     * Declared first, so Interactive has ordinal 0 and Processing 1.
     */
    Interactive,
    Processing
}
