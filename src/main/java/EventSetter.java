//============================================================
// marks each trace with the time of its event: its largest
// sample (peak), its smallest (trough), or none
//============================================================
public class EventSetter
{
    public static void apply(Dataset dataset, EventType type, float shift)
    {
        try
        {
            for (int t = 0; t < dataset.getTraceCount(); t++)
            {
                Trace trace = dataset.getTrace(t);
                // Reset first, so a trace with no event type or no samples ends with NaN.
                trace.eventTime = Float.NaN;
                DataSource samples = trace.getSamples();
                if (type == EventType.NoEvent || samples == null || samples.getLength() < 1)
                    continue;

                float[] values = new float[samples.getLength()];
                samples.read(values);
                int best = 0;
                for (int i = 1; i < values.length; i++)
                {
                    // The strict comparison keeps the first of several equal extremes.
                    if (type == EventType.Peak ? values[i] > values[best] : values[i] < values[best])
                        best = i;
                }
                // Sample index to time: with offset 100, step 2, best 5 and shift 1, the time is
                // 100 + 10 + 1 = 111.
                trace.eventTime = samples.getOffset() + best * samples.getStep() + shift;
            }
        }
        catch (Exception ex)
        {
            // An exception stops the walk, so later traces keep their previous eventTime.
            ErrorLogger.log(ex);
        }
    }
}
