// The fields of the 400-byte binary file header of a SEG-Y file that the program reads.
// ByteOffset is counted from the start of the binary header (file byte 3201), ByteCount is the field width.
public enum SegyHeaderField {
    /**
     * Offset 16 is 1-based file bytes 3217 and 3218, or stream position 3216 counting from zero.
     */
    SampleIntervalMicro(16, 2),
    SamplesPerTrace(20, 2),
    FormatCode(24, 2);

    public final int ByteOffset;
    public final int ByteCount;

    SegyHeaderField(int byteOffset, int byteCount) {
        this.ByteOffset = byteOffset;
        this.ByteCount = byteCount;
    }
}
