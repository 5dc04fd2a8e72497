/*
 * Holds two numeric settings, a maximum frequency and an offset, in Prefs and applies them to
 * every trace of a dataset. processData keeps the dataset as output slot 0 and rejects a maximum
 * whose magnitude is below 4. For each trace that has samples, it reads them into a reused buffer
 * and derives a bin count from the trace step. It passes the buffer to SpectrumAnalyzer.process
 * and writes the buffer back to the trace. buildPanel creates the two sliders once; saveSettings
 * copies their values to Prefs only after that, and valueChanged saves and then notifies
 * listeners.
 */
import javax.swing.JComponent;

// Panel with two numeric settings that runs the analyzer over every active trace of a dataset
public class CurveFitPanel extends BasePanel implements DataSource2 {
    /**
     * One analyzer instance serves every trace and every call to processData.
     */
    protected SpectrumAnalyzer solver = new SpectrumAnalyzer();
    /**
     * Set at the very start of processData, before the range check, so it holds the dataset even
     * when a run is rejected.
     */
    protected Dataset curveSet = null;
    protected AngleSlider scaleControl;
    protected AngleSlider offsetControl;
    protected FormPanel rootPanel;
    /**
     * Reused across traces and calls; replaced only when a trace's length differs from the current
     * buffer length.
     */
    protected float[] sampleBuffer = null;
    /**
     * Twelve entries, filled once by the static block; the preference keys used here are entries 3
     * (maximum frequency) and 1 (offset).
     */
    private static final String[] strings;

    /**
     * Slot 0 gets entry 6; every other index gets entry 7.
     */
    public String getLabel(int index) throws Exception {
        return index == 0 ? strings[6] : strings[7];
    }

    public int getSlotCount() {
        return 1;
    }

    /**
     * True only for slot 0, and only once processData has stored a dataset.
     */
    public boolean hasOutput(int idx) throws Exception {
        if (idx != 0) {
            return false;
        }
        return curveSet != null;
    }

    @Override
    public Dataset getOutput(int i) throws Exception {
        return i == 0 ? curveSet : null;
    }

    protected void processData(Dataset dataset) throws Exception {
        try {
            curveSet = dataset;
            // The fallback of 200 applies only if the key is absent; the constructor has already
            // stored 400 or the existing value under this key.
            double maxFreq = Prefs.getDouble(strings[3], 200.0);
            float offset = (float) Prefs.getDouble(strings[1], 0.0);
            // The magnitude is tested, so 3.5 and -3 are both rejected while 4.0 and -4.0 pass; a
            // rejection leaves every trace untouched.
            if (Math.abs(maxFreq) < 4.0) {
                succeeded = false;
                errorMessage = strings[8];
                return;
            }
            int i = 0;

            // The loop leaves only through the return once all traces are visited, or through an
            // exception; traces without samples are skipped.
            do {
                if (i >= dataset.getTraceCount()) {
                    return;
                }

                Trace t = dataset.getTrace(i);
                if (t.hasSamples()) {
                    DataSource sigIn = t.getSamples();
                    // Both checks are needed: the first covers the unallocated buffer, the second
                    // covers a length change, for example 1024 samples followed by 2048.
                    if (this.sampleBuffer == null) {
                        this.sampleBuffer = new float[sigIn.getLength()];
                    }
                    if (this.sampleBuffer.length != sigIn.getLength()) {
                        this.sampleBuffer = new float[sigIn.getLength()];
                    }

                    sigIn.read(this.sampleBuffer);
                    double freqStep = (double) sigIn.getStep();
                    // Truncated toward zero: a maximum of 200 with step 0.5 gives 400 bins, and
                    // with step 3 it gives 66.
                    int bins = (int) (maxFreq / freqStep);
                    solver.process(this.sampleBuffer, offset, bins);
                    sigIn.write(this.sampleBuffer, this.sampleBuffer.length);
                }

                ++i;
            } while (true);
        } catch (Exception e) {
            ErrorLog.log(e);
            succeeded = false;
            errorMessage = e.getMessage();
        }

    }

    @Override
    public String getTitle() {
        return strings[4];
    }

    /**
     * Clamps to at least 20 before storing, so 5 is stored as 20; the slider is not updated by
     * this call.
     */
    public void setScaleValue(double scaleVal) {
        try {
            scaleVal = Math.max(20.0, scaleVal);
            Prefs.putDouble(strings[3], scaleVal);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Saves first so listeners notified with entry 5 read the new values from Prefs.
     */
    public void valueChanged(Object eventObj) {
        try {
            saveSettings();
            notifyChanged(this, strings[5]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public boolean hasControlPanel() {
        return true;
    }

    @Override
    public JComponent buildPanel() throws Exception {
        try {
            // Built only on the first call; later calls return the same panel and sliders, which
            // saveSettings depends on.
            if (this.rootPanel == null) {
                this.rootPanel = new FormPanel(Orientation.Vertical, 0, null);
                double scaleVal = Prefs.getDouble(strings[3], 200.0);
                // The range is 12 to 2000, initialised from the stored maximum frequency.
                this.scaleControl = new AngleSlider(this, null, strings[0], 0, scaleVal, 12.0, 2000.0);
                this.scaleControl.setEditable(false);
                LayoutUtil.applyLayout(this.scaleControl, -1, null, true);
                double offsetVal = Prefs.getDouble(strings[1], 0.0);
                // The offset slider ranges from 0 to 100.
                this.offsetControl = new AngleSlider(this, null, strings[2], 0, offsetVal, 0.0, 100.0);
                this.offsetControl.setEditable(false);
                LayoutUtil.applyLayout(this.offsetControl, -1, null, true);
                this.rootPanel.addComponent(this.scaleControl, 0);
                this.rootPanel.addComponent(this.offsetControl, 0);
                this.rootPanel.setSpacing(10);
            }
            return this.rootPanel;
        } catch (Exception e) {
            ErrorLog.log(e);
            // Rethrown after logging, so callers still see the failure and rootPanel stays null if
            // construction failed.
            throw e;
        }
    }

    @Override
    public void saveSettings() {
        try {
            // Before buildPanel has run, the sliders do not exist, so nothing is saved and Prefs
            // keeps its current values.
            if (this.rootPanel == null) {
                return;
            }
            double offsetVal = this.offsetControl.getValue();
            Prefs.putDouble(strings[1], offsetVal);
            double scaleVal = this.scaleControl.getValue();
            Prefs.putDouble(strings[3], scaleVal);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Sets the descriptive fields and writes each setting back to Prefs, using 400 and 0 when a
     * key is absent, so later reads find stored values.
     */
    public CurveFitPanel() {
        try {
            name = strings[11];
            category = strings[9];
            description = strings[10];
            enabled = true;
            Prefs.putDouble(strings[3], Prefs.getDouble(strings[3], 400.0));
            Prefs.putDouble(strings[1], Prefs.getDouble(strings[1], 0.0));
            Prefs.getDouble(strings[3], 200.0);
            float defaultMin = (float) Prefs.getDouble(strings[1], 0.0);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // Builds the string table from its encoded form
    static {
        // Entries are written in index order 0 to 11, one per pass of the loop.
        String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // Starting at -1 sends the first pass to the default case, which fills index 0 and moves
        // to stage 0; stage k then fills index k+1.
        int stage = -1;

        decodeLoop:
        while (true) {
            int current = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;

            // each character is XORed with a five-value rolling key
            if (length > 0) do {
                int key;
                // The key depends only on the position modulo 5, so position 7 uses the same key
                // as position 2.
                switch (pos % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < length);

            // Interning makes equal decoded values share one instance.
            String value = new String(chars).intern();

            switch (current) {
                case 0:
                    target[index] = value;
                    encoded = "";
                    stage = 1;
                    target = table;
                    index = 2;
                    break;
                case 1:
                    target[index] = value;
                    encoded = "";
                    stage = 2;
                    target = table;
                    index = 3;
                    break;
                case 2:
                    target[index] = value;
                    encoded = "";
                    stage = 3;
                    target = table;
                    index = 4;
                    break;
                case 3:
                    target[index] = value;
                    encoded = "";
                    stage = 4;
                    target = table;
                    index = 5;
                    break;
                case 4:
                    target[index] = value;
                    encoded = "";
                    stage = 5;
                    target = table;
                    index = 6;
                    break;
                case 5:
                    target[index] = value;
                    encoded = "";
                    stage = 6;
                    target = table;
                    index = 7;
                    break;
                case 6:
                    target[index] = value;
                    encoded = "";
                    stage = 7;
                    target = table;
                    index = 8;
                    break;
                case 7:
                    target[index] = value;
                    encoded = "";
                    stage = 8;
                    target = table;
                    index = 9;
                    break;
                case 8:
                    target[index] = value;
                    encoded = "";
                    stage = 9;
                    target = table;
                    index = 10;
                    break;
                case 9:
                    target[index] = value;
                    encoded = "";
                    stage = 10;
                    target = table;
                    index = 11;
                    break;
                case 10:
                    target[index] = value;
                    // The final field is assigned only here, after all twelve entries are set, and
                    // the labelled break is the only exit.
                    strings = table;
                    break decodeLoop;
                default:
                    target[index] = value;
                    encoded = "";
                    stage = 0;
                    target = table;
                    index = 1;
            }
        }
    }
}
