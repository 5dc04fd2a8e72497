/**
 * Builds the frames shown by a strip (Event3) and by the export and analysis views.
 * Only the type is written here; its members come from the views that use it. build is a plain
 * stand-in for the frame building, which is not in this tree: it copies the dataset.
 */
public class FrameBuilder {
    /**
     * One notifier per builder; listeners added through addListener are the ones refresh tells.
     */
    protected ChangeNotifier notifier = new ChangeNotifier();

    public void addListener(ChangeListener2 listener) {
        this.notifier.addListener(listener);
    }

    // Tells the listeners that the frames are to be built anew from the current settings.
    public void refresh() {
        // Passes this builder as the source and no payload, so listeners have to read the settings
        // themselves.
        this.notifier.notifyListeners(this, null);
    }

    // The frame of the dataset: a copy of its traces and their schema.
    public Dataset build(Dataset dataset) {
        // The copy goes into a fresh Dataset; a null argument throws NullPointerException at
        // copyTo.
        Dataset frame = new Dataset();
        dataset.copyTo(frame);
        return frame;
    }
}
