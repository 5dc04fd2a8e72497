// Stand-in for the semblance engine, which is not part of the tree: run() would compute
// the semblance of one frame of traces, for the SemblanceAccumulator that reads it.
public class Runner
{
    public void run(Dataset frame, boolean keep)
    {
    }
}
