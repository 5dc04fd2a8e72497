// The checked source/receiver pairs that CheckedFilter compares each trace with: one row of
// the pairs table per pair (source row, receiver row, enabled, marked, reference value).
// evaluate() counts the pairs of a receiver with a source in [firstSource, lastSource] and keeps
// the flags and reference value of the last one found.
public class PairTracker
{
    public DataTable pairs;
    public double tolerance;
    public int count;
    public boolean enabled;
    public boolean marked;
    public float reference;

    /**
     * Each row whose source lies in range and whose receiver is equal adds one to count and
     * overwrites the flags, so the last matching row wins. Only count is reset, so the flags and
     * reference keep older values when nothing matches, and a null table leaves count at 0.
     * Example: rows (3,7,1,0,2.5) and (5,7,0,1,4.0) with evaluate(1,5,7) give count 2, enabled
     * false, marked true and reference 4.0.
     */
    public void evaluate(int firstSource, int lastSource, int receiver) throws Exception
    {
        this.count = 0;
        if (this.pairs == null)
        {
            return;
        }
        for (int row = 0; row < this.pairs.getRowCount(); row++)
        {
            int source = this.pairs.getInt(row, 0);
            if (source >= firstSource && source <= lastSource && this.pairs.getInt(row, 1) == receiver)
            {
                this.count++;
                this.enabled = this.pairs.getInt(row, 2) != 0;
                this.marked = this.pairs.getInt(row, 3) != 0;
                this.reference = this.pairs.getFloat(row, 4);
            }
        }
    }

    public double threshold()
    {
        return this.tolerance;
    }
}
