/*
 * Hands out one reusable heap ByteBuffer per slot and allocates a new one only when the size asked
 * for differs from the slot's capacity. Because the same slot returns the same object, a caller
 * must be done with it before that slot is requested again.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Reusable byte buffers, one per slot, so that repeated reads of the same size allocate once.
public class Buffers {

    /**
     * Four slots, so valid slot numbers are 0 to 3.
     */
    protected static ByteBuffer[] slots = new ByteBuffer[4];

    // A cleared, big-endian buffer of exactly size bytes for the slot (the slot's last one if it
    // has that size).
    public static synchronized ByteBuffer allocate(int slot, int size) {
        ByteBuffer buffer = slots[slot];
        if (buffer == null || buffer.capacity() != size) {
            buffer = ByteBuffer.allocate(size);
            slots[slot] = buffer;
        }
        // Reset on every call, because an earlier user may have moved the position or changed the
        // byte order.
        buffer.clear();
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer;
    }
}
