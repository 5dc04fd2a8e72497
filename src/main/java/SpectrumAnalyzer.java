//============================================================
// measures trace samples: their level, the share of their
// energy before a sample, and a straight line fitted to them
//============================================================
public class SpectrumAnalyzer
{
    //============================================================
    // root mean square of the first count samples
    //============================================================
    public float measure(float[] samples, int count)
    {
        try
        {
            // count is capped at the array length, so a larger count measures the whole array; a
            // count of zero or less gives 0.
            int n = Math.min(count, samples.length);
            if (n < 1)
                return 0.0f;
            double sum = 0.0;
            for (int i = 0; i < n; i++)
                sum += samples[i] * samples[i];
            // For samples {3, 4} and count 2 this is sqrt((9+16)/2) = sqrt(12.5), about 3.54.
            return (float) Math.sqrt(sum / n);
        }
        catch (Exception ex)
        {
            // Any exception, such as one from a null array, is logged and gives 0.
            ErrorLogger.log(ex);
            return 0.0f;
        }
    }

    //============================================================
    // share (0..1) of the energy that lies before the index
    //============================================================
    public float analyze(float[] samples, int index)
    {
        try
        {
            double total = 0.0;
            double before = 0.0;
            for (int i = 0; i < samples.length; i++)
            {
                double energy = samples[i] * samples[i];
                total += energy;
                // index need not be in range: 0 or below gives 0, and past the end gives 1 when
                // there is any energy; for {1, 1, 2} and index 2 the result is 2/6, about 0.33.
                if (i < index)
                    before += energy;
            }
            // All-zero or empty samples return 0 instead of dividing by zero.
            if (total <= 0.0)
                return 0.0f;
            return (float) (before / total);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return 0.0f;
        }
    }

    //============================================================
    // replaces the first count samples with the least squares
    // straight line through them, raised by the offset
    //============================================================
    public void process(float[] samples, float offset, int count)
    {
        try
        {
            int n = Math.min(count, samples.length);
            // Fewer than two points define no line, and n*sxx - sx*sx would then be zero.
            if (n < 2)
                return;
            double sx = 0.0, sy = 0.0, sxx = 0.0, sxy = 0.0;
            for (int i = 0; i < n; i++)
            {
                sx += i;
                sy += samples[i];
                sxx += (double) i * i;
                sxy += i * (double) samples[i];
            }
            // For {1, 3, 5}: n=3, sx=3, sy=9, sxx=5, sxy=13, so slope = (39-27)/(15-9) = 2 and
            // intercept = (9-6)/3 = 1, which gives the same samples back plus the offset.
            double slope = (n * sxy - sx * sy) / (n * sxx - sx * sx);
            double intercept = (sy - slope * sx) / n;
            for (int i = 0; i < n; i++)
                samples[i] = (float) (intercept + slope * i) + offset;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
