/**
 * The range of values a plot axis must show; layers widen it with the values they draw.
 */
public class Axis {
    /**
     * Starts inverted, with min above max, so the first value included sets both ends; isValid
     * stays false until then.
     */
    protected double min = Double.MAX_VALUE;
    protected double max = -Double.MAX_VALUE;

    public void include(double value) {
        // NaN and infinite values are ignored so that they cannot stretch the range.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return;
        }
        this.min = Math.min(this.min, value);
        this.max = Math.max(this.max, value);
    }

    public void addValues(double[] values) {
        try {
            for (double v : values) {
                include(v);
            }
        } catch (Exception ex) {
            // A null array lands here and is logged, and the range stays unchanged.
            ErrorLogger.log(ex);
        }
    }

    public boolean isValid() {
        return this.min <= this.max;
    }

    public double getMin() {
        return this.min;
    }

    public double getMax() {
        return this.max;
    }
}
