/*
 * Fits a variogram to scattered samples and draws it on a plot. setSamples must come before fit.
 * fit bins the sampled pairs by distance into the lag arrays and, unless a variogram was set and
 * autoFit is off, searches for the nugget, range and sill. variogram evaluates the model from
 * those values through the subclass's shape, while connect and render use the same fields to size
 * the axes and to draw the points and curve.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A kriging variogram model fitted to samples (x, y, value): the empirical semivariogram of the
 * sample pairs, binned by distance, and the model's nugget, range and sill. The subclasses give
 * the model's shape. As a plot layer it draws the empirical points (distance, semivariance)
 * and the model curve.
 */
public abstract class KrigingModel implements TableModel3 {
    protected static final int LAG_COUNT = 15;

    /** Fit the nugget, range and sill to the samples even when a variogram was set. */
    public boolean autoFit = false;

    /**
     * The arrays are kept as passed. fit reads ys and values at the indexes of xs, so all three
     * need the same length.
     */
    protected double[] xs = new double[0];
    protected double[] ys = new double[0];
    protected double[] values = new double[0];
    protected double nugget = 0.0;
    protected double range = 1.0;
    protected double sill = 1.0;
    /**
     * Once set it stays true, so later fits keep the given parameters unless autoFit is on.
     */
    protected boolean variogramSet = false;
    protected double maxDistance = 0.0;
    /**
     * Holds one entry per distance bin that got a pair, in increasing distance; the three arrays
     * stay parallel.
     */
    protected double[] lagDistance = new double[0];
    protected double[] lagGamma = new double[0];
    protected int[] lagCount = new int[0];
    protected Color color = Color.BLUE;

    /** The model's semivariance at the distance h as a share (0..1) of its partial sill, for h = distance / range. */
    protected abstract double shape(double h);

    public void setSamples(double[] x, double[] y, double[] value) {
        this.xs = x;
        this.ys = y;
        this.values = value;
    }

    public void setVariogram(double nugget, double range, double sill) {
        this.nugget = nugget;
        this.range = range;
        this.sill = sill;
        this.variogramSet = true;
    }

    /** The model's semivariance at a distance. */
    public double variogram(double distance) {
        // Zero at distance 0, so the nugget shows only as a jump just above 0.
        if (distance <= 0.0) {
            return 0.0;
        }
        // For example, nugget 0.2, sill 1.0 and shape 0.5 give 0.2 + 0.8*0.5 = 0.6.
        return this.nugget + (this.sill - this.nugget) * shape(distance / this.range);
    }

    public void fit(int maxPairs, double maxDistance) {
        fit(maxPairs, maxDistance, true);
    }

    /**
     * Builds the empirical semivariogram from at most maxPairs sample pairs no farther apart than
     * maxDistance, then, unless a variogram was set and autoFit is off, fits the nugget (kept at 0
     * without withNugget), range and sill to it by weighted least squares.
     */
    public void fit(int maxPairs, double maxDistance, boolean withNugget) {
        try {
            this.maxDistance = maxDistance;
            double[] sum = new double[LAG_COUNT];
            double[] distanceSum = new double[LAG_COUNT];
            int[] count = new int[LAG_COUNT];
            long n = this.xs.length;
            // Pair counts use long because n*(n-1) overflows an int beyond about 46,000 samples.
            long total = n * (n - 1) / 2;
            // Every stride-th pair is used, where stride is total/maxPairs rounded up. For
            // example, 1000 samples make 499,500 pairs, and maxPairs 10,000 gives stride 50 and
            // 9,990 pairs.
            long stride = Math.max(1, (total + maxPairs - 1) / Math.max(1, maxPairs));
            long pair = 0;
            for (int i = 0; i < n; i++) {
                // pair also counts the skipped pairs, so the sampling steps evenly through all
                // pairs in loop order.
                for (int j = i + 1; j < n; j++, pair++) {
                    if (pair % stride != 0) {
                        continue;
                    }
                    double dx = this.xs[i] - this.xs[j];
                    double dy = this.ys[i] - this.ys[j];
                    double d = Math.sqrt(dx * dx + dy * dy);
                    if (d <= 0.0 || d > maxDistance) {
                        continue;
                    }
                    // The bins have equal width. With maxDistance 300, d 45 gives 45/300*15 =
                    // 2.25, so bin 2; d of exactly 300 gives 15, clamped to the last bin, 14.
                    int lag = Math.min(LAG_COUNT - 1, (int) (d / maxDistance * LAG_COUNT));
                    double dv = this.values[i] - this.values[j];
                    sum[lag] += 0.5 * dv * dv;
                    distanceSum[lag] += d;
                    count[lag]++;
                }
            }
            int used = 0;
            for (int lag = 0; lag < LAG_COUNT; lag++) {
                if (count[lag] > 0) {
                    used++;
                }
            }
            this.lagDistance = new double[used];
            this.lagGamma = new double[used];
            this.lagCount = new int[used];
            int k = 0;
            for (int lag = 0; lag < LAG_COUNT; lag++) {
                if (count[lag] > 0) {
                    // A bin's distance is the mean distance of its pairs, not the bin centre, and
                    // empty bins are dropped.
                    this.lagDistance[k] = distanceSum[lag] / count[lag];
                    this.lagGamma[k] = sum[lag] / count[lag];
                    this.lagCount[k] = count[lag];
                    k++;
                }
            }
            // If no pair was binned, the previous parameters are kept.
            if ((this.autoFit || !this.variogramSet) && used > 0) {
                fitParameters(withNugget);
            }
        } catch (Exception ex) {
            // A failure, such as ys or values being shorter than xs, is logged and leaves the
            // earlier lag arrays, though maxDistance already holds the new value.
            ErrorLogger.log(ex);
        }
    }

    // For each trial range, the nugget and partial sill are a weighted linear least-squares fit
    // (gamma = nugget + partial * shape); the range with the least squared error is kept.
    protected void fitParameters(boolean withNugget) {
        double bestError = Double.POSITIVE_INFINITY;
        // The trial ranges are maxDistance*s/200 for s from 1 to 200, so maxDistance 300 tries
        // 1.5, 3, ..., 300, with each bin weighted by its pair count.
        int steps = 200;
        for (int s = 1; s <= steps; s++) {
            double r = this.maxDistance * s / steps;
            double sw = 0, sf = 0, sg = 0, sff = 0, sfg = 0;
            for (int k = 0; k < this.lagGamma.length; k++) {
                double w = this.lagCount[k];
                double f = shape(this.lagDistance[k] / r);
                sw += w;
                sf += w * f;
                sg += w * this.lagGamma[k];
                sff += w * f * f;
                sfg += w * f * this.lagGamma[k];
            }
            double a = 0.0;
            double b;
            // det is the determinant of the weighted normal equations for the intercept a (the
            // nugget) and the slope b (the partial sill).
            double det = sw * sff - sf * sf;
            // When det is near zero, a stays 0 and b = sfg/sff. For example, one bin of 10 pairs
            // with shape 0.5 and gamma 2 gives b = 10/2.5 = 4.
            if (withNugget && Math.abs(det) > 1e-12) {
                a = (sg * sff - sf * sfg) / det;
                b = (sw * sfg - sf * sg) / det;
                // A negative nugget is set to 0 and the slope is refitted through the origin.
                if (a < 0.0) {
                    a = 0.0;
                    b = sff > 0.0 ? sfg / sff : 0.0;
                }
            } else {
                b = sff > 0.0 ? sfg / sff : 0.0;
            }
            // A negative partial sill gives a flat model at the weighted mean gamma, or at 0
            // without a nugget.
            if (b < 0.0) {
                b = 0.0;
                a = withNugget && sw > 0.0 ? sg / sw : 0.0;
            }
            double error = 0.0;
            for (int k = 0; k < this.lagGamma.length; k++) {
                double e = this.lagGamma[k] - (a + b * shape(this.lagDistance[k] / r));
                error += this.lagCount[k] * e * e;
            }
            // The strict comparison keeps the shortest of equally good ranges. Since the sill is
            // the nugget plus a non-negative partial sill, a fitted sill is never below the
            // nugget.
            if (error < bestError) {
                bestError = error;
                this.nugget = a;
                this.sill = a + b;
                this.range = r;
            }
        }
    }

    @Override
    public void attach(Axis axis, int level) {
    }

    @Override
    public void connect(Axis x, Axis y, int level) {
        // The axes take in 0, maxDistance, the sill and every empirical gamma, so both the points
        // and the curve fit on the plot.
        x.include(0.0);
        x.include(this.maxDistance);
        y.include(0.0);
        y.include(this.sill);
        y.addValues(this.lagGamma);
    }

    @Override
    public boolean isVisibleAt(int level) {
        return true;
    }

    @Override
    public int getLevel(int level) {
        return 0;
    }

    @Override
    public void render(DrawContext context, int level) {
        try {
            if (context.pass != 0) {
                return;
            }
            Projection p = context.projection;
            Graphics2D g = context.graphics;
            g.setColor(this.color);
            for (int k = 0; k < this.lagGamma.length; k++) {
                int x = p.toScreenX(this.lagDistance[k]);
                int y = p.toScreenY(this.lagGamma[k]);
                // Each empirical point is drawn as a 7-pixel dot centred on it.
                g.fillOval(x - 3, y - 3, 7, 7);
            }
            // The curve is drawn as 100 straight pieces from 0 to maxDistance, each
            // maxDistance/100 wide.
            int steps = 100;
            for (int s = 0; s < steps; s++) {
                double d1 = this.maxDistance * s / steps;
                double d2 = this.maxDistance * (s + 1) / steps;
                context.drawLine(d1, variogram(d1), d2, variogram(d2));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
