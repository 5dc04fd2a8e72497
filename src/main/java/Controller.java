/*
 * Describes the SEG-Y trace header fields of an import and decodes them. addFixedColumn adds each
 * field, with its section held in the parallel sections list. configure(RangeModel) then registers
 * every field in the schema and records its schema index. decode reads one trace header from a
 * byte buffer into a Column at those indices. prepare clears the layout and finish marks it
 * loaded. Adding a field, finish and handleChange all notify listeners through the shared
 * ChangeNotifier.
 */
import java.nio.ByteBuffer;
import java.util.ArrayList;

// The trace header layout of a SEG-Y import: the header fields (FixedColumn) by section and
// name, how they are decoded from a trace header, and the files queued for reading.
public class Controller {

    public boolean enabled = true;

    protected String label = "";
    protected boolean loaded = false;
    /**
     * Parallel to columns: sections.get(i) is the section of columns.get(i). The two lists grow
     * together in addFixedColumn and clear together in prepare.
     */
    protected ArrayList<String> sections = new ArrayList<String>();
    protected ArrayList<FixedColumn> columns = new ArrayList<FixedColumn>();
    // Index in the configured schema of each column.
    protected int[] schemaIndex = new int[0];
    protected ArrayList<String> paths = new ArrayList<String>();
    protected ChangeNotifier notifier = new ChangeNotifier();

    // Queues a file to read.
    public void add(String path) {
        paths.add(path);
    }

    public FixedColumn addFixedColumn(String section, String name, ColumnType inputType, ColumnType outputType,
            int index, ByteOrder2 byteOrder, int precision) {
        FixedColumn column = new FixedColumn();
        column.name = name;
        // dataType starts equal to inputType; decode uses dataType to choose how the bytes are
        // read.
        column.dataType = inputType;
        column.inputType = inputType;
        column.outputType = outputType;
        column.index = index;
        column.byteOrder = byteOrder;
        column.precision = precision;
        // Duplicates are not checked: a second field with the same section and name is appended,
        // and findColumn returns the first one.
        sections.add(section);
        columns.add(column);
        notifier.notifyListeners(this, name);
        return column;
    }

    public boolean containsColumn(String section, String name) {
        return findColumn(section, name) != null;
    }

    // The field of that section and name, or null.
    public FixedColumn findColumn(String section, String name) {
        for (int i = 0; i < columns.size(); i++) {
            // Both section and name are compared ignoring case.
            if (sections.get(i).equalsIgnoreCase(section) && columns.get(i).name.equalsIgnoreCase(name)) {
                return columns.get(i);
            }
        }
        return null;
    }

    // Adds every field to the schema (as its output type) and remembers where each went.
    public void configure(RangeModel schema) {
        // Sized to the current field count. decode stops at this length, so fields added later are
        // not decoded until configure runs again.
        schemaIndex = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            schemaIndex[i] = schema.addColumn(sections.get(i), columns.get(i).name, columns.get(i).outputType);
        }
    }

    // Takes the named header layout.
    public void configure(String name) {
        this.label = name;
        this.loaded = true;
    }

    // Decodes the trace header starting at offset into the header values, in the order
    // configure(RangeModel) gave. A disabled field takes its fixed value.
    public void decode(ByteBuffer buffer, int offset, Column header) {
        // Also bounded by schemaIndex.length, so before configure(RangeModel) decode writes
        // nothing.
        for (int i = 0; i < columns.size() && i < schemaIndex.length; i++) {
            FixedColumn column = columns.get(i);
            double value;
            if (!column.enabled) {
                value = column.value;
            } else {
                // The field's index is a byte offset from the start of this trace header.
                int at = offset + column.index;
                // Reads use the buffer's own byte order. Every type other than Short, Float and
                // FloatIBM is read as a 4-byte int.
                if (column.dataType == ColumnType.Short) value = buffer.getShort(at);
                else if (column.dataType == ColumnType.Float) value = buffer.getFloat(at);
                else if (column.dataType == ColumnType.FloatIBM) value = ibmToDouble(buffer.getInt(at));
                else value = buffer.getInt(at);
                if (column.byteOrder == ByteOrder2.CoordScalar) {
                    // the SEG-Y coordinate scalar (trace header bytes 71-72): multiply, or divide if negative
                    int scalar = buffer.getShort(offset + 70);
                    if (scalar > 0) value *= scalar;
                    if (scalar < 0) value /= -scalar;
                } else if (column.byteOrder == ByteOrder2.FactorDivide && column.precision != 0) {
                    // A precision of 0 skips the division; precision 1000 turns 2500 into 2.5.
                    value /= column.precision;
                }
            }
            // A disabled field still overwrites its slot, with its fixed value.
            header.setDouble(schemaIndex[i], value);
        }
    }

    // An IBM System/360 single precision float.
    protected static double ibmToDouble(int bits) {
        // Layout: 1 sign bit, a 7-bit exponent of 16 biased by 64, and a 24-bit fraction in [0,
        // 1). For example, 0x41100000 has exponent 65 and fraction 0x100000 / 0x1000000 = 1/16,
        // giving 1/16 × 16 = 1.0.
        int sign = bits >>> 31;
        int exponent = (bits >>> 24) & 0x7f;
        double fraction = (bits & 0x00ffffff) / (double) 0x01000000;
        double value = fraction * Math.pow(16, exponent - 64);
        return sign == 1 ? -value : value;
    }

    public ChangeNotifier getNotifier() {
        return notifier;
    }

    // A header entry (key, value) of a file was chosen (ProjectPanel), with the file's setting:
    // the listeners of the layout are told of the key.
    public void handleChange(String key, String value, double setting) {
        notifier.notifyListeners(this, key);
    }

    public String getLabel() {
        return label;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isValid() {
        // Valid once it has at least one field, whether or not it is loaded or configured.
        return columns.size() > 0;
    }

    // Starts a new layout: no fields yet.
    public void prepare() {
        // Clears schemaIndex too, so decode does nothing until configure(RangeModel) runs for the
        // new fields.
        sections.clear();
        columns.clear();
        schemaIndex = new int[0];
        loaded = false;
    }

    // The layout is complete.
    public void finish() {
        loaded = true;
        // Listeners receive the label that configure(String) set.
        notifier.notifyListeners(this, label);
    }
}
