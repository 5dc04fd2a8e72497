/*
 * Defines a typed column of values: subclasses store the values and supply the per-index typed
 * getters and setters, copying, removal by index, and binary reading and writing through a
 * RandomAccessFile. The base class holds only the name and a modified flag. markChanged sets the
 * flag on any change and prepare clears it. A caller therefore calls prepare before a round of
 * edits and reads the flag afterwards to learn whether anything changed.
 */
import java.io.RandomAccessFile;

// A named vector of values of one type, addressed by index, with a binary file form.
public abstract class AbstractField {

    protected String name = "";
    // Set when a value changed since the last prepare().
    protected boolean modified = false;

    public abstract String getTypeName();

    public abstract ColumnType getType();

    public abstract AbstractField copy();

    public abstract void writeTo(RandomAccessFile out) throws Exception;

    public abstract void readFrom(RandomAccessFile in) throws Exception;

    public abstract void removeAt(int index);

    // Drops the values from size on; a field that keeps no spare room has nothing to drop.
    public void trimTo(int size) {
    }

    // Orders the values; a field without an order keeps them as they are.
    public void sortItems(int direction) {
    }

    public abstract void setBoolean(int index, boolean value) throws Exception;

    public abstract boolean getBoolean(int index) throws Exception;

    public abstract void setLong(int index, long value) throws Exception;

    public abstract long getLong(int index) throws Exception;

    public abstract void setInt(int index, int value) throws Exception;

    public abstract int getInt(int index) throws Exception;

    public abstract void setFloat(int index, float value) throws Exception;

    public abstract float getFloat(int index) throws Exception;

    public abstract void setDouble(int index, double value) throws Exception;

    public abstract double getDouble(int index) throws Exception;

    public abstract void setString(int index, String value) throws Exception;

    public abstract String getString(int index) throws Exception;

    // The value as text of (at most) the given width.
    public abstract String getFormatted(int index, int width) throws Exception;

    /**
     * The index is not used here: any change marks the whole field; subclasses may override this
     * to track which index changed.
     */
    protected void markChanged(int index) {
        modified = true;
    }

    // Starts a new round of changes.
    protected void prepare() {
        modified = false;
    }
}
