//============================================================
// keeps the last absolute sample values and scales each
// sample by the ratio over their mean (a running gain)
//============================================================
public class RingBuffer
{
    protected float[] values;
    protected int count = 0;
    protected int position = 0;
    protected float sum = 0.0f;

    public RingBuffer(int size)
    {
        values = new float[Math.max(1, size)];
    }

    //============================================================
    // scales the samples in place
    //============================================================
    public void apply(float[] samples, float ratio)
    {
        try
        {
            // The window is cleared on each call, so the scaling of one series never depends on an
            // earlier one.
            count = 0;
            position = 0;
            sum = 0.0f;
            for (int i = 0; i < samples.length; i++)
            {
                float value = Math.abs(samples[i]);
                // Once the window is full, the oldest value leaves the sum as the newest takes its
                // slot; the mean covers the current sample and up to size-1 before it, all taken
                // before scaling.
                if (count == values.length)
                    sum -= values[position];
                else
                    count++;
                values[position] = value;
                sum += value;
                position = (position + 1) % values.length;

                float mean = sum / count;
                // A zero mean leaves the sample unchanged; e.g. size 2 and ratio 1 on 2, -4, 6
                // gives 1, -4/3 and 1.2.
                if (mean > 0.0f)
                    samples[i] = ratio * samples[i] / mean;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
