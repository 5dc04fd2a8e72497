// One row of a DataSet: its field values (by the schema's column index) and its samples.
public class Record {

    protected AbstractField field;
    /**
     * Every record starts with an empty DataSource of its own.
     */
    protected DataSource samples = new DataSource();

    public Record() {
        try {
            // If building the field fails, the error is logged and field stays null.
            field = new TextListField("record");
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public AbstractField getField() {
        return field;
    }

    public DataSource getSamples() {
        return samples;
    }
}
