/*
 * Adds a configurable smoothing step with a Swing control panel to a data pipeline. buildPanel
 * creates two sliders and a filter-size field whose initial values come from Prefs. applySettings
 * writes the widget values back to Prefs and can notify listeners. processData ignores the widgets
 * and reads the same Prefs keys to configure smoother and buffer. It then filters every trace's
 * samples in place and exposes the dataset as output 0. Widget methods rely on buildPanel having
 * run first, which saveSettings checks through panel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ConfigPanel2 extends BasePanel implements DataSource2, ActionListener
{
    /**
     * Filter run over each trace's sample array in processData; the constructor sets smoother as
     * its source, and processData sets its window size from the stored filter size.
     */
    protected SmoothingFilter buffer = new SmoothingFilter();
    /**
     * Receives the smoothing and follow values from Prefs at the start of each processData call,
     * before any trace is filtered.
     */
    protected Smoother smoother = new Smoother();
    
    /**
     * Created once by buildPanel and reused afterwards; while it is null the sliders and field do
     * not exist, so saveSettings returns without touching them.
     */
    protected FormPanel panel;
    protected AngleSlider slider1;
    protected AngleSlider slider2;
    
    protected JTextField valueField;
    
    /**
     * Dataset given to the last processData call; it is assigned before filtering starts, so it is
     * set even if filtering later fails, and it is what getOutput(0) and hasOutput(0) report.
     */
    protected Dataset source = null;
    
    /**
     * Scratch buffer shared by all traces and calls; it is replaced only when a trace's length
     * differs from the current buffer length.
     */
    protected float[] samples = null;
    
    /**
     * Filled by the static initializer below; index 0 is the title, 1 to 3 are the Prefs keys for
     * slider1, filter size and slider2, and the remaining slots hold labels, metadata and the
     * change notice.
     */
    private static final String[] strings;
    
    // decodes the string table at class initialisation
    static
    {
        // Fills decoded slot by slot: each outer pass turns the current input string into chars,
        // XORs every char with a mask picked by its position modulo 5, interns the result and
        // stores it in target[slot].
        String[] decoded = new String[13];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] charBuffer = chars;
            int phase;
            if (length == 1)
            {
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            // Alternates between decoding one char (phase 0) and checking whether pos has reached
            // the end (phase 1); a string of length 0 skips decoding and is stored at once.
            while (true)
            {
                if (phase == 0)
                {
                    char[] work = charBuffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int mask;
                        switch (pos % 5)
                        {
                            case 0:
                                mask = 3;
                                break;
                            case 1:
                                mask = 8;
                                break;
                            case 2:
                                mask = 63;
                                break;
                            case 3:
                                mask = 98;
                                break;
                            default:
                                mask = 48;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if (limit != 0)
                        {
                            break;
                        }
                        work = charBuffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos)
                {
                    String value = new String(charBuffer).intern();
                    // The first pass (step -1) takes the default case and fills slot 0; each
                    // numbered case fills the slot set by the previous pass and moves on, and case
                    // 11 stores slot 12 and publishes the array, so all 13 slots are set before
                    // strings is read.
                    switch (current)
                    {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            target[slot] = value;
                            target = decoded;
                            slot = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
    
    /**
     * Sets the stage's name, category and description from the string table and links buffer to
     * smoother; any exception is logged instead of being thrown to the caller.
     */
    public ConfigPanel2()
    {
        super();
        
        try
        {
            name = strings[9];
            category = strings[8];
            description = strings[7];
            
            buffer.setSource(smoother);
            
            enabled = true;
            
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public String getTitle()
    {
        return strings[0];
    }
    
    /**
     * Persists all three widget values and notifies listeners, so one change rewrites every stored
     * setting, not just the one that moved.
     */
    public void valueChanged(Object target)
    {
        try
        {
            applySettings(true);
            
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Only an action from valueField, for example Enter in the field, is handled; actions
            // from any other source are ignored.
            if (e.getSource() == valueField)
            {
                
                applySettings(true);
                
            }
            
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Copies the widget values into Prefs, so processData sees them on its next run. The filter
     * size is parsed with 41, the same default buildPanel and processData use when the key is
     * missing. doRefresh decides whether listeners hear about the change.
     */
    protected void applySettings(boolean doRefresh)
    {
        try
        {
            // parse the median filter size value
            int filterSize = FieldParser.parseInt(valueField, 41, 11, 121);
            
            try
            {
                // Keys 2, 1 and 3 must match the keys buildPanel and processData read, or stored
                // values would never be picked up.
                Prefs.putInt(strings[2], filterSize);
                
                // save the angle slider 1 value
                Prefs.putDouble(strings[1], slider1.getValue());
                
                // save the angle slider 2 value
                Prefs.putDouble(strings[3], slider2.getValue());
                
                if (doRefresh)
                {
                    // Skipped when called from saveSettings, so storing settings on save does not
                    // trigger a reprocess notification.
                    notifyChanged(this, strings[12]);
                }
                
            }
            
            catch (Exception threadLocal1)
            {
                // Rethrown to the outer catch, which logs it; no exception leaves applySettings.
                throw threadLocal1;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void saveSettings()
    {
        try
        {
            // applySettings reads slider1, slider2 and valueField, which exist only after
            // buildPanel has run.
            if (panel == null)
            {
                return;
            }
            
            // store the current settings without notifying
            applySettings(false);
            
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public boolean hasControlPanel()
    {
        return true;
    }
    
    /**
     * Builds the panel on the first call and returns the same instance afterwards. Widget values
     * come from Prefs, so a rebuilt stage shows the last saved settings.
     */
    @Override
    public javax.swing.JComponent buildPanel() throws Exception
    {
        try
        {
            if (panel == null)
            {
                panel = new FormPanel(Orientation.Vertical, 0, null);
                
                // create the angle slider for smoothing
                double smoothing1 = Prefs.getDouble(strings[1], 60.0);
                // The initial value falls back to 60.0, the same default processData uses for the
                // smoothing key.
                slider1 = new AngleSlider(this, null, strings[4], 0, smoothing1, 1.0, 120.0);
                slider1.setEditable(false);
                
                // adjust the slider's layout
                LayoutUtil.applyLayout(slider1, -1, null, true);
                
                panel.addComponent(slider1, 0);
                
                // create the angle slider for follow delay
                double smoothing2 = Prefs.getDouble(strings[3], 2.0);
                // Falls back to 2.0, matching processData's default for the follow key.
                slider2 = new AngleSlider(this, null, strings[6], 0, smoothing2, 1.0, 20.0);
                slider2.setEditable(false);
                
                // adjust the slider's layout
                LayoutUtil.applyLayout(slider2, -1, null, true);
                
                panel.addComponent(slider2, 0);
                
                // create the grid builder for the remaining input elements
                GridBuilder grid = panel.addGrid(3, null, 0);
                
                // read the stored median size
                int filterSize = Prefs.getInt(strings[2], 41);
                
                // create the input elements for median size
                valueField = new JTextField(Integer.toString(filterSize));
                // Registers this stage so that an action in the field reaches actionPerformed and
                // triggers applySettings(true).
                valueField.addActionListener(this);
                
                grid.addRow(0, new JLabel(strings[5]), valueField);
                
                // finalize panel at the end
                panel.addFiller(10);
                
            }
            
            return panel;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // Unlike the other methods here, the error is logged and then rethrown, so the caller
            // learns that no panel could be built.
            throw e;
        }
    }
    
    /**
     * Reads the three settings from Prefs and not from the widgets, so it works even if no panel
     * was ever built. Errors do not propagate: they set succeeded to false and errorMessage for
     * the caller to inspect.
     */
    protected void processData(Dataset newSource) throws Exception
    {
        int counter = RuntimeFlags.counter;
        try
        {
            source = newSource;
            
            // read the stored median size
            int filterSize = Prefs.getInt(strings[2], 41);
            
            // read the stored smoothing value
            double smoothing = Prefs.getDouble(strings[1], 60.0);
            
            // read the stored follow value
            double follow = Prefs.getDouble(strings[3], 2.0);
            
            // set the filter parameters
            smoother.setSmoothing((float)smoothing);
            // Both parameters are narrowed to float before being passed on.
            smoother.setFollow((float)follow);
            
            // The window size is set once for the whole run, so every trace uses the same filter
            // size.
            buffer.setWindowSize(filterSize);
            
            // process all supported traces in the source data-collection
            for (int i = 0; i < source.getTraceCount(); i++)
            {
                Trace t = source.getTrace(i);
                
                // Traces without sample data are left untouched and do not affect the buffer.
                if (!t.hasSamples())
                    continue;
                
                // get the trace's data-source
                DataSource s = t.getSamples();
                
                // check that we have enough buffer space
                if (samples == null)
                    samples = new float[s.getLength()];
                
                // still need more space?
                if (samples.length != s.getLength())
                    samples = new float[s.getLength()];
                
                // get the original data
                s.read(samples);
                
                // The cutoff is set per trace from that trace's step, because traces may be
                // sampled differently. For example, traces with 1000, 1000 and 500 samples reuse
                // one buffer for the first two and allocate a new one for the third.
                buffer.setCutoff(s.getStep());
                // filter the data in place
                buffer.applyFilter(samples, samples.length);
                
                // write the filtered data back
                s.write(samples, samples.length);
                
                if (counter != 0)
                {
                    break;
                }
            }
            
        }
        catch (Exception e)
        {
            // Because source was assigned first, getOutput still returns the dataset, and traces
            // before the failing one are already filtered.
            ErrorLogger.log(e);
            
            // propagate load errors to parent chain
            succeeded = false;
            errorMessage = e.getMessage();
        }
        if (AppContext4.checkFlag != 0)
        {
            counter++;
            RuntimeFlags.counter = counter;
        }
    }
    
    /**
     * Only a single output exists, matching hasOutput, getLabel and getOutput, which handle only
     * index 0.
     */
    public int getSlotCount()
    {
        return 1;
    }
    
    /**
     * Reports an output only after processData has received a dataset, and only for index 0.
     */
    public boolean hasOutput(int idx) throws Exception
    {
        try
        {
            // only index 0 is supported
            if (idx != 0)
                return false;
            
            // yes, we should have a source here
            return source != null;
            
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Index 0 gets its own label; every other index shares the fallback label.
     */
    public String getLabel(int idx) throws Exception
    {
        try
        {
            if (idx == 0)
                return strings[10];
            
            return strings[11];
            
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Returns the dataset that processData filtered in place, not a separate filtered copy made by
     * this class.
     */
    @Override
    public Dataset getOutput(int idx) throws Exception
    {
        try
        {
            if (idx == 0)
                return source;
            
            return null;
            
        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
