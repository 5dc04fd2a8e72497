/**
 * How an Axis2 spaces the traces: evenly, or by a trace header field.
 */
public enum SpacingMode {
    /**
     * Spacing is even here, and no header field is read.
     */
    UniformSpacing,
    TraceHeader
}
