// Stand-in for the semblance engine, which is not part of the tree. It keeps the analysis
// settings given to it; the accumulation would gather, along a SampleLine, the semblance the
// Runner computes for each point, and fill the point's values of each analysis step.
public class SemblanceAccumulator
{
    final Runner runner;

    public boolean enabled = true;
    protected double minOffset;
    protected double maxOffset;
    protected double minFrequency;
    protected double maxFrequency;
    /**
     * Defaults to 1, so getColumnCount reports one column until setSteps is called.
     */
    protected int steps = 1;
    protected double minLength;
    protected double maxLength;
    protected double width;
    protected double angle;

    public SemblanceAccumulator(Runner runner)
    {
        this.runner = runner;
    }

    /**
     * Each range is stored as given; min is not checked against max.
     */
    public void setOffsetRange(double min, double max)
    {
        minOffset = min;
        maxOffset = max;
    }

    public void setFrequencyRange(double min, double max)
    {
        minFrequency = min;
        maxFrequency = max;
    }

    public void setSteps(int steps)
    {
        // Any value is accepted, and 0 or a negative count passes straight to getColumnCount.
        this.steps = steps;
    }

    public void setLengthRange(double min, double max)
    {
        minLength = min;
        maxLength = max;
    }

    public void setWidth(double width)
    {
        this.width = width;
    }

    public void setAngle(double angle)
    {
        this.angle = angle;
    }

    // one value per analysis step
    public int getColumnCount()
    {
        return steps;
    }

    public void init(int pointCount, Header header)
    {
    }

    public void configure(int first, int count)
    {
    }

    public void store(int point, Header header)
    {
    }

    public void fill(double depth, float[] values)
    {
    }

    public double getRefY()
    {
        // Returns 0.0 whatever settings have been stored.
        return 0.0;
    }

    public double getSlack()
    {
        return 0.0;
    }
}
