/*
 * Holds one trace's header record, its sample and spectrum data and its list of correction terms,
 * along with public flags and numbers that other code reads and sets directly. The getters hand
 * out the held objects themselves, so changes made through them change this trace. State holds a
 * display value and a visibility flag for the trace.
 */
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
    // The correction terms applied to the trace, in order (Calibrator).
    protected java.util.ArrayList<Float> correction = new java.util.ArrayList<Float>();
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
    // time of the trace's event (EventSetter), NaN when none
    public float eventTime = Float.NaN;
    public float baseOffset;
    public float ratio;
    public float scale = 1.0f;
    public float recorderShift;
    public ByteBuffer rawRecord;

    public Column getHeader() {
        return header;
    }

    public DataSource getSamples() {
        return samples;
    }

    public boolean hasSamples() {
        // samples starts as an empty DataSource, so this is false only after samples has been set
        // to null.
        return samples != null;
    }

    public java.util.ArrayList<Float> getCorrection() {
        return correction;
    }

    public DataSource getSpectrum() {
        return spectrum;
    }

    /**
     * Returns the same State object as the public state field.
     */
    public State getFlags() {
        return state;
    }

    public boolean isActive() {
        return active;
    }
}
