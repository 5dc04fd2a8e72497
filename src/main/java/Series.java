/*
 * Draws a set of points as markers on a plot. connect gives the x values to the x axis and the y
 * values to the y axis. render maps each point through the context's projection and draws the
 * series' symbol there, only in drawing pass 0. The arrays are kept as given, so later edits to
 * them show at the next connect or render.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A plot layer of points (x, y), each drawn as a marker of the series' symbol.
 */
public class Series implements TableModel3 {
    public MarkerShape symbol = MarkerShape.FilledOval;

    protected double[] xs;
    protected double[] ys;
    protected Color color = Color.BLACK;
    protected int markerSize = 5;

    public Series(double[] xs, double[] ys) {
        this.xs = xs;
        this.ys = ys;
    }

    @Override
    public void attach(Axis axis, int level) {
    }

    @Override
    public void connect(Axis x, Axis y, int level) {
        x.addValues(this.xs);
        y.addValues(this.ys);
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
            Graphics2D g = context.graphics;
            g.setColor(this.color);
            // With marker size 5, r is 2. The square or oval box starts at x-2 and is 5 wide, and
            // the plus or cross arms run from x-2 to x+2.
            int r = this.markerSize / 2;
            // The loop runs over xs, so ys must be at least as long. A shorter ys throws, the
            // exception is logged, and the remaining points are not drawn.
            for (int i = 0; i < this.xs.length; i++) {
                int x = context.projection.toScreenX(this.xs[i]);
                int y = context.projection.toScreenY(this.ys[i]);
                switch (this.symbol) {
                    case FilledSquare:
                        g.fillRect(x - r, y - r, this.markerSize, this.markerSize);
                        break;
                    case HollowOval:
                        g.drawOval(x - r, y - r, this.markerSize, this.markerSize);
                        break;
                    case Plus:
                        g.drawLine(x - r, y, x + r, y);
                        g.drawLine(x, y - r, x, y + r);
                        break;
                    case X:
                        g.drawLine(x - r, y - r, x + r, y + r);
                        g.drawLine(x - r, y + r, x + r, y - r);
                        break;
                    // FilledOval, and any shape without its own case, is drawn as a filled oval.
                    default:
                        g.fillOval(x - r, y - r, this.markerSize, this.markerSize);
                        break;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
