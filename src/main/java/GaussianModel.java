/**
 * A smooth surface through scattered points: the value at a place is the mean of the point values
 * weighted by a Gaussian of their distance, over the points within the search radius. The model
 * may also be laid on a grid (origin, cell width, columns and rows) where it is read.
 */
public class GaussianModel {
    /**
     * While false, evaluate returns 0 everywhere, whatever points are set.
     */
    public boolean enabled = false;
    /**
     * Coordinates and values are read at the same index, and the length of v decides how many are
     * used, so x and y must be at least as long. setPoints keeps the given arrays themselves.
     */
    protected double[] x = new double[0];
    protected double[] y = new double[0];
    protected double[] v = new double[0];
    /**
     * Defaults used until fit replaces them.
     */
    protected double radius = 1000.0;
    protected double sigma = 100.0;
    /**
     * Recomputed only by fit, so fit must run again after setPoints.
     */
    protected double mean = 0.0;
    protected boolean aboutMean = false;
    protected double originX;
    protected double originY;
    protected double cellWidth;
    protected int columns;
    protected int rows;

    public GaussianModel() {
    }

    public GaussianModel(double originX, double originY, double cellWidth, int columns, int rows) {
        this.originX = originX;
        this.originY = originY;
        this.cellWidth = cellWidth;
        this.columns = columns;
        this.rows = rows;
    }

    public void setPoints(double[] x, double[] y, double[] v) {
        this.x = x;
        this.y = y;
        this.v = v;
    }

    /**
     * Sets the search radius and the Gaussian width; when aboutMean is set the surface goes back
     * to the mean of the points away from them, otherwise to zero.
     */
    public void fit(double radius, double sigma, boolean aboutMean) {
        this.radius = radius;
        this.sigma = sigma;
        this.aboutMean = aboutMean;
        double sum = 0.0;
        for (int i = 0; i < v.length; i++) {
            sum += v[i];
        }
        // An empty point set gives mean 0.
        mean = v.length > 0 ? sum / v.length : 0.0;
    }

    public float evaluate(double px, double py) {
        if (!enabled) return 0.0F;
        double base = aboutMean ? mean : 0.0;
        double weightSum = 0.0;
        double valueSum = 0.0;
        for (int i = 0; i < v.length; i++) {
            double dx = px - x[i];
            double dy = py - y[i];
            double d2 = dx * dx + dy * dy;
            // Points beyond the radius get no weight at all, so the surface cuts off at the radius
            // instead of fading.
            if (d2 > radius * radius) continue;
            // Gaussian weight: 1 at the point, about 0.61 one sigma away, about 0.14 two sigma
            // away.
            double w = Math.exp(-0.5 * d2 / (sigma * sigma));
            weightSum += w;
            valueSum += w * (v[i] - base);
        }
        // With no point within the radius the result is the base itself.
        if (weightSum <= 0.0) return (float) base;
        // weights below one mean the place is away from the points: the surface tends to its base
        return (float) (base + valueSum / Math.max(weightSum, 1.0));
    }
}
