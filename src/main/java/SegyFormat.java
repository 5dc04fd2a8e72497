// The sample formats a SEG-Y binary header names by its format code.
public enum SegyFormat {
    /**
     * Code 0 with zero bytes per sample marks an unknown format.
     */
    INVALID(0, 0),
    IbmFloat(1, 4),
    Int32(2, 4),
    Int16(3, 2),
    IeeeFloat(5, 4),
    Int8(8, 1);

    public final int Code;
    public final int BytesPerSample;

    SegyFormat(int code, int bytesPerSample) {
        this.Code = code;
        this.BytesPerSample = bytesPerSample;
    }

    // The format of the given format code, or INVALID if no format has it.
    public static SegyFormat getFormat(int code) {
        for (SegyFormat format : values()) {
            // INVALID is skipped in the search, so codes such as 0, 4 or 6 all fall through to
            // INVALID.
            if (format != INVALID && format.Code == code) return format;
        }
        return INVALID;
    }
}
