/*
 * Turns a multi-track dataset into smoothed per-track spectra, with an optional per-neighbour lag
 * alignment, and exposes the processed dataset through a single output slot. Settings live in
 * Prefs. A lazily built tabbed Swing panel loads them, and each checkbox, combo or text-field
 * event writes all of them back through storeSettings. processData rereads those preferences and
 * runs a Calculator2 step over the input. For each result page with at least five traces it calls
 * computeSpectra and then smoothSpectra, which relies on the channel states and spectra the first
 * call filled. When alignment is on, findBestLag scores candidate lags by cross-correlation for
 * smoothSpectra.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Multi-track spectral alignment tool.
 * Computes spectra from all tracks, aligns them by cross-correlation,
 * and produces an aligned, averaged output.
 */

public class SpectralAlignEffect extends BasePanel 
    implements DataSource2, ActionListener, ItemListener {

    // === Analysis state ===
    SamplerHelper sampler = new SamplerHelper();                                                                    
    protected SpectrumAnalyzer analyzer = new SpectrumAnalyzer();
    /**
     * One ChannelState per trace index, reused across pages and calls. computeSpectra only appends
     * entries, so the list never shrinks and entries beyond the current trace count are left
     * untouched.
     */
    protected ArrayList<ChannelState> channels = new ArrayList<ChannelState>();// Track data
    
    // === Output state ===
    protected Dataset track = null;
    /**
     * Holds the dataset last passed to processData; hasOutput and getOutput report slot 0 from it.
     */
    protected float[] scratch = null;
    
    // === UI components ===
    protected javax.swing.JTabbedPane tabs;
    /**
     * Only the frame combo, the text fields and the checkboxes are read back in storeSettings;
     * each must exist before that method runs.
     */
    protected JTextField rangeField;
    protected JTextField lagField;
    protected JCheckBox alignCheck;
    protected JComboBox<String> frameCombo;
    protected JCheckBox normalizeCheck;
    protected JTextField binsField;
    protected JTextField floorField;
    protected JCheckBox whitenCheck;
    
    // === Analysis configuration ===
    protected float binWidth = 4f;
    /**
     * Half-width of the sampled frequency range. processData overwrites it from Prefs before any
     * spectra are computed, so this initial value only matters if the analysis methods run first.
     */
    protected float span = 200f;
    /**
     * Largest lag tried in either direction by findBestLag, in steps of 1; also refreshed from
     * Prefs in processData.
     */
    protected float maxLag = 60f;
    /**
     * Copied from Prefs in processData; smoothSpectra calls findBestLag only when it is true.
     */
    protected boolean useAlignment = false;

    /**
     * Shared read buffer for trace samples. computeSpectra grows it on demand and never shrinks
     * it, so its length can exceed the current trace length.
     */
    protected float  buffer[] = new float[20];

    /**
     * Filled once by the static initializer at the end of the class; every UI label, preference
     * key and display text is looked up here by index.
     */
    private static final String[] STRINGS;

    /**
     * Sets the inherited identity fields. A failure reading STRINGS is logged rather than thrown,
     * so construction still completes.
     */
    public SpectralAlignEffect() {
        try {
            enabled				= true;
            name				= STRINGS[7];
            category			= STRINGS[8];
            description		= STRINGS[6];
            visible 			= true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        // Panel title comes from the string table like every other label.
        return STRINGS[37]; 
    }

    /**
     * Callback that persists the current control values and sends a change notification.
     */
    public void valueChanged(Object target) {
        try {
            storeSettings(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void saveSettings() {
        // The controls exist only after buildPanel has run; without this check storeSettings would
        // dereference null fields.
        try {
            if (tabs == null)return;
            storeSettings(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean hasControlPanel() {
        return true;
    }

    /**
     * Builds the three tabs only on the first call; later calls return the same JTabbedPane, so
     * the controls and their listeners are created once.
     */
    @Override
    public JComponent buildPanel() throws Exception{
        try {    
            if (tabs == null) {
       
                tabs = new javax.swing.JTabbedPane(); 
                AppContext4.getInstance().refresh();
                // ======================================================
                // Help
                // ======================================================
                JLabel LabelInfo = new JLabel(STRINGS[24]);
                LabelInfo.setForeground(Color.blue);
                LabelInfo.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
                FormPanel infoPanel = new FormPanel(Orientation.Vertical, 0, null);
                infoPanel.addComponent(LabelInfo, 0);

                FormPanel frameGroup = infoPanel.addPanel(Orientation.Vertical, 0, STRINGS[26], 0);                
        
                // The stored frame value is an odd window width from 3 to 21. Halving and
                // subtracting one gives the combo index: 3 maps to 0 and 21 maps to 9, the inverse
                // of the 3 + 2 * index used in storeSettings.
                int index = Prefs.getInt(STRINGS[11], 3) / 2 - 1;                
                frameCombo = new JComboBox<String>();
                // Ten entries, i = 1 to 10, each showing the window width 1 + 2i (3 to 21) beside
                // i, the number of neighbours on each side.
                for (int i = 1; i < 11; i++) {
                    String text = String.format(STRINGS[19], (1 + 2 * i), i);
                    frameCombo.addItem(text);
                }                
                frameCombo.setSelectedIndex(index);
                // Registered after setSelectedIndex so that setting the initial selection does not
                // trigger a save.
                frameCombo.addItemListener(this);
                frameGroup.addComponent(frameCombo, 0);
                infoPanel.addSpacing(10);
                tabs.addTab(STRINGS[23], infoPanel);                
            
                // ======================================================
                // Spectral
                // ======================================================               
                FormPanel spectralPanel = new FormPanel(Orientation.Vertical, 0, null);
                FormPanel spectralGroup = spectralPanel.addPanel(Orientation.Vertical, 0, STRINGS[17], 0);
                // Clamped to 0.01 to 1 so that a bad stored value cannot fill the field out of
                // range; computeSpectra applies the same clamp.
                double level = Math.min(1, Math.max(0.01, Prefs.getDouble(STRINGS[5], 0.03)));                
                floorField = new JTextField(Double.toString(level));
                floorField.addActionListener(this);
                
                // Clamped to 5 to 500 for display, the same range computeSpectra enforces when it
                // reads the value.
                int bins = Math.min(500, Math.max(5, Prefs.getInt(STRINGS[1], 20)));                
                binsField = new JTextField(Integer.toString(bins));
                binsField.addActionListener(this);                
                
                normalizeCheck = new JCheckBox(STRINGS[25]);                
                normalizeCheck.addActionListener(this);                        
                boolean normalize = Prefs.getBoolean(STRINGS[4], false);                
                normalizeCheck.setSelected(normalize);

                spectralGroup.addComponent(normalizeCheck, 0);                
                spectralGroup.addSpacing(10);
                spectralGroup.addComponent(new JLabel(STRINGS[28]), 0);
                spectralGroup.addComponent(binsField, 0);
                spectralGroup.addSpacing(10);
                spectralGroup.addComponent(new JLabel(STRINGS[22]), 0);
                spectralGroup.addComponent(floorField, 0);                
                FormPanel eqGroup = spectralPanel.addPanel(Orientation.Vertical, 0, STRINGS[29], 0);                               
                whitenCheck = new JCheckBox(STRINGS[13]);                
                whitenCheck.addActionListener(this);                
                boolean whiten = Prefs.getBoolean(STRINGS[2], false);                
                whitenCheck.setSelected(whiten);                
                eqGroup.addComponent(whitenCheck, 0);                
                
                spectralPanel.addSpacing(10);
                tabs.addTab(STRINGS[4], spectralPanel);

                // The lag field defaults to 60 here, while storeSettings and processData fall back
                // to 50 when nothing is stored.
                double offset = Prefs.getDouble(STRINGS[12], 60.0);
                double windowLimit = Prefs.getDouble(STRINGS[21], 300.0);
                
                lagField = new JTextField(Double.toString(offset));                
                lagField.addActionListener(this);
                
                rangeField = new JTextField(Double.toString(windowLimit));                
                rangeField.addActionListener(this);
                
                FormPanel alignPanel = new FormPanel(Orientation.Vertical, 0, null);
                JLabel LabelTop5 = new JLabel(STRINGS[18]);LabelTop5.setForeground(Color.red);
                LabelTop5.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
                
                alignPanel.addComponent(LabelTop5, 0);    
                alignCheck = new JCheckBox(STRINGS[16]);                
                alignCheck.addActionListener(this);
                
                boolean align = Prefs.getBoolean(STRINGS[14], false);
                alignCheck.setSelected(align);                
                alignPanel.addComponent(alignCheck, 0);
                
                // A three-column grid whose two rows pair the range and lag labels with their text
                // fields.
                GridBuilder grid = alignPanel.addGrid(3, null, 0);                
                grid.addRow(0, new JLabel(STRINGS[20]), rangeField);
                grid.addRow(1, new JLabel(STRINGS[27]), lagField);
                alignPanel.addSpacing(10);
                tabs.addTab(STRINGS[15], alignPanel);
                
                // Applied once to the whole tab set after all tabs are added.
                LayoutUtil.applyLayout(tabs, -2, null, true);
            }
        
            return tabs;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }    
    }        
    
    
    // ======================================================
    // Settings
    // ======================================================
    protected void storeSettings(boolean showMessage) {
        // Each setting is parsed and written independently, but one exception aborts the rest,
        // because a single catch surrounds every write.
        try {
            // ------------------------------------------------------
            // Save settings
            // ------------------------------------------------------                        
            int frame = 3 + 2 * frameCombo.getSelectedIndex();                        
            // Inverse of the index calculation in buildPanel: index 0 stores 3 and index 9 stores
            // 21.
            Prefs.putInt(STRINGS[11], frame);                       
            boolean normalize = normalizeCheck.isSelected();                        
            Prefs.putBoolean(STRINGS[4], normalize);
            
            // ------------------------------------------------------
            // Floor
            // ------------------------------------------------------            
            double level = FieldParser.parseDouble(floorField, 0.03, 0.01, 1.0);
            // FieldParser is given a default and a range; here 0.03 within 0.01 to 1.0.
            Prefs.putDouble(STRINGS[5], level);
            
            // ------------------------------------------------------
            // Bins
            // ------------------------------------------------------            
            int bins = FieldParser.parseInt(binsField, 20, 10, 1000);            
            // Saved within 10 to 1000, while buildPanel and computeSpectra later clamp the read
            // value to 5 to 500.
            Prefs.putInt(STRINGS[1], bins);
            
            // ------------------------------------------------------
            // Whiten
            // ------------------------------------------------------            
            boolean whiten = whitenCheck.isSelected();            
            Prefs.putBoolean(STRINGS[2], whiten);
            
            // ------------------------------------------------------
            // Range
            // ------------------------------------------------------            
            double windowLimit = FieldParser.parseDouble(rangeField, 300.0, 50.0, 500.0);
            // Span half-width, kept within 50 to 500 and defaulting to 300.
            Prefs.putDouble(STRINGS[21], windowLimit);
            
            // ------------------------------------------------------
            // Lag
            // ------------------------------------------------------            
            double offset = FieldParser.parseDouble(lagField, 50.0, 20.0, 500.0);
            // Maximum lag, kept within 20 to 500 and defaulting to 50.
            Prefs.putDouble(STRINGS[12], offset);
            
            // ------------------------------------------------------
            // Align
            // ------------------------------------------------------            
            Prefs.putBoolean(STRINGS[14], alignCheck.isSelected());
            
            // The panel callbacks pass true and saveSettings passes false, so only user edits
            // produce a change notification.
            if (showMessage) {
                notifyChanged(this, STRINGS[30]);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }   

    /**
     * Combines a fixed prefix with a stored preference string whose default is empty; returns an
     * empty string if anything throws.
     */
    public String describe() {
        try {
            String name = Prefs.getString(STRINGS[35], "");                        
            String result = STRINGS[36] + name;
            return result;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    // ======================================================
    // Event handlers
    // ======================================================
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Any combo selection change saves every setting, not only the frame width.
        try {
            storeSettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }    

    @Override
    public void actionPerformed(ActionEvent e) {
        // Text fields fire on Enter, and checkboxes fire on click; both paths save everything.
        try {
            storeSettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }    
    
    // ======================================================
    // Cross correlation
    // ======================================================
    protected float findBestLag(ChannelState a, ChannelState b) {
        // Returns 0, meaning no shift, when either spectrum is not ready or an exception is
        // logged.
        try {
            if (!a.spectrum.isReady()) return 0;
            if (!b.spectrum.isReady()) return 0;

            float best = 0f;
            float bestScore = 0f;

            // -------------------------------------------
            // Scan all lag positions
            // -------------------------------------------
            for (float lag = -maxLag; lag <= maxLag; lag += 1f) {

                // With maxLag 50 the outer loop tries 101 lags from -50 to +50, and each is scored
                // over span / 4 points; a span of 300 gives 150 products per lag.
                float sum = 0f;

                // -------------------------------------------
                // Compute correlation score
                // -------------------------------------------
                for (float f = -span; f < span; f += 4f) {
                    // Spectrum a is sampled at f and spectrum b at f shifted by the candidate lag,
                    // so a positive result means b lines up with a further along the axis.
                    sum += a.spectrum.valueAt(f) * b.spectrum.valueAt(f + lag);
                }

                // -------------------------------------------
                // Store best match
                // -------------------------------------------
                if (sum > bestScore) { 
                    // bestScore starts at 0 and the test is strictly greater, so only positive
                    // scores count. If no lag scores above zero the result is 0, and on ties the
                    // earliest lag, the most negative, wins.
                    bestScore = sum; 
                    best = lag; 
                }
            }
            return best;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return 0;
    }
   
    // ======================================================
    // Build channel metadata
    // ======================================================
    protected void prepareChannels(Dataset input) {
        try {
            for (int i = 0; i < input.getTraceCount(); i++) {
                Trace t = input.getTrace(i);
                ChannelState ch = channels.get(i);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    // ======================================================
    // Compute spectra + weighting + normalization
    // ======================================================
    protected void computeSpectra(Dataset input) {
        // Must run before smoothSpectra on the same dataset. It allocates the ChannelStates and
        // sets each one's active flag, scales and spectrum, all of which smoothSpectra reads.
        try {
            
            
            // ----------------------------
            // Configuration
            // ----------------------------
            boolean equalize = Prefs.getBoolean(STRINGS[2], false);
            // Placeholder column index, replaced before use because it is only read when equalize
            // is true.
            int index = -9999;
            if (equalize) {
                sampler.prepare(input);
                index = input.getSchema().getColumnIndex(STRINGS[3], STRINGS[0]);
            }

            // Same clamps as in buildPanel, so out-of-range stored values cannot reach the
            // analyzer.
            boolean normalize = Prefs.getBoolean(STRINGS[4], false);            
            double level = Math.min(1, Math.max(0.01, Prefs.getDouble(STRINGS[5], 0.03)));            
            int bins = Math.min(500, Math.max(5, Prefs.getInt(STRINGS[1], 20)));

            // number of points sampled across the span
            int frq = 1 + 2 * (int)(span / binWidth);

            // ensure channels allocated
            while (channels.size() < input.getTraceCount()) {
                channels.add(new ChannelState(this));
            }

            // ----------------------------
            // Compute spectra
            // ----------------------------
            for (int i = 0; i < input.getTraceCount(); i++) {
                Trace t = input.getTrace(i);
                ChannelState ch = channels.get(i);
                DataSource r = t.getSamples();

                // Every channel is reset before the skip checks, so a short or inactive trace
                // leaves active false and all scale factors at 1.
                ch.active   = false;
                ch.step     = r.getStep();
                ch.offset   = r.getOffset();
                ch.level    = 1f;
                ch.gain     = 1f;
                ch.weight   = 1f;
                ch.scale    = 1f;
                // values holds one sample per point across the span: frq = 1 + 2 * (int)(span /
                // binWidth). With span 300 and binWidth 4 that is 151 points from -300 to +300.
                if (ch.values == null) ch.values = new float[frq];
                if (ch.values.length != frq) {
                    ch.values = new float[frq];
                }

                // Traces of 10 samples or fewer, and inactive traces, get no spectrum and are
                // skipped later by smoothSpectra.
                if (r.getLength() <= 10) continue;
                if (!t.isActive()) continue;

                ch.active = true;

                // load to buffer.. need to resize if larger
                if (buffer.length <= r.getLength()) {                    
                    // Grown to 100 more than needed, which avoids reallocating for slightly longer
                    // traces; the <= test ensures there is always at least one spare slot.
                    buffer = new float[100 + r.getLength()];                    
                }
                r.read(buffer);
                // Clears the part of the shared buffer beyond this trace, so leftovers from a
                // longer earlier trace do not feed the analyzer or the spectrum.
                java.util.Arrays.fill(buffer, r.getLength(), buffer.length, 0f);

                // Level
                ch.level = 100f * analyzer.measure(buffer, bins);                
                // The floor keeps the divisor above zero. With a floor of 0.03 and a measured
                // value of 0.5, level is 50 and gain is 100 / 50.03, about 2.0.
                ch.gain  = 100f / ((float) level + ch.level);

                // Whiten (inverse variance)
                if (equalize) {
                    // Inverse-variance weight; the 0.0001 avoids division by zero. A deviation of
                    // 0.1 gives 1 / 0.0101, about 99.
                    float standev = t.getSpectrum().deviationAt(index);                    
                    ch.weight = 1f / (0.0001f + standev*standev);
                    ch.scale *= ch.weight;
                }

                // Gain
                if (normalize) {
                    // scale starts at 1 and picks up the weight and then the gain, only for the
                    // options that are enabled.
                    ch.scale *= ch.gain;
                }

                // Apply final scaling
                for (int n = 0; n < buffer.length; n++) {
                    // Covers the whole buffer, including the zeroed tail, so that region stays
                    // zero.
                    buffer[n] *= ch.scale;
                }
    
                ch.spectrum.load(buffer, ch.offset, ch.step);

                // Sample the spectrum across the span
                for (int j = 0; j < frq; j++) {
                    // Points run from -span upward in binWidth steps; j = 0 is -span and j = frq -
                    // 1 is +span.
                    float f = -span + j * binWidth;
                    ch.values[j] = ch.spectrum.valueAt(f);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ======================================================
    // Smooth spectra across neighboring tracks
    // ======================================================
    protected void smoothSpectra(Dataset input) {
        // The stored window width is halved to give neighbours per side, so 3 gives 1 and 21 gives
        // 10. The result is also clamped to 1 to 10.
        try {
            int frame = Prefs.getInt(STRINGS[11], 3) / 2;
            frame = Math.min(10, Math.max(1, frame));

            float[] avg = new float[10];

            // --------------------------------------------
            // For each track 'a', average its neighborhood
            // --------------------------------------------
            for (int i = 0; i < input.getTraceCount(); i++) {

                // Reads channels by trace index, so computeSpectra must already have sized the
                // list for this dataset.
                ChannelState a = channels.get(i);
                
                DataSource r = input.getTrace(i).getSamples(); 

                if (!a.active) continue;
                if (!a.spectrum.isReady()) continue;
                if (r.getLength() <= 10) continue;
                // The accumulator is resized only when the trace length changes, so equal-length
                // traces reuse one array.
                if (avg.length != r.getLength()) avg = new float[r.getLength()];

                // reset accumulator
                for (int k = 0; k < avg.length; k++) avg[k] = 0f;

                float start = r.getOffset();
                float sampling = r.getStep();

                int count = 0;

                // ---------------------------------------
                // Loop over neighbors b
                // ---------------------------------------
                for (int j = i-frame; j <= i+frame; j++) {

                    // Neighbours outside the dataset are skipped, so tracks near either edge
                    // average over fewer entries.
                    if (j < 0 || j >= input.getTraceCount()) continue;

                    ChannelState b = channels.get(j);
                    if (!b.active) continue;
                    if (!b.spectrum.isReady()) continue;

                    count++;

                    float theta = 0f;
                    if (useAlignment) {
                        theta = findBestLag(a, b);
                    }

                    // ---------------------------------------
                    // accumulate aligned spectrum
                    // ---------------------------------------
                    float f1 = start;

                    // Resamples neighbour b on track a's own sample grid (a's offset and step),
                    // shifted by theta. The result therefore has exactly as many values as a's
                    // samples.
                    for (int k = 0; k < avg.length; k++) {

                        float v = b.spectrum.valueAt(f1 + theta);
                        avg[k] += v;

                        f1 += sampling;
                    }
                }

                // ---------------------------------------
                // average over neighborhood
                // ---------------------------------------
                if (count >= 2) {

                    // count includes track a itself, which passes the same checks. A track with no
                    // usable neighbour therefore has count 1 and its samples are left unwritten.
                    float sf = 1f / count;

                    for (int k = 0; k < avg.length; k++) {
                        avg[k] *= sf;
                    }
                    
                    r.write(avg,avg.length);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ======================================================
    // Process tracks
    // ======================================================
    protected void processData(Dataset input) throws Exception {
        // Errors are logged and reported through succeeded and errorMessage instead of being
        // thrown, so track may already be set when a failure occurs.
        try {
            
            track = input;
            
            // ----------------------------
            // Configuration
            // ----------------------------
            int frequency = Prefs.getInt(STRINGS[11], 3);
            // Copies the preferences into the fields that findBestLag and computeSpectra read. The
            // frame width is read again inside smoothSpectra.
            useAlignment = Prefs.getBoolean(STRINGS[14], false);
            span = (float) Prefs.getDouble(STRINGS[21], 300.0);            
            maxLag = (float) Prefs.getDouble(STRINGS[12], 50.0);

            Calculator2 calc = new Calculator2();
            calc.setSource(track);
            calc.addStep(STRINGS[32],STRINGS[31]);
                              
            // Each page produced by the calculator step is labelled, and only pages with at least
            // five traces are analysed; smaller pages pass through unchanged.
            for (int i=0;i<calc.pages.size();i++)
            {
            Dataset data = ((CalculatorPage) calc.pages.get(i)).data;
            data.setLabels(0,STRINGS[32],STRINGS[33],STRINGS[32],STRINGS[34]);
            if ((data.getTraceCount()>=5))
            {            
            computeSpectra(data);
            smoothSpectra(data);
            }
            }
                        
        } catch (Exception e) {
            ErrorLogger.log(e);
            succeeded = false;
            errorMessage = e.getMessage();
        }
        // Runs after both success and failure, since it sits outside the try block.
        if (AppContext4.pending != 0) ChannelState.stop++;
    }

    // ======================================================
    // Multi-track effect contract
    // ======================================================
    public int getSlotCount() { 
        // A single output slot, index 0.
        return 1; 
    }

    /**
     * Slot 0 has output only after processData has stored a dataset; every other index has none.
     */
    public boolean hasOutput(int index) throws Exception {
        try {
            if (index != 0) {
                return false;
            }
            return (track != null);
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * Index 0 gets one label and every other index a second one.
     */
    public String getLabel(int index) throws Exception {
        try {
            if (index == 0) {
                return STRINGS[9];
            }
            else {
                return STRINGS[10];
            }
        } catch (Exception e) {
            throw e;
        }
    }
    
    @Override
    public Dataset getOutput(int index) throws Exception {
        try {
            if (index == 0) {
                return track;
            }
            else {
                return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }
    
    // Encoded literals, decoded with a repeating five-value XOR mask
    static
    {
    // One entry per string-table index, in the order the rest of the class uses them.
    String[] encoded = new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    String[] decoded = new String[encoded.length];
    // Every character is XORed with a mask chosen by its position modulo 5, so characters 0, 5, 10
    // and so on share a mask. Applying the same XOR twice restores the input.
    for (int n = 0; n < encoded.length; n++)
    {
    char[] chars = encoded[n].toCharArray();
    for (int c = 0; c < chars.length; c++)
    {
    int mask;
    switch (c % 5)
    {
    case 0:
    mask = 122;
    break;
    case 1:
    mask = 6;
    break;
    case 2:
    mask = 123;
    break;
    case 3:
    mask = 3;
    break;
    default:
    mask = 118;
    break;
    }
    chars[c] = (char) (chars[c] ^ mask);
    }
    // Interning makes equal decoded strings share a single instance.
    decoded[n] = new String(chars).intern();
    }
    // Assigned only after every entry has been decoded.
    STRINGS = decoded;
    }

}
