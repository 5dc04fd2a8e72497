//============================================================
// prepares the traces of a data set for whitening: gives each
// trace, per header column, its deviation from the mean of
// all traces (kept as the trace's spectrum values)
//============================================================
public class SamplerHelper
{
    public void prepare(Dataset dataset)
    {
        try
        {
            int columns = dataset.getSchema().size();
            int count = dataset.getTraceCount();
            double[] mean = new double[columns];
            // Each value is divided by count before it is added, so the sums end as means: values
            // 2, 4 and 9 give 5. With no traces the loops do not run.
            for (int t = 0; t < count; t++)
                for (int c = 0; c < columns; c++)
                    mean[c] += dataset.getTrace(t).getHeader().getDouble(c) / count;

            float[] deviations = new float[columns];
            for (int t = 0; t < count; t++)
            {
                Trace trace = dataset.getTrace(t);
                for (int c = 0; c < columns; c++)
                    deviations[c] = (float) Math.abs(trace.getHeader().getDouble(c) - mean[c]);
                trace.getSpectrum().setSamples(deviations, columns);
            }
        }
        catch (Exception ex)
        {
            // A failure is logged and not thrown. Traces handled before it keep their new spectrum
            // values.
            ErrorLogger.log(ex);
        }
    }
}
