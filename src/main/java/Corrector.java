/**
 * Plain stand-in for the viewer's correction step applied to each exported frame; the viewer's
 * processing engine is not part of this tree, so the frame is left as it is.
 */
public class Corrector {
    /**
     * Returns without touching the dataset, so calling it never changes a frame.
     */
    public void correct(Dataset dataset) {
    }
}
