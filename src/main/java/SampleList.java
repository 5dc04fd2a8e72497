/*
 * Stores longs by index and grows the array when an index lies past its end.
 */
import java.util.Arrays;

// A growing list of long samples, set by index.
public class SampleList {

    protected long[] values = new long[100];

    public void set(int index, long value) {
        // Example: index 150 on an array of 100 grows it to 150 + 50 + 1 = 201 slots.
        if (index >= values.length) values = Arrays.copyOf(values, index + values.length / 2 + 1);
        values[index] = value;
    }
}
