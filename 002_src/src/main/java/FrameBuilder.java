/**
 * Builds the frames shown by a strip (Event3) and by the export and analysis views.
 * Only the type is written here; its members come from the views that use it.
 */
public class FrameBuilder {

    // The frame of the dataset: a copy of its traces and their schema.
    public Dataset build(Dataset dataset) {
        Dataset frame = new Dataset();
        dataset.copyTo(frame);
        return frame;
    }
}
