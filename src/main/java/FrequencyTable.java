//============================================================
// counts, for each value range and each time of a trace, the
// traces whose sample there lies in the range
//============================================================
public class FrequencyTable
{
    // longest table a curve is built from
    public static final int maxLength = 4096;

    /**
     * Bounds of each range, indexed alike; setRangeCount replaces both arrays, so setRange must
     * follow for every index, or the bounds stay 0.
     */
    protected double[] lower = new double[0];
    protected double[] upper = new double[0];
    /**
     * One row per range and one column per time; prepare must follow setRangeCount, because
     * compute fills only as many rows as counts already has.
     */
    protected int[][] counts = new int[0][0];
    /**
     * Time of the first column and spacing between columns, as passed to the last compute.
     */
    protected float start;
    protected float step;

    public void setRangeCount(int count)
    {
        lower = new double[count];
        upper = new double[count];
    }

    // the range between the two bounds, in either order
    public void setRange(int index, double bound1, double bound2)
    {
        lower[index] = Math.min(bound1, bound2);
        upper[index] = Math.max(bound1, bound2);
    }

    public void prepare()
    {
        // Rows start empty; compute gives each one its length.
        counts = new int[lower.length][0];
    }

    //============================================================
    // counts the first traceCount traces, at items times from
    // start by step; samples beyond the limit are left out
    //============================================================
    public void compute(Dataset data, int traceCount, double limit, float start, float step, int items)
    {
        try
        {
            this.start = start;
            this.step = step;
            for (int r = 0; r < counts.length; r++)
                counts[r] = new int[items];

            // Asking for more traces than the dataset holds counts only those present.
            int n = Math.min(traceCount, data.getTraceCount());
            for (int t = 0; t < n; t++)
            {
                DataSource samples = data.getTrace(t).getSamples();
                if (samples == null || samples.getLength() < 1)
                    continue;
                float[] values = new float[samples.getLength()];
                samples.read(values);
                for (int k = 0; k < items; k++)
                {
                    // Turns the wanted time into the nearest sample index using the trace's own
                    // offset and step: with start 0, step 4, offset 0 and sample step 2, column k
                    // = 3 (time 12) reads sample 6.
                    int i = Math.round((start + k * step - samples.getOffset()) / samples.getStep());
                    if (i < 0 || i >= values.length)
                        continue;
                    // The magnitude is compared, so negative samples count like positive ones; a
                    // value equal to a bound falls inside the range.
                    double value = Math.abs(values[i]);
                    if (value > limit)
                        continue;
                    for (int r = 0; r < counts.length; r++)
                    {
                        // Ranges may overlap, and a sample is counted in every range that holds
                        // it.
                        if (value >= lower[r] && value <= upper[r])
                            counts[r][k]++;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // An error stops the counting and leaves the counts made so far.
            ErrorLogger.log(ex);
        }
    }
}
