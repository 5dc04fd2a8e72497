// The task that builds a marine 2D line in the work directory from SEG-Y files; its settings are
// in xml (work directory, line name, coordinate system, description, header format, files).
// The conversion engine itself is not part of this program: this is a plain stand-in that
// reports it and converts nothing.
public class MarineLine2 extends PipelineStage {
    @Override
    public boolean matchFilter(ProgressListener listener) {
        // Every call sets this caption and returns false whatever the listener; the listener is
        // not used.
        caption = "Marine 2D conversion is not available";
        return false;
    }
}
