/*
 * Stores ints in a growable array, where values holds the data and count the used length. Every
 * other type is converted to and from int through setInt and getInt. setInt is the write path that
 * calls markChanged with the index it wrote.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

// A named vector of int values.
public class IntColumn extends AbstractField {

    protected int[] values = new int[100];
    protected int count = 0;

    public IntColumn(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return ColumnType.Int.Description;
    }

    public ColumnType getType() {
        return ColumnType.Int;
    }

    public AbstractField copy() {
        IntColumn copy = new IntColumn(name);
        // The whole array is copied, including the slots past count.
        copy.values = Arrays.copyOf(values, values.length);
        copy.count = count;
        return copy;
    }

    // Same layout as the other fields: marker, version, name, count, values.
    public void writeTo(RandomAccessFile out) throws Exception {
        out.writeInt(92876464);
        out.writeInt(1000);
        out.writeUTF(name);
        out.writeInt(count);
        for (int i = 0; i < count; i++) out.writeInt(values[i]);
    }

    public void readFrom(RandomAccessFile in) throws Exception {
        if (in.readInt() != 92876464) throw new Exception("Not an int column");
        if (in.readInt() != 1000) throw new Exception("Unknown int column version");
        name = in.readUTF();
        count = in.readInt();
        // Capacity is at least 100, as in a new column, and exactly count when count is larger.
        values = new int[Math.max(100, count)];
        for (int i = 0; i < count; i++) values[i] = in.readInt();
    }

    public void removeAt(int index) {
        // Indexes outside 0..count-1 are ignored; the later values move down by one.
        if (index < 0 || index >= count) return;
        System.arraycopy(values, index + 1, values, index, count - index - 1);
        count--;
    }

    public void setInt(int index, int value) {
        // Grows to index plus half the old capacity plus 1, so capacity 100 and index 150 give 201
        // slots.
        if (index >= values.length) values = Arrays.copyOf(values, index + values.length / 2 + 1);
        values[index] = value;
        // Writing past the end moves count to index+1; for example, count 3 and setInt(9, x) make
        // count 10.
        count = Math.max(count, index + 1);
        markChanged(index);
    }

    public int getInt(int index) {
        // Nothing checks the index against count, and an index at or past the capacity throws.
        return values[index];
    }

    public void setBoolean(int index, boolean value) {
        setInt(index, value ? 1 : 0);
    }

    public boolean getBoolean(int index) {
        return getInt(index) != 0;
    }

    public void setLong(int index, long value) {
        // This setter and the float and double ones cast. A long keeps its low 32 bits, and
        // fractions truncate toward zero: 2.9 stores 2 and -2.9 stores -2.
        setInt(index, (int) value);
    }

    public long getLong(int index) {
        return getInt(index);
    }

    public void setFloat(int index, float value) {
        setInt(index, (int) value);
    }

    public float getFloat(int index) {
        return getInt(index);
    }

    public void setDouble(int index, double value) {
        setInt(index, (int) value);
    }

    public double getDouble(int index) {
        return getInt(index);
    }

    public void setString(int index, String value) {
        // The text is trimmed and then parsed, so " 42 " stores 42, while non-integer text throws
        // NumberFormatException.
        setInt(index, Integer.parseInt(value.trim()));
    }

    public String getString(int index) {
        return Integer.toString(getInt(index));
    }

    public String getFormatted(int index, int width) {
        // width is ignored.
        return getString(index);
    }
}
