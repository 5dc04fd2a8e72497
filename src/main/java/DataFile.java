//============================================================
// the worker of the parameter module: configured with a
// controller, tags, a radius and a scale, it takes the layers
// given to it in turn
//============================================================
public class DataFile
{
    public Controller controller;
    public String tags = "";
    public int radius = 500;
    public float scale = 4.0f;

    // layers and traces taken since initialize()
    protected int layerCount = 0;
    protected int traceCount = 0;
    protected boolean initialized = false;

    /**
     * Must run before process. It also zeroes the counts, so a second call starts a new tally.
     */
    public void initialize()
    {
        layerCount = 0;
        traceCount = 0;
        initialized = true;
    }

    public void process(Dataset layer) throws Exception
    {
        // Calling process before initialize throws IllegalStateException and counts nothing.
        if (!initialized)
            throw new IllegalStateException();
        layerCount++;
        // Counts add up across calls until initialize resets them.
        traceCount += layer.getTraceCount();
    }
}
