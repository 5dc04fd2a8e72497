//============================================================
// the samples of a trace: values at a fixed sample interval
// from a start time
//============================================================
public class DataSource
{
    /**
     * The array may be longer than length; only the first length entries are samples, because
     * setSamples reuses a larger array.
     */
    protected float[] samples = new float[0];
    protected int length = 0;
    /**
     * Defaults to an interval of 1 and a start time of 0 until set.
     */
    protected float interval = 1.0f;
    protected float startTime = 0.0f;

    //============================================================
    // number of samples
    //============================================================
    public int getLength()
    {
        return length;
    }

    //============================================================
    // sample interval
    //============================================================
    public float getStep()
    {
        return interval;
    }

    //============================================================
    // time of the first sample
    //============================================================
    public float getOffset()
    {
        return startTime;
    }

    public void setSampleInterval(float interval)
    {
        this.interval = interval;
    }

    public void setStartTime(float startTime)
    {
        this.startTime = startTime;
    }

    //============================================================
    // copies count values in as the samples
    //============================================================
    public void setSamples(float[] values, int count)
    {
        try
        {
            // Reallocates only when the array is too small, so a shorter set keeps the old array
            // with old values beyond length. A count larger than values.length throws and is
            // logged, and length stays unchanged.
            if (samples.length < count)
                samples = new float[count];
            // Copies the values, so later changes to the caller's array do not reach the samples.
            System.arraycopy(values, 0, samples, 0, count);
            length = count;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //============================================================
    // copies the samples into the buffer, as many as fit
    //============================================================
    public void read(float[] buffer)
    {
        try
        {
            // Copies at most length values: a shorter buffer gets the first buffer.length samples,
            // and a longer one keeps its tail untouched. A null buffer throws and is logged.
            System.arraycopy(samples, 0, buffer, 0, Math.min(length, buffer.length));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //============================================================
    // writes count values back over the samples
    //============================================================
    public void write(float[] values, int count)
    {
        try
        {
            // Overwrites only the first min(length, count) samples and never changes length. A
            // count beyond values.length throws and is logged, copying nothing.
            System.arraycopy(values, 0, samples, 0, Math.min(length, count));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //============================================================
    // the value at the index (a spectrum's deviation there)
    //============================================================
    public float deviationAt(int index)
    {
        // An index outside 0 to length - 1 gives 0 instead of throwing, even when the array is
        // larger.
        if (index < 0 || index >= length)
            return 0.0f;
        return samples[index];
    }

    //============================================================
    // largest absolute sample value
    //============================================================
    public float getMaxAbs()
    {
        float max = 0.0f;
        // Starts from 0, so no samples give 0, and samples -3 and 2 give 3. A NaN sample makes the
        // result NaN.
        for (int i = 0; i < length; i++)
            max = Math.max(max, Math.abs(samples[i]));
        return max;
    }

    //============================================================
    // value range the samples were quantised in (TileFile)
    //============================================================
    protected float lowerBound = 0.0f;
    protected float upperBound = 0.0f;

    /**
     * Stored as given, with no check against upperBound.
     */
    public void setLowerBound(float lowerBound)
    {
        this.lowerBound = lowerBound;
    }

    public void setUpperBound(float upperBound)
    {
        this.upperBound = upperBound;
    }
}
