// Converts 32-bit IBM floating point numbers, big-endian (sign bit, base-16 exponent biased by 64, 24-bit fraction).
public class ByteFloatConverter
{
    /**
     * Each output value uses four input bytes, so source must hold at least 4 × dest.length bytes.
     * For example, 0x41 0x10 0x00 0x00 gives exponent 1 and fraction 0.0625, so the value is 1.0.
     */
    public static void toFloats(byte[] source, float[] dest)
    {
        for (int index = 0; index < dest.length; index++)
        {
            int offset = index * 4;
            int fraction = ((source[offset + 1] & 0xff) << 16) | ((source[offset + 2] & 0xff) << 8) | (source[offset + 3] & 0xff);
            int exponent = (source[offset] & 0x7f) - 64;
            // Dividing by 2^24 scales the 24-bit fraction into the range 0 to 1.
            double value = fraction / 16777216.0 * Math.pow(16, exponent);
            dest[index] = (float) ((source[offset] & 0x80) != 0 ? -value : value);
        }
    }
}
