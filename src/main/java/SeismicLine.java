// The task that builds a seismic line in the work directory from SEG-Y files. Its settings are
// in xml (work directory, line name, coordinate system, description, header format, files)
// and in the fields below. The conversion engine itself is not part of this program:
// this is a plain stand-in that reports it and converts nothing.
public class SeismicLine extends PipelineStage {
    public Controller controller;
    public int firstTrace;
    public int lastTrace;
    public boolean reversed;
    public int scale;
    public float offset;
    public float gain;
    public boolean muted;
    public boolean filter;
    public boolean clip;
    public float clipMin;
    public float clipMax;
    public boolean smooth;
    public float stepX;
    public float stepY;
    public float rangeStart;
    public float rangeEnd;
    public float rangeStep;
    public int rangeMode;

    /**
     * Each call sets the caption to the unavailability message and returns false. The settings
     * fields are not read, and the listener is not called.
     */
    @Override
    public boolean matchFilter(ProgressListener listener) {
        caption = "SEG-Y conversion is not available";
        return false;
    }
}
