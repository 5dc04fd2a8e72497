// One bin of a ProfileSemblance: the distances start..end it takes, the side of the
// profile (0, or -1 for the second bin of a split pair) and the ids of its traces.
public class Bin
{
    /**
     * The panel this bin belongs to, fixed at construction.
     */
    final SelectionPanel2 context;

    public double start;
    public double end;
    public int side = 0;
    public int count = 0;
    /**
     * Starts empty; count is a separate field and starts at zero.
     */
    public long[] ids = new long[0];

    public Bin(SelectionPanel2 context)
    {
        this.context = context;
    }
}
