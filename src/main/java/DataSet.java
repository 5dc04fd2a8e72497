/*
 * Holds a list of records under one RangeModel schema. addRow appends a new empty Record and
 * returns it for the caller to fill. reset empties the records and, unless asked to keep it, the
 * schema. Records are reached by position, in the order they were added.
 */
import java.util.ArrayList;

// A set of records sharing one schema of (section, name) columns.
public class DataSet {

    protected RangeModel schema = new RangeModel();
    protected ArrayList<Record> records = new ArrayList<Record>();
    // When off, listeners are not told of each added row.
    protected boolean autoUpdate = true;

    public RangeModel getSchema() {
        return schema;
    }

    public int getRecordCount() {
        return records.size();
    }

    public Record getRecord(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getRecordCount() - 1.
        return records.get(index);
    }

    public Record addRow() {
        Record record = new Record();
        records.add(record);
        return record;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    // Removes the records; the schema too unless keepSchema is set.
    public void reset(boolean keepSchema) {
        records.clear();
        if (!keepSchema) schema.reset();
    }
}
