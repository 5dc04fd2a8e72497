/**
 * Plain stand-in for the viewer's conversion step applied to each exported frame; the viewer's
 * processing engine is not part of this tree, so the frame is left as it is.
 */
public class TaskTablePane {
    /**
     * Leaves the dataset untouched, and accepts null as well.
     */
    public void process(Dataset dataset) {
    }
}
