/**
 * Plain stand-in for the viewer's trace filter applied to each exported frame; the viewer's
 * processing engine is not part of this tree. It keeps the header schema it is set up with and
 * leaves the frame as it is.
 */
public class Filter {
    protected RangeModel schema;

    /**
     * Keeps the schema; apply does not consult it.
     */
    public void configure(RangeModel schema) {
        this.schema = schema;
    }

    /**
     * Leaves the dataset as it is, whatever schema is set.
     */
    public void apply(Dataset dataset) {
    }
}
