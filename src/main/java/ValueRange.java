/**
 * The range of the values seen so far.
 */
public class ValueRange {
    /**
     * The infinite starts make the first include set both ends to its value, and min above max
     * marks an empty range.
     */
    protected double min = Double.POSITIVE_INFINITY;
    protected double max = Double.NEGATIVE_INFINITY;

    public void clear() {
        this.min = Double.POSITIVE_INFINITY;
        this.max = Double.NEGATIVE_INFINITY;
    }

    public void include(double value) {
        this.min = Math.min(this.min, value);
        this.max = Math.max(this.max, value);
    }

    /** Widens the range on both sides by the percentage of its span. */
    public void expand(double percent) {
        // An empty range stays empty and is not widened.
        if (this.min > this.max) {
            return;
        }
        // min 10, max 20 and percent 5 give a margin of 0.5 and a range of 9.5 to 20.5.
        double margin = (this.max - this.min) * percent / 100.0;
        this.min -= margin;
        this.max += margin;
    }
}
