import java.awt.Color;

/**
 * A colour scale over a value range, cut into bins (blue for the low end to red for the
 * high end); it also counts the values that fall into each bin, for a histogram.
 */
public class ColorMap {
    protected double minValue = 0.0;
    protected double maxValue = 1.0;
    protected Color[] colors;
    protected int[] counts;

    public ColorMap(int binCount) {
        binCount = Math.max(binCount, 1);
        this.colors = new Color[binCount];
        this.counts = new int[binCount];
        for (int i = 0; i < binCount; i++) {
            float f = binCount > 1 ? (float) i / (binCount - 1) : 0.0f;
            this.colors[i] = Color.getHSBColor(0.6666667f * (1.0f - f), 1.0f, 1.0f);
        }
    }

    public void setRange(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.counts = new int[this.colors.length];
    }

    /** Counts a value into its bin. */
    public void add(double value) {
        if (contains(value)) {
            this.counts[binOf(value)]++;
        }
    }

    protected int binOf(double value) {
        double range = this.maxValue - this.minValue;
        int bin = range > 0.0 ? (int) ((value - this.minValue) / range * this.colors.length) : 0;
        return Math.max(0, Math.min(bin, this.colors.length - 1));
    }

    public boolean contains(double value) {
        return value >= this.minValue && value <= this.maxValue;
    }

    public Color getColor(double value) {
        return this.colors[binOf(value)];
    }

    public Color getColor(int bin) {
        return this.colors[bin];
    }

    public int getCount(int bin) {
        return this.counts[bin];
    }

    public int getBinCount() {
        return this.colors.length;
    }

    public int getMaxCount() {
        int max = 0;
        for (int c : this.counts) {
            max = Math.max(max, c);
        }
        return max;
    }

    public double getMinValue() {
        return this.minValue;
    }

    public double getMaxValue() {
        return this.maxValue;
    }
}
