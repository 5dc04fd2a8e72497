/*
 * Builds a synthetic waveform for every trace of a dataset from ten numeric settings, and exposes
 * the edited dataset as its single output. buildPanel lazily creates a form of text fields tied to
 * preference keys. Pressing Enter in any field calls actionPerformed, which re-parses and stores
 * all settings through saveSettings and then signals a change. processData reloads the settings
 * from Prefs, derives a value from each trace's header positions, and sums four decaying cosine
 * pulses whose positions come from the distance between those positions and the order terms. The
 * labels array supplies every display string, preference key and column name.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WaveformPanel extends BasePanel implements ActionListener {

    /**
     * Holds the dataset last passed to processData. Slot 0 returns it, edited in place, and it
     * stays set even when processing fails partway.
     */
    protected Dataset dataTable = null;
    protected Dataset tempTable = new Dataset();
    /**
     * Null until buildPanel runs; saveSettings returns at once while it is null, because the text
     * fields do not exist yet.
     */
    protected FormPanel formPanel = null;

    protected JTextField baseField;
    protected JTextField upperField;
    protected JTextField spanField;
    protected JTextField lowField;
    protected JTextField midField;
    protected JTextField lowSpanField;
    protected JTextField midSpanField;
    protected JTextField highField;
    protected JTextField maxField;
    protected JTextField minField;

    /**
     * Working copies of the settings, overwritten both by saveSettings and by processData's reload
     * from Prefs. The order-term methods read them, so they must be loaded before those methods
     * run.
     */
    protected double baseValue;
    protected double upperValue;
    protected double spanValue;
    protected double lowValue;
    protected double midValue;
    protected double lowSpanValue;
    protected double midSpanValue;
    protected double highValue;
    protected double maxValue;
    protected double minValue;

    public WaveformPanel() {
        try {
            name = labels[30];
            description = labels[29];
            category = labels[28];
            visible = false;
            interactive = false;
        } catch (Exception e1) {
            ErrorReporter.report(e1);
        }
    }

    @Override
    public String getTitle() {
        return labels[25];
    }

    /**
     * No background work is reported: start returns false, progress stays 0 and there is no
     * buffer.
     */
    @Override
    public boolean start() {
        return false;
    }

    @Override
    public double getProgress() {
        return 0.0;
    }

    @Override
    public Dataset getBuffer() {
        return null;
    }

    /**
     * Parses each field with FieldParser, passing a default plus a lower and an upper limit, then
     * stores the result under its preference key. Any exception is reported, and the fields after
     * it are skipped.
     */
    @Override
    public void saveSettings() {
        try {
            if (formPanel == null)
                return;

            baseValue = FieldParser.parseDouble(baseField, 100.0, 10.0, 500.0);
            // The limits for upper follow the base just parsed: base 100 gives default 200 and
            // limits 110 to 1100.
            upperValue = FieldParser.parseDouble(upperField, baseValue + 100.0, baseValue + 10.0, baseValue + 1000.0);
            Prefs.putDouble(labels[1], baseValue);
            Prefs.putDouble(labels[7], upperValue);

            spanValue = FieldParser.parseDouble(spanField, 3000.0, 1000.0, 5000.0);
            Prefs.putDouble(labels[4], spanValue);

            // The order matters because these limits chain. With span 3000, mid gets default 5000
            // and limits 3500 to 8000. With mid 5000, midSpan gets default 7000 and limits 5500 to
            // 10000. With midSpan 7000, high gets default 9000 and limits 7500 to 12000.
            midValue = FieldParser.parseDouble(midField, spanValue + 2000.0, spanValue + 500.0, spanValue + 5000.0);
            lowValue = FieldParser.parseDouble(lowField, 200.0, 100.0, 3000.0);
            Prefs.putDouble(labels[5], midValue);
            Prefs.putDouble(labels[3], lowValue);

            midSpanValue = FieldParser.parseDouble(midSpanField, midValue + 2000.0, midValue + 500.0, midValue + 5000.0);
            lowSpanValue = FieldParser.parseDouble(lowSpanField, 200.0, 100.0, 3000.0);
            Prefs.putDouble(labels[6], midSpanValue);
            Prefs.putDouble(labels[2], lowSpanValue);

            highValue = FieldParser.parseDouble(highField, midSpanValue + 2000.0, midSpanValue + 500.0, midSpanValue + 5000.0);
            Prefs.putDouble(labels[9], highValue);

            minValue = FieldParser.parseDouble(minField, 1000.0, 300.0, 2000.0);
            maxValue = FieldParser.parseDouble(maxField, 3000.0, 2000.0, 5000.0);
            Prefs.putDouble(labels[0], minValue);
            Prefs.putDouble(labels[8], maxValue);
        } catch (Exception e1) {
            ErrorReporter.report(e1);
        }
    }

    @Override
    public boolean hasControlPanel() {
        return true;
    }

    /**
     * Builds the form only on the first call and returns the same component afterwards. Each field
     * gets this panel as its action listener and is passed to Prefs.bind with its key and a
     * default, then laid out as one labelled row. The closing saveSettings call runs after
     * formPanel is set, so it reads the new fields and writes their values to Prefs. Errors are
     * reported and then rethrown to the caller.
     */
    @Override
    public JComponent buildPanel() throws Exception {
        try {
            if (formPanel == null) {
                formPanel = new FormPanel(Orientation.Vertical, 3, null);
                baseField = new JTextField(labels[12]);
                upperField = new JTextField(labels[16]);
                spanField = new JTextField(labels[13]);
                lowField = new JTextField(labels[23]);
                midField = new JTextField(labels[18]);
                lowSpanField = new JTextField(labels[23]);
                midSpanField = new JTextField(labels[18]);
                highField = new JTextField(labels[18]);
                maxField = new JTextField(labels[18]);
                minField = new JTextField(labels[18]);

                baseField.addActionListener(this);
                upperField.addActionListener(this);
                spanField.addActionListener(this);
                lowField.addActionListener(this);
                midField.addActionListener(this);
                lowSpanField.addActionListener(this);
                midSpanField.addActionListener(this);
                highField.addActionListener(this);
                maxField.addActionListener(this);
                minField.addActionListener(this);

                Prefs.bind(baseField, labels[1], 100.0);
                Prefs.bind(upperField, labels[7], 400.0);
                Prefs.bind(maxField, labels[8], 3000.0);
                Prefs.bind(minField, labels[0], 1500.0);
                Prefs.bind(spanField, labels[4], 3000.0);
                Prefs.bind(midField, labels[5], 5000.0);
                Prefs.bind(lowField, labels[3], 500.0);
                Prefs.bind(midSpanField, labels[6], 7000.0);
                Prefs.bind(lowSpanField, labels[2], 500.0);
                Prefs.bind(highField, labels[9], 10000.0);

                // row is incremented after each addRow, so rows run from 0 to 9 in the order the
                // fields are listed.
                GridBuilder grid = formPanel.addGrid(3, null, 0);
                int row = 0;
                grid.addRow(row++, new JLabel(labels[14]), baseField);
                grid.addRow(row++, new JLabel(labels[19]), upperField);
                grid.addRow(row++, new JLabel(labels[11]), spanField);
                grid.addRow(row++, new JLabel(labels[15]), lowField);
                grid.addRow(row++, new JLabel(labels[20]), midField);
                grid.addRow(row++, new JLabel(labels[24]), lowSpanField);
                grid.addRow(row++, new JLabel(labels[21]), midSpanField);
                grid.addRow(row++, new JLabel(labels[22]), highField);
                grid.addRow(row++, new JLabel(labels[10]), maxField);
                grid.addRow(row++, new JLabel(labels[17]), minField);
                formPanel.addFiller(10);
                saveSettings();
            }
            return formPanel;
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            throw e1;
        }
    }

    /**
     * Stores the table, refreshes the settings, then rewrites every trace's samples and two header
     * values in place. Any exception ends the loop, is reported, and marks the run as failed with
     * its message; traces already handled keep their new contents.
     */
    protected void processData(Dataset table) throws Exception {
        int idx = LevelRange.count;
        try {
            dataTable = table;
            saveSettings();

            // Values are read back from Prefs rather than from the fields, so this works whether
            // or not a form exists; the defaults here are used for any key with no stored value.
            baseValue = Prefs.getDouble(labels[1], 100.0);
            upperValue = Prefs.getDouble(labels[7], 400.0);
            maxValue = Prefs.getDouble(labels[8], 3000.0);
            minValue = Prefs.getDouble(labels[0], 1500.0);
            spanValue = Prefs.getDouble(labels[4], 3000.0);
            midValue = Prefs.getDouble(labels[5], 5000.0);
            lowValue = Prefs.getDouble(labels[3], 500.0);
            midSpanValue = Prefs.getDouble(labels[6], 7000.0);
            lowSpanValue = Prefs.getDouble(labels[2], 500.0);
            highValue = Prefs.getDouble(labels[9], 10000.0);

            // h is the sample interval. The buffer holds maxValue / h samples, rounded to nearest:
            // maxValue 3000 gives 750 samples at times 0 to 2996.
            double h = 4.0;
            float[] wavelet = new float[(int) (0.5 + maxValue / h)];

            // For each of the two group names, labels 35 and 32 give the columns read as an x and
            // y position, and label 34 gives the column written back.
            int colIdx1 = table.getSchema().getColumnIndex(labels[33], labels[35]);
            int colIdx2 = table.getSchema().getColumnIndex(labels[33], labels[32]);
            int colIdx3 = table.getSchema().getColumnIndex(labels[33], labels[34]);
            int colIdx4 = table.getSchema().getColumnIndex(labels[36], labels[35]);
            int colIdx5 = table.getSchema().getColumnIndex(labels[36], labels[32]);
            int colIdx6 = table.getSchema().getColumnIndex(labels[36], labels[34]);

            for (int t = 0; t < table.getTraceCount(); ++t) {
                Trace trace = table.getTrace(t);

                // One buffer is shared by all traces, and this loop writes zeros into it before
                // the new pulses are summed.
                for (int i = 0; i < wavelet.length; ++i) {
                    wavelet[i] = 0.0f;
                    if (idx != 0) {
                        AppContext4.counter++;
                        break;
                    }
                }

                double xc = trace.getHeader().getDouble(colIdx1);
                double yc = trace.getHeader().getDouble(colIdx2);
                double xp = trace.getHeader().getDouble(colIdx4);
                double yp = trace.getHeader().getDouble(colIdx5);
                double dx = xp - xc;
                double dy = yp - yc;
                // dist is the straight-line distance between the two positions: offsets of 300 and
                // 400 give 500.
                double dist = Math.sqrt(dx * dx + dy * dy);

                double vc = sinusoidalBound(xc, yc);
                double vp = sinusoidalBound(xp, yp);

                // Each output column gets 5000 plus the value at its own position; with base 100
                // and upper 400 at y 0, that is 5250.
                trace.getHeader().setDouble(colIdx3, 5000.0 + vc);
                trace.getHeader().setDouble(colIdx6, 5000.0 + vp);

                // The first pulse sits at 1000 * dist / span: dist 1500 with span 3000 puts it at
                // 500, which is sample 125 when h is 4.
                float w1 = (float) (1000.0 * dist / spanValue);
                addWavelet(wavelet, (float) h, w1, 100.0f);

                // The later pulses add each position's order term to a distance share over mid,
                // midSpan and high. With vc and vp both 250, dist 1500 and the defaults, w2 is 2 *
                // 66.67 + 300, about 433.
                float w2 = (float) (secondOrderTerm(vc) + secondOrderTerm(vp) + 1000.0 * dist / midValue);
                addWavelet(wavelet, (float) h, w2, 100.0f);

                float w3 = (float) (thirdOrderTerm(vc) + thirdOrderTerm(vp) + 1000.0 * dist / midSpanValue);
                addWavelet(wavelet, (float) h, w3, 100.0f);

                float w4 = (float) (fourthOrderTerm(vc) + fourthOrderTerm(vp) + 1000.0 * dist / highValue);
                addWavelet(wavelet, (float) h, w4, 100.0f);

                // The buffer length is passed as the sample count, and start time 0 with interval
                // h matches the times i * h used in addWavelet.
                trace.getSamples().setSamples(wavelet, wavelet.length);

                trace.getSamples().setStartTime(0.0f);
                trace.getSamples().setSampleInterval((float) h);
                if (idx != 0)
                    return;
            }
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            succeeded = false;
            errorMessage = e1.getMessage();
        }
    }

    /**
     * Adds to every sample a cosine pulse that decays with distance from center, where center is
     * in the same time units as i * h. The distance is scaled by 0.001 and made absolute, so the
     * pulse is symmetric. At the center it adds amp, for example 100; 40 units away delta is 0.04,
     * giving about 100 * cos(5.71) * exp(-3.33), roughly 3.
     */
    protected void addWavelet(float[] buf, float h, float center, float amp) {
        int idx = LevelRange.count;
        try {
            for (int i = 0; i < buf.length; ++i) {
                float delta = (float) Math.abs(0.001 * (center - i * h));
                float contribution = amp * (float) (Math.cos(delta / 0.007f) * Math.exp(-delta / 0.012f));
                buf[i] += contribution;
                if (idx != 0)
                    break;
            }
        } catch (Exception e1) {
            ErrorReporter.report(e1);
        }
    }

    /**
     * Returns a sine of y with period 2500 that swings between baseValue and upperValue. With base
     * 100 and upper 400, the mean is 250 and the swing is 150, so y 625 gives 400 and y 1875 gives
     * 100. On an exception it reports the error and returns 400.
     */
    protected double sinusoidalBound(double x, double y) {
        try {
            double period = 2500.0;
            double amplitude = 0.5 * (upperValue - baseValue);
            double mean = 0.5 * (upperValue + baseValue);
            return mean + amplitude * Math.sin(2.0 * Math.PI * y / period);
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            return 400.0;
        }
    }

    /**
     * Sums three ratios and scales them by 1000: alpha over span, low over mid, and lowSpan over
     * midSpan. With alpha 0 and the defaults 500/5000 and 500/7000, the result is about 171.4.
     */
    protected double combinedRatio(double alpha) {
        try {
            double r1 = alpha / spanValue;
            double r2 = lowValue / midValue;
            double r3 = lowSpanValue / midSpanValue;
            return 1000.0 * (r1 + r2 + r3);
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            return 0.0;
        }
    }

    /**
     * Scales alpha by 1000 * sqrt(mid^2 - span^2) / (mid * span). With mid 5000 and span 3000 the
     * root is 4000, so the factor is about 0.2667 and alpha 250 gives about 66.7. If mid is below
     * span, Math.sqrt returns NaN without throwing, so the result is NaN rather than the fallback
     * 20.
     */
    protected double secondOrderTerm(double alpha) {
        try {
            double num = midValue * midValue - spanValue * spanValue;
            double den = midValue * spanValue;
            return 1000.0 * alpha * Math.sqrt(num) / den;
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            return 20.0;
        }
    }

    /**
     * Adds an alpha term over midSpan and span to a fixed term from lowValue over midSpan and mid,
     * each built like secondOrderTerm. Under the defaults (span 3000, mid 5000, midSpan 7000, low
     * 500), the alpha factor is about 0.301 and the fixed part about 70.
     */
    protected double thirdOrderTerm(double alpha) {
        try {
            double t1 = 1000.0 * alpha * Math.sqrt(midSpanValue * midSpanValue - spanValue * spanValue)
                    / (midSpanValue * spanValue);
            double t2 = 1000.0 * lowValue * Math.sqrt(midSpanValue * midSpanValue - midValue * midValue)
                    / (midSpanValue * midValue);
            return t1 + t2;
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            return 20.0;
        }
    }

    /**
     * Extends the same pattern to high, with one term each against span, mid and midSpan. With
     * high 10000 and the other defaults, the alpha factor is about 0.318, the low term about 86.6
     * and the lowSpan term about 51.0.
     */
    protected double fourthOrderTerm(double alpha) {
        try {
            double t1 = 1000.0 * alpha * Math.sqrt(highValue * highValue - spanValue * spanValue)
                    / (highValue * spanValue);
            double t2 = 1000.0 * lowValue * Math.sqrt(highValue * highValue - midValue * midValue)
                    / (highValue * midValue);
            double t3 = 1000.0 * lowSpanValue * Math.sqrt(highValue * highValue - midSpanValue * midSpanValue)
                    / (highValue * midSpanValue);
            return t1 + t2 + t3;
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            return 20.0;
        }
    }

    /**
     * Runs when Enter is pressed in any field. All fields are saved again, not only the source
     * field, before the change notice goes out.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            saveSettings();
            notifyChanged(this, labels[31]);
        } catch (Exception e1) {
            ErrorReporter.report(e1);
        }
    }

    /**
     * Only slot 0 exists. hasOutput reports it ready once processData has stored a table, and
     * getOutput returns that same table for slot 0 and null for any other index.
     */
    public int getSlotCount() {
        return 1;
    }

    public boolean hasOutput(int a) throws Exception {
        try {
            if (a != 0)
                return false;
            else
                return dataTable != null;
        } catch (Exception e1) {
            throw e1;
        }
    }

    public String getLabel(int a) throws Exception {
        try {
            if (a == 0)
                return labels[27];
            else
                return labels[26];
        } catch (Exception e1) {
            throw e1;
        }
    }

    @Override
    public Dataset getOutput(int a) throws Exception {
        try {
            if (a == 0)
                return dataTable;
            else
                return null;
        } catch (Exception e1) {
            throw e1;
        }
    }

    /**
     * Display strings, preference keys and column names used throughout, filled once with 37
     * entries by the static initializer below.
     */
    private static final String[] labels;
    static {
        // Each pass of the loop labelled decode turns the current encoded string into one entry
        // and stores it at idx. saveDst then picks the next slot, so entries are filled in order
        // from 0 to 36, and the loop ends after slot 36.
        String[] labelsTemp = new String[37];
        String[] dst = labelsTemp;
        int idx = 0;
        String encoded = "";
        int saveDst = -1;

        decode:
        while (true) {
            final int saveDstN = saveDst;
            char[] buf = encoded.toCharArray();
            int len = buf.length;
            int pos = 0;
            int n = len;

            // strings of at most one character are decoded before the length check
            boolean proceed = len == 1;
            while (true) {
                if (proceed) {
                    char[] bufCopy = buf;
                    int posCopy = pos;
                    // Handles one character per round: it is XORed with one of five masks, chosen
                    // by its position modulo 5, and control then returns to the length check.
                    while (true) {
                        char ch = bufCopy[posCopy];
                        int mod5 = pos % 5;
                        int mask;
                        switch (mod5) {
                            case 0:
                                mask = 41;
                                break;
                            case 1:
                                mask = 97;
                                break;
                            case 2:
                                mask = 27;
                                break;
                            case 3:
                                mask = 39;
                                break;
                            default:
                                mask = 112;
                                break;
                        }
                        bufCopy[posCopy] = (char) (ch ^ mask);
                        pos++;
                        if (n != 0) {
                            break;
                        }
                        bufCopy = buf;
                        posCopy = n;
                    }
                    proceed = false;
                    continue;
                }
                // When all characters are done, the interned string goes to slot idx. The starting
                // saveDst of -1 falls to the default case, which fills slot 0; case 35 fills slot
                // 36 and exits.
                if (n <= pos) {
                    String chunk = new String(buf).intern();
                    switch (saveDstN) {
                        case 0:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 2;
                            encoded = "";
                            saveDst = 1;
                            continue decode;
                        case 1:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 3;
                            encoded = "";
                            saveDst = 2;
                            continue decode;
                        case 2:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 4;
                            encoded = "";
                            saveDst = 3;
                            continue decode;
                        case 3:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 5;
                            encoded = "";
                            saveDst = 4;
                            continue decode;
                        case 4:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 6;
                            encoded = "";
                            saveDst = 5;
                            continue decode;
                        case 5:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 7;
                            encoded = "";
                            saveDst = 6;
                            continue decode;
                        case 6:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 8;
                            encoded = "";
                            saveDst = 7;
                            continue decode;
                        case 7:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 9;
                            encoded = "";
                            saveDst = 8;
                            continue decode;
                        case 8:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 10;
                            encoded = "";
                            saveDst = 9;
                            continue decode;
                        case 9:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 11;
                            encoded = "";
                            saveDst = 10;
                            continue decode;
                        case 10:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 12;
                            encoded = "";
                            saveDst = 11;
                            continue decode;
                        case 11:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 13;
                            encoded = "";
                            saveDst = 12;
                            continue decode;
                        case 12:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 14;
                            encoded = "";
                            saveDst = 13;
                            continue decode;
                        case 13:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 15;
                            encoded = "";
                            saveDst = 14;
                            continue decode;
                        case 14:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 16;
                            encoded = "";
                            saveDst = 15;
                            continue decode;
                        case 15:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 17;
                            encoded = "";
                            saveDst = 16;
                            continue decode;
                        case 16:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 18;
                            encoded = "";
                            saveDst = 17;
                            continue decode;
                        case 17:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 19;
                            encoded = "";
                            saveDst = 18;
                            continue decode;
                        case 18:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 20;
                            encoded = "";
                            saveDst = 19;
                            continue decode;
                        case 19:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 21;
                            encoded = "";
                            saveDst = 20;
                            continue decode;
                        case 20:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 22;
                            encoded = "";
                            saveDst = 21;
                            continue decode;
                        case 21:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 23;
                            encoded = "";
                            saveDst = 22;
                            continue decode;
                        case 22:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 24;
                            encoded = "";
                            saveDst = 23;
                            continue decode;
                        case 23:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 25;
                            encoded = "";
                            saveDst = 24;
                            continue decode;
                        case 24:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 26;
                            encoded = "";
                            saveDst = 25;
                            continue decode;
                        case 25:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 27;
                            encoded = "";
                            saveDst = 26;
                            continue decode;
                        case 26:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 28;
                            encoded = "";
                            saveDst = 27;
                            continue decode;
                        case 27:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 29;
                            encoded = "";
                            saveDst = 28;
                            continue decode;
                        case 28:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 30;
                            encoded = "";
                            saveDst = 29;
                            continue decode;
                        case 29:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 31;
                            encoded = "";
                            saveDst = 30;
                            continue decode;
                        case 30:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 32;
                            encoded = "";
                            saveDst = 31;
                            continue decode;
                        case 31:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 33;
                            encoded = "";
                            saveDst = 32;
                            continue decode;
                        case 32:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 34;
                            encoded = "";
                            saveDst = 33;
                            continue decode;
                        case 33:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 35;
                            encoded = "";
                            saveDst = 34;
                            continue decode;
                        case 34:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 36;
                            encoded = "";
                            saveDst = 35;
                            continue decode;
                        case 35:
                            dst[idx] = chunk;
                            break decode;
                        default:
                            dst[idx] = chunk;
                            dst = labelsTemp;
                            idx = 1;
                            encoded = "";
                            saveDst = 0;
                            continue decode;
                    }
                }
                proceed = true;
            }
        }
        // The array is assigned to labels only after every slot is filled.
        labels = labelsTemp;
    }
}
