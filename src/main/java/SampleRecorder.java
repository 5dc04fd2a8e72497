/**
 * Appends long samples into a SampleList at increasing indices, keeping a count and a fixed range
 * given at construction.
 */
public class SampleRecorder
{
    final RecorderOwner owner;
    public SampleList samples;
    public int sampleCount;
    public double rangeStart;
    public double rangeEnd;
    public SampleRecorder(RecorderOwner recorderowner, double d, double d1)
    {
        owner = recorderowner;
        sampleCount = 0;
        samples = new SampleList();
        rangeStart = d;
        rangeEnd = d1;
    }

    public void addSample(long l)
    {
        try
        {
            // sampleCount advances only after set succeeds, so a failed store is logged and the
            // same index is tried again next time.
            samples.set(sampleCount, l);
            sampleCount++;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }
}
