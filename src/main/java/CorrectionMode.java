// How ProfileCorrection levels its corrections: not at all, to a zero mean, or tied to another column.
public enum CorrectionMode {
    None,
    ZeroMean,
    /**
     * Declaration order fixes ordinal(): None 0, ZeroMean 1, TieToAnother 2.
     */
    TieToAnother
}
