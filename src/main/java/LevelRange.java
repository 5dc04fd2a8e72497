//============================================================
// one step of a sweep: its index, its bounds, and the centre
// and span derived from them
//============================================================
public class LevelRange
{
    // when set, the sweep loops make a single pass
    public static int count;

    /**
     * The panel passed to the constructor; nothing in this class reads it.
     */
    protected SweepPanel owner;

    public int index;
    public double lowerBound;
    public double upperBound;
    /**
     * Nothing here computes centerValue or spanValue, so whoever fills the bounds must set them
     * too.
     */
    public double centerValue;
    public double spanValue;

    public LevelRange(SweepPanel owner)
    {
        this.owner = owner;
    }
}
