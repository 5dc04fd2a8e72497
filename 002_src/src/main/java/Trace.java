import java.nio.ByteBuffer;

// One trace of a Dataset: a header record of column values (indexed by the dataset's schema)
// and its samples.
public class Trace {

    // Per-trace display state.
    public static class State {
        public boolean visible = true;
        public int value = 0;

        public void setState(int value) {
            this.value = value;
        }
    }

    protected Column header = new Column();
    protected DataSource samples = new DataSource();
    protected Column correction = new Column();
    protected DataSource spectrum = new DataSource();

    public State state = new State();
    public int id;
    public boolean active = true;
    public boolean removed;
    public boolean hidden;
    public boolean excluded;
    public boolean inView = true;
    public boolean calibrated;
    public boolean thresholdHit;
    public boolean windowHit;
    public double baseOffset;
    public double ratio;
    public double scale = 1.0;
    public double recorderShift;
    public ByteBuffer rawRecord;

    public Column getHeader() {
        return header;
    }

    public DataSource getSamples() {
        return samples;
    }

    public boolean hasSamples() {
        return samples != null;
    }

    public Column getCorrection() {
        return correction;
    }

    public DataSource getSpectrum() {
        return spectrum;
    }

    public State getFlags() {
        return state;
    }

    public boolean isActive() {
        return active;
    }
}
