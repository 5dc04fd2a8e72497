/**
 * Counts values into equal-width bins over the range min to max and tracks the tallest bin. reset
 * sets the range and clears the counts. add ignores values outside the range. updateMaxBin must be
 * called after adding to refresh maxBin.
 */
public class Histogram
{
    final HistogramOwner owner;
    public double min;
    public double max;
    public int bins[];
    public int maxBin;
    protected Histogram(HistogramOwner histogramowner)
    {
        owner = histogramowner;
        min = -100D;
        max = 100D;
        bins = new int[201];
        maxBin = 0;
    }

    public void reset(double min, double max, int nBins)
    {
        boolean flag = DebugFlags.abortFlag;
        try
        {
            if (nBins != bins.length)
            {
                // A new array is made only when nBins differs from the current length, and its
                // size is clamped to 30..500. For example, nBins 10 gives 30 bins, so each later
                // call with 10 reallocates again.
                bins = new int[Math.min(Math.max(nBins, 30), 500)];
            }
            this.min = min;
            // max is forced to be at least 0.001 above min, so the bin width below never divides
            // by zero.
            this.max = Math.max(max, this.min + 0.001D);
            for(int i = 0; i < bins.length; i++)
            {
                bins[i] = 0;
                if(flag)
                    break;
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void add(double value)
    {
        try
        {
            if(value < min || value > max)
                return;
            // Example: min 0, max 10, 20 bins. Value 2.5 gives bin 5, and a value exactly at max
            // gives 20, which the clamp below moves to 19.
            int bin = (int)((double)bins.length * (value - min) / (max - min));
            bin = Math.max(0, bin);
            bin = Math.min(bin, bins.length - 1);
            bins[bin]++;
        }
        catch(Exception p)
        {
            p.printStackTrace();
        }
    }

    public void updateMaxBin()
    {
        boolean flag = DebugFlags.abortFlag;
        try
        {
            maxBin = 0;
            for(int i = 0; i < bins.length; i++)
            {
                maxBin = Math.max(maxBin, bins[i]);
                if(flag)
                    break;
            }

        }
        catch(Exception p)
        {
            p.printStackTrace();
        }
    }
}
