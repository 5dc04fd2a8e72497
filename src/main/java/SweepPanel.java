/*
 * Builds two interleaved sweeps of LevelRange records and then, one step at a time, fills a reused
 * Dataset with synthetic traces pairing the current secondary record with nearby primary records.
 * Settings go from the form text fields through saveSettings into Prefs, and start and step read
 * them back from Prefs, so the form values only take effect once saved. start must run before
 * step, and step reads the channel field array that buildPanel creates. getProgress reports
 * sweepIndex against the secondary sweep size. processData only keeps the input model, which is
 * handed back as output on channel 0.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepPanel extends BasePanel
{
    protected Dataset model = null;
    /**
     * Both lists are rebuilt by start; step walks secondarySweep using sweepIndex and pairs each
     * entry with primarySweep entries.
     */
    protected ArrayList<LevelRange> primarySweep = new ArrayList<LevelRange>();
    protected ArrayList<LevelRange> secondarySweep = new ArrayList<LevelRange>();
    protected int sweepIndex = 0;
    /**
     * Reused buffer that each step refills; getBuffer exposes it.
     */
    protected Dataset session = new Dataset();
    /**
     * Null until buildPanel runs; saveSettings does nothing while it is null.
     */
    protected FormPanel formPanel = null;

    protected JTextField energyField;
    protected JTextField rangeField;
    protected JTextField distanceField;
    protected JTextField bandwidthField;
    protected JTextField dampingField;
    protected JTextField thresholdField;
    protected JTextField startField;
    protected JTextField stepField;
    /**
     * Parallel arrays of five fields created in buildPanel; step sizes its per-channel arrays from
     * channelFields, so an exception is logged and step returns false if the panel was never
     * built.
     */
    protected JTextField[] channelFields;
    protected JTextField[] channelSpanFields;

    public SweepPanel()
    {
        try
        {
            // Name, category and description are taken from fixed positions of the string table.
            this.name = STRINGS[1];
            this.category = STRINGS[0];
            this.description = STRINGS[2];

            this.visible = false;
            this.interactive = false;

            this.enabled = true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getTitle() { return STRINGS[41]; }

    /**
     * Piecewise curve over x: it ramps linearly from p to q on [5000, 6000], holds q on [6000,
     * 6000 + range], ramps back to p over the next 1000 and gives p elsewhere. With p = 1000, q =
     * 1300 and range = 8000: x = 5500 gives 1150, x = 10000 gives 1300 and x = 14500 gives 1300 -
     * 300 * 500 / 1000 = 1150.
     */
    public double interpolate(double x, double p, double q, double range)
    {
        try
        {
            double a = 5000.0;
            double b = 6000.0;
            double c = b + range;
            double d = c + 1000.0;

            if (x >= a && x <= b)
                return p + (q - p) * (x - a) / (b - a);

            // Outside the falling ramp the plateau yields q and everything else yields p; a NaN x
            // fails every comparison and also yields p.
            if (!(x >= c) || !(x <= d))
            {
                if (x >= b && x <= c)
                    return q;
                return p;
            }

            return q + (p - q) * (x - c) / (d - c);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return 1000.0;
    }

    /**
     * For example, s = 50 and freq = 1000 give 50; freq = 0 gives infinity, since this is double
     * division.
     */
    public double scaleFrequency(double freq, double s)
    {
        return 1000.0 * s / freq;
    }

    @Override
    public boolean start()
    {
        // a non-zero guard limits every loop below to a single pass
        int guard = LevelRange.count;
        try
        {
            // Saving first writes the current form values into Prefs, so the reads below see them.
            saveSettings();

            // Clearing makes a repeated start rebuild the sweeps from scratch instead of
            // appending.
            primarySweep.clear();
            secondarySweep.clear();
            sweepIndex = 0;

            double maxFreq = Prefs.getDouble(STRINGS[34],20000.0);
            double s = Prefs.getDouble(STRINGS[35],50.0);
            double alpha = Prefs.getDouble(STRINGS[37],1300.0);
            double beta = Prefs.getDouble(STRINGS[36],1000.0);
            double gamma = Prefs.getDouble(STRINGS[38],8000.0);
            // Threshold is kept at least 200 above alpha, the plateau value of upperBound, so the
            // square root in spanValue stays real there; with alpha = 1300 it is at least 1500. It
            // is written back so step reads the same value.
            double threshold = Math.max(Prefs.getDouble(STRINGS[29],2000.0), alpha + 200.0);

            Prefs.putDouble(STRINGS[29],threshold);

            int index = 1000;
            // Primary records sit at 0, 50, 100, ... up to maxFreq, indexed from 1000; with
            // maxFreq = 20000 that is 401 records.
            for (double freq = 0.0; freq <= maxFreq; freq += 50.0,++index)
            {
                LevelRange range = new LevelRange(this);
                range.index = index;
                range.lowerBound = freq;
                range.upperBound = interpolate(freq,beta,alpha,gamma);
                // With s = 50 and upperBound = 1000, centerValue is 50.
                range.centerValue = scaleFrequency(range.upperBound,s);
                // With s = 50, threshold = 2000 and upperBound = 1000: 50 * sqrt(4000000 -
                // 1000000) / 2000000 ≈ 0.0433.
                range.spanValue = s * Math.sqrt(threshold * threshold - range.upperBound * range.upperBound) / (threshold * range.upperBound);

                primarySweep.add(range);
                if (guard != 0)
                    break;
            }

            // Secondary records fall halfway between primary ones (25, 75, ...), and their index
            // restarts at 1000, so an index is unique only within one list.
            index = 1000;
            for (double freq = 25.0; freq <= maxFreq; freq += 50.0,index++)
            {
                LevelRange range = new LevelRange(this);
                range.index = index;
                range.lowerBound = freq;
                range.upperBound = interpolate(freq,beta,alpha,gamma);
                range.centerValue = scaleFrequency(range.upperBound,s);
                range.spanValue = s * Math.sqrt(threshold * threshold - range.upperBound * range.upperBound) / (threshold * range.upperBound);

                secondarySweep.add(range);
                if (guard != 0)
                    break;
            }

            return true;
        }
        catch (Exception ex) { ErrorLogger.log(ex); }
        // start reports true even when an exception was logged.
        return true;
    }

    @Override
    public boolean step()
    {
        int guard = LevelRange.count;
        try
        {
            // Returning false once every secondary record is used ends the run.
            if (sweepIndex >= secondarySweep.size())
                return false;

            // Prints once, at the midpoint; with 401 records that is at index 200.
            if (sweepIndex == secondarySweep.size() / 2)
                System.out.println(STRINGS[32]);

            // startFreq is the largest distance at which a primary record is paired; maxFreq sets
            // the trace length here, not the sweep extent.
            double startFreq = Prefs.getDouble(STRINGS[22],3000.0);
            double maxFreq = Prefs.getDouble(STRINGS[24],3000.0);

            LevelRange current = secondarySweep.get(sweepIndex);
            // The buffer is reset and its columns added again on every step; each addColumn result
            // is the index passed to setInt and setDouble below.
            session.reset(false);

            int primaryIdCol = session.getSchema().addColumn(STRINGS[31],STRINGS[25],ColumnType.Int);
            int primaryIdCol2 = session.getSchema().addColumn(STRINGS[23],STRINGS[28],ColumnType.Int);
            int primarySourceCol = session.getSchema().addColumn(STRINGS[23],STRINGS[27],ColumnType.Double);
            int primaryAxisCol = session.getSchema().addColumn(STRINGS[23],STRINGS[26],ColumnType.Double);
            int primarySpreadCol = session.getSchema().addColumn(STRINGS[23],STRINGS[30],ColumnType.Double);
            int secondaryIdCol = session.getSchema().addColumn(STRINGS[33],STRINGS[28],ColumnType.Int);
            int secondarySourceCol = session.getSchema().addColumn(STRINGS[33],STRINGS[27],ColumnType.Double);
            int secondaryAxisCol = session.getSchema().addColumn(STRINGS[33],STRINGS[26],ColumnType.Double);
            int secondarySpreadCol = session.getSchema().addColumn(STRINGS[33],STRINGS[30],ColumnType.Double);

            double[] channelOffsets = new double[channelFields.length];
            double[] channelScales = new double[channelFields.length];
            for (int i = 0; i < channelFields.length; i++)
            {
                // Keys are a prefix plus the channel number; the defaults give channel 2 an offset
                // of 900 and a scale of 2400.
                channelOffsets[i] = Prefs.getDouble(STRINGS[24] + Integer.toString(i), (double)(500 + i * 200));
                channelScales[i] = Prefs.getDouble(STRINGS[21] + Integer.toString(i), (double)(2000 + i * 200));
                if (guard != 0)
                    break;
            }

            float sampleRate = 4.0F;
            // With maxFreq = 3000 and an interval of 4, each trace has 750 samples.
            int sampleCount = (int)(maxFreq / sampleRate);
            float[] levels = new float[sampleCount];
            double threshold = Prefs.getDouble(STRINGS[29],2000.0);

            // Pairs the current record with every primary record within startFreq; with startFreq
            // = 3000 and current.lowerBound = 1025, primaries from 0 to 4000 qualify.
            for (LevelRange other : primarySweep)
            {
                double delta = Math.abs(other.lowerBound - current.lowerBound);
                if (delta <= startFreq)
                {
                    Trace trace = session.addTrace();
                    trace.getHeader().setInt(primaryIdCol,1);
                    trace.getHeader().setInt(primaryIdCol2,current.index);
                    trace.getHeader().setDouble(primarySourceCol,current.lowerBound);
                    trace.getHeader().setDouble(primaryAxisCol,0.0);
                    trace.getHeader().setDouble(primarySpreadCol,1000.0);
                    trace.getHeader().setInt(secondaryIdCol,other.index);
                    trace.getHeader().setDouble(secondarySourceCol,other.lowerBound);
                    trace.getHeader().setDouble(secondaryAxisCol,0.0);
                    trace.getHeader().setDouble(secondarySpreadCol,1000.0);

                    // levels is shared by all traces of this step, so it is zeroed before each
                    // one.
                    for (int i = 0; i < sampleCount; i++)
                    {
                        levels[i] = 0.0F;
                        if (guard != 0)
                            break;
                    }

                    for (int channel = 0; channel < channelFields.length; channel++)
                    {
                        double axis = current.centerValue + other.centerValue;
                        double dx = channelOffsets[channel] * 0.001F;
                        double dy = delta / channelScales[channel];
                        // Pulse time per channel: dx = 500 * 0.001 = 0.5 and dy = 1000 / 2000 =
                        // 0.5 give about 0.707; with centerValues of 50 each, axis adds 0.1, so
                        // about 0.807, peaking near sample 0.807 / 0.004 ≈ 202.
                        double angle = Math.sqrt(dx * dx + dy * dy) + axis * 0.001;

                        for (int i = 0; i < sampleCount; i++)
                        {
                            float t = (float)Math.abs(angle - i * 0.001 * sampleRate);
                            // A cosine decaying with distance t from the pulse time, plus uniform
                            // noise between -0.25 and 0.25.
                            float wave = 3.0F * (float)(Math.cos(t / 0.007F) * Math.exp(0.0 - t / 0.012F)) + 0.5F * (0.5F - (float)Math.random());
                            levels[i] += wave;
                            if (guard != 0)
                                break;
                        }

                        if (guard != 0)
                            break;
                    }

                    double harmonic = current.spanValue + other.spanValue + delta / threshold;
                    // Second pulse time: delta = 1000, both upperBounds 1000 give 1.0, while
                    // harmonic = 0.0433 * 2 + 1000 / 2000 ≈ 0.587, so it lands at 0.587 and
                    // carries no noise.
                    double center = Math.min(delta / (0.5 * (other.upperBound + current.upperBound)), harmonic);

                    for (int i = 0; i < sampleCount; i++)
                    {
                        float t = (float)Math.abs(center - i * 0.001 * sampleRate);
                        float wave = 3.0F * (float)(Math.cos(t / 0.007F) * Math.exp(0.0 - t / 0.012F));
                        levels[i] += wave;
                        if (guard != 0)
                            break;
                    }

                    trace.getSamples().setSamples(levels,sampleCount);
                    trace.getSamples().setSampleInterval(sampleRate);
                    trace.getSamples().setStartTime(0.0F);
                }

                if (guard != 0)
                    break;
            }

            // Advances only on success; after an exception step returns false and the index stays
            // put.
            sweepIndex++;
            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return false;
    }

    @Override
    public double getProgress()
    {
        int guard = LevelRange.count;
        // Adding 0.01 to the divisor avoids division by zero on an empty sweep, where progress is
        // 0, and keeps a finished run just under 100 (400 of 400 gives about 99.9975).
        double p = 100.0 * (double)sweepIndex / (0.01 + (double)secondarySweep.size());
        // When GlobalState.flag is non-zero, each call raises LevelRange.count, the value the loop
        // guards read.
        if (GlobalState.flag != 0)
        {
            guard++;
            LevelRange.count = guard;
        }
        return p;
    }

    @Override
    public Dataset getBuffer()
    {
        return session;
    }

    @Override
    public void saveSettings()
    {
        int guard = LevelRange.count;
        try
        {
            // Before buildPanel has run there are no fields to read.
            if (formPanel == null)
                return;

            for (int i = 0; i < channelFields.length; i++)
            {
                Prefs.putDouble(STRINGS[24] + Integer.toString(i), FieldParser.parseDouble(channelFields[i],500.0,100.0,3000.0));
                Prefs.putDouble(STRINGS[21] + Integer.toString(i), FieldParser.parseDouble(channelSpanFields[i],2000.0,500.0,100000.0));
                if (guard != 0)
                    break;
            }

            // Keys match the reads in start and step: rangeField feeds s, distanceField beta,
            // bandwidthField alpha, dampingField gamma, thresholdField the threshold, energyField
            // the sweep extent, startField the pairing distance and stepField the trace length.
            Prefs.putDouble(STRINGS[35], FieldParser.parseDouble(rangeField,50.0,10.0,200.0));
            Prefs.putDouble(STRINGS[36], FieldParser.parseDouble(distanceField,1000.0,800.0,3000.0));
            Prefs.putDouble(STRINGS[37], FieldParser.parseDouble(bandwidthField,1500.0,1000.0,4000.0));
            Prefs.putDouble(STRINGS[38], FieldParser.parseDouble(dampingField,8000.0,2000.0,20000.0));
            Prefs.putDouble(STRINGS[29], FieldParser.parseDouble(thresholdField,2000.0,4000.0,5000.0));
            Prefs.putDouble(STRINGS[34], FieldParser.parseDouble(energyField,40000.0,10000.0,100000.0));
            Prefs.putDouble(STRINGS[22], FieldParser.parseDouble(startField,3000.0,500.0,6000.0));
            // This key is also the prefix of the per-channel offset keys written above.
            Prefs.putDouble(STRINGS[24], FieldParser.parseDouble(stepField,3000.0,1000.0,10000.0));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean hasControlPanel() { return true; }

    @Override
    public JComponent buildPanel() throws Exception
    {
        int guard = LevelRange.count;
        try
        {
            // The form is built once and then returned as is by later calls.
            if (formPanel == null)
            {
                formPanel = new FormPanel(Orientation.Vertical, 3,null);

                rangeField = new JTextField(STRINGS[16]);
                distanceField = new JTextField(STRINGS[3]);
                bandwidthField = new JTextField(STRINGS[15]);
                dampingField = new JTextField(STRINGS[11]);
                thresholdField = new JTextField(STRINGS[17]);
                energyField = new JTextField(STRINGS[19]);
                startField = new JTextField(STRINGS[13]);
                stepField = new JTextField(STRINGS[13]);
                channelFields = new JTextField[5];
                channelSpanFields = new JTextField[5];

                GridBuilder group = formPanel.addGrid(3, STRINGS[7], 0);
                int row = 0;
                group.addRow(row++,new JLabel(STRINGS[14]),energyField);
                group.addRow(row++,new JLabel(STRINGS[6]),rangeField);
                group.addRow(row++,new JLabel(STRINGS[9]),distanceField);
                group.addRow(row++,new JLabel(STRINGS[4]),bandwidthField);
                group.addRow(row++,new JLabel(STRINGS[10]),dampingField);
                group.addRow(row++,new JLabel(STRINGS[8]),thresholdField);
                group.addRow(row++,new JLabel(STRINGS[20]),startField);
                group.addRow(row++,new JLabel(STRINGS[18]),stepField);

                GridBuilder channelGroup = formPanel.addGrid(3, STRINGS[12], 0);
                for (int i = 0; i < channelFields.length; i++)
                {
                    // Initial text gives channel i an offset of 500 + 500 i and a span of 2000 +
                    // 200 i, so channel 4 starts at 2500 and 2800.
                    channelFields[i] = new JTextField(Integer.toString(500 + i * 500));
                    channelSpanFields[i] = new JTextField(Integer.toString(2000 + i * 200));
                    channelGroup.addRow(i,new JLabel(STRINGS[5]),channelFields[i],channelSpanFields[i]);

                    if (guard != 0)
                        break;
                }

                formPanel.addFiller(10);
                // Saving right away puts the initial form values into Prefs before any start.
                saveSettings();
            }

            return formPanel;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // Unlike the other methods here, failures are rethrown after logging so the caller
            // sees them.
            throw ex;
        }
    }

    protected void processData(Dataset model) throws Exception
    {
        try
        {
            // Only the reference is kept; getOutput returns it unchanged.
            this.model = model;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.succeeded = false;
            this.errorMessage = ex.getMessage();
        }
    }

    public int getSlotCount() { return 1; }

    public boolean hasOutput(int channel) throws Exception
    {
        try
        {
            if (channel != 0)
                return false;

            // Output exists only on channel 0 and only after processData has stored a model.
            return this.model != null;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    public String getLabel(int channel) throws Exception
    {
        try
        {
            if (channel == 0)
                return STRINGS[40];
        }
        catch (Exception ex)
        {
            throw ex;
        }
        // Channel 0 gets its own label; every other channel shares the one returned here.
        return STRINGS[39];
    }

    @Override
    public Dataset getOutput(int channel) throws Exception
    {
        try
        {
            if (channel == 0)
                return this.model;
        }
        catch (Exception ex)
        {
            throw ex;
        }
        // Channels other than 0 yield null; channel 0 may also yield null before processData.
        return null;
    }

    /**
     * Filled once in the static block below and read by fixed position throughout the class.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            decoded[i] = decode(encoded[i]);
        STRINGS = decoded;
    }

    // Strings are stored XOR-masked with a five-value rotating key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        // The length check keeps the do-while from reading chars[0] on an empty string, which is
        // returned unchanged.
        if (chars.length > 0) do
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 1;
                    break;
            }
            // XOR is its own inverse, so applying the same key a second time restores the input.
            chars[i] = (char)(chars[i] ^ mask);
            i++;
        }
        while (i < chars.length);
        // Interning returns the single shared instance for equal text.
        return new String(chars).intern();
    }

}
