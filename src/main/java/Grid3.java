/**
 * Plain stand-in for the grid of a DocumentView: it keeps the dataset it is drawn for.
 */
public class Grid3 {
    /**
     * Set only through setDataset and null until then.
     */
    protected Dataset dataset;

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }
}
