/*
 * Converts between world coordinates and integer pixels with a linear map on each axis: scale
 * times value plus offset. The caller sets the pixel size, the world origin and extent, and the
 * basemap type, then calls refresh, which alone recomputes the four coefficients. The other
 * setters change nothing on screen until then, but applyRange refreshes by itself. The
 * conversions, the visible-range queries and drawBounds all read the coefficients that refresh
 * last stored.
 */
import java.awt.Graphics2D;

/**
 * Maps world coordinates to the pixels of a plot: screen = scale * world + offset.
 * The basemap type decides the layout: a map keeps equal scales on both axes,
 * a plot fits each axis on its own, and both draw y upwards; an inverted
 * (section) plot draws y downwards.
 */
public class Projection {
    public static int loopFlag;
    protected double xMin = 0.0;
    protected double xMax = 1.0;
    protected double yMin = 0.0;
    protected double yMax = 1.0;
    protected int width = 1;
    protected int height = 1;
    protected double scaleX = 1.0;
    protected double offsetX = 0.0;
    /**
     * The defaults map a unit square onto a one-pixel plot with y pointing up, so conversions work
     * before the first refresh.
     */
    protected double scaleY = -1.0;
    protected double offsetY = 1.0;
    protected BasemapType basemap = BasemapType.Normal;

    public void setSize(int width, int height) {
        // Sizes are kept at 1 or more so refresh never gives a zero scale, which toWorldX and
        // toWorldY divide by.
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    public void setOrigin(double x, double y) {
        this.xMin = x;
        this.yMin = y;
    }

    public void setExtent(double x, double y) {
        this.xMax = x;
        this.yMax = y;
    }

    /** Shows the vertical range from low to high, chosen within a range of the given span. */
    public void applyRange(double low, double high, double span) {
        // A range that is empty or reversed, or a span that isn't positive, leaves the view as it
        // is with no refresh.
        if (span <= 0.0 || high <= low) {
            return;
        }
        this.yMin = low;
        this.yMax = high;
        refresh();
    }

    public void setBasemap(BasemapType basemap) {
        this.basemap = basemap;
    }

    public BasemapType getBasemap() {
        return this.basemap;
    }

    /** Works out the scales and offsets from the world range and the pixel size. */
    public void refresh() {
        try {
            double rx = this.xMax - this.xMin;
            double ry = this.yMax - this.yMin;
            // An empty or reversed world range falls back to one unit, so the scale stays finite
            // and positive.
            if (rx <= 0.0) {
                rx = 1.0;
            }
            if (ry <= 0.0) {
                ry = 1.0;
            }
            double kx = this.width / rx;
            double ky = this.height / ry;
            double x0 = this.xMin;
            double y0 = this.yMin;
            // A map uses the smaller scale on both axes and widens the other axis evenly on both
            // sides; e.g. 200×100 pixels over 0..10 on both axes gives k = 10 and x0 = -5, so x
            // 0..10 lands on pixels 50..150.
            if (this.basemap == BasemapType.Basemap) {
                double k = Math.min(kx, ky);
                x0 -= 0.5 * (this.width / k - rx);
                y0 -= 0.5 * (this.height / k - ry);
                kx = k;
                ky = k;
            }
            this.scaleX = kx;
            this.offsetX = -kx * x0;
            // An inverted plot puts yMin on the top row with y growing downward; otherwise yMin
            // lands on the bottom row, e.g. scaleY = -10 and offsetY = 100 in the example above.
            if (this.basemap == BasemapType.Inverted) {
                this.scaleY = ky;
                this.offsetY = -ky * y0;
            } else {
                this.scaleY = -ky;
                this.offsetY = this.height + ky * y0;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public int toScreenX(double x) {
        // The cast truncates toward zero, so a position of -0.7 becomes pixel 0, not -1.
        return (int) (this.scaleX * x + this.offsetX);
    }

    public int toScreenY(double y) {
        return (int) (this.scaleY * y + this.offsetY);
    }

    public double toWorldX(int x) {
        return (x - this.offsetX) / this.scaleX;
    }

    public double toWorldY(int y) {
        return (y - this.offsetY) / this.scaleY;
    }

    /** The world range shown across the plot, which may be wider than the one set. */
    public double xMin() {
        // Converting the pixel edges back includes the padding a map adds; min and max cope with
        // the flipped sign of scaleY.
        return Math.min(toWorldX(0), toWorldX(this.width));
    }

    public double xMax() {
        return Math.max(toWorldX(0), toWorldX(this.width));
    }

    public double yMin() {
        return Math.min(toWorldY(0), toWorldY(this.height));
    }

    public double yMax() {
        return Math.max(toWorldY(0), toWorldY(this.height));
    }

    public double xRange() {
        return xMax() - xMin();
    }

    public double yRange() {
        return yMax() - yMin();
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    /** Draws the rectangle between two world corners. */
    public void drawBounds(Graphics2D g, double x1, double y1, double x2, double y2) {
        try {
            int px1 = toScreenX(x1);
            int px2 = toScreenX(x2);
            int py1 = toScreenY(y1);
            int py2 = toScreenY(y2);
            // Min and abs let the corners come in any order, even after y is flipped.
            g.drawRect(Math.min(px1, px2), Math.min(py1, py2), Math.abs(px2 - px1), Math.abs(py2 - py1));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
