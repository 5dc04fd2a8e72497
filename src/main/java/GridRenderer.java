/*
 * Draws a background grid on drawing pass 0. It steps through the visible data range of the
 * context's projection at a rounded interval and maps each value to pixels. For each value it
 * draws a horizontal line, with optional value labels at the left or right edge, and then vertical
 * lines in a second color. The TableModel3 hooks for visibility, level, connect and attach carry
 * no behaviour here. Any exception during drawing is logged and ends the call.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class GridRenderer implements TableModel3 {

    public boolean showHorizontalLines = true;
    public boolean showVerticalLines = false;
    public double horizontalSpacing = 50.0;
    public double verticalSpacing = 100.0;
    public Color gridColor = Color.LIGHT_GRAY;
    public Color secondaryGridColor = Color.LIGHT_GRAY;
    public boolean showLeftLabels = false;
    public boolean showRightLabels = false;

    @Override
    public boolean isVisibleAt(int index) {
        return false;
    }

    @Override
    public int getLevel(int index) {
        return 0;
    }

    @Override
    public void render(final DrawContext context, final int modLevel) {
        final int flags = Config4.flags;
        try {
            // Only pass 0 draws; any other pass returns at once, so those passes add nothing to
            // the grid.
            if (context.pass != 0) {
                return;
            }

            final ColorMap colorMap = context.colorMap;
            final Projection projection = context.projection;
            final Graphics2D g2 = context.graphics;

            final Stroke hairlineStroke = StrokeStyles.hairlineStroke;

            g2.setStroke(hairlineStroke);

            // Scale and offset turn a data value v into a pixel coordinate as scale * v + offset,
            // truncated to int where lines are placed.
            final double xMult = projection.getScaleX();
            final double xConst = projection.getOffsetX();
            final double yMult = projection.getScaleY();
            final double yConst = projection.getOffsetY();

            final Font scaleFont = Fonts.scaleFont;
            g2.setFont(scaleFont);

            final FontMetrics fm = g2.getFontMetrics();
            final int fontHeight = fm.getHeight();

            if (showHorizontalLines) {
                g2.setColor(gridColor);
                final double h_d = projection.yRange();
                // About ten steps across the visible range are requested; the resulting interval
                // sets both the first line's position and the spacing between lines.
                final double interval = ScaleUtils.niceStep(h_d, 10);

                // start one interval below the visible range
                final int startIdx = (int) (projection.yMin() / interval) - 1;

                // With yMin = -12 and an interval of 5, (int)(-2.4) truncates toward zero to -2,
                // minus 1 gives -3, so the first value is -15; with yMin = 12 it is (2 - 1) * 5 =
                // 5.
                double idx = startIdx * interval;
                do {
                    // Stops at the first value not below yMax; the do/while only repeats while
                    // Config4.flags is 0.
                    if (!(idx < projection.yMax())) {
                        break;
                    }
                    final int y = (int) (yMult * idx + yConst);
                    final String label = CsvUtils.format(idx, h_d, true);
                    try {
                        // The color is set again on every line because drawing a label switches it
                        // to black.
                        g2.setColor(gridColor);
                        g2.drawLine(0, y, projection.width(), y);
                        if (showLeftLabels) {
                            g2.setColor(Color.BLACK);
                            // Left labels sit 3 pixels in from the edge and 4 pixels below the
                            // line's y.
                            g2.drawString(label, 3, y + 4);
                        }
                    } catch (final Exception ex) {
                        throw ex;
                    }
                    try {
                        if (showRightLabels) {
                            g2.setColor(Color.BLACK);
                            final int strWidth = fm.stringWidth(label);
                            // Right labels are right-aligned by subtracting the string's pixel
                            // width and a 3-pixel margin from the projection width.
                            g2.drawString(label, projection.width() - strWidth - 3, y + 4);
                        }
                    } catch (final Exception ex) {
                        throw ex;
                    }
                    idx += interval;
                } while (flags == 0);
            }

            if (showVerticalLines) {
                g2.setColor(secondaryGridColor);
                final double w_d = projection.xRange();
                final double interval = ScaleUtils.niceStep(w_d, 10);
                // Vertical lines use the same stepping, from one interval below xMin up to xMax,
                // and each spans the full projection height.
                final int startIdx = (int) (projection.xMin() / interval) - 1;
                double idx = startIdx * interval;
                do {
                    if (!(idx < projection.xMax())) {
                        break;
                    }
                    final int x = (int) (xMult * idx + xConst);
                    g2.setColor(secondaryGridColor);
                    g2.drawLine(x, 0, x, projection.height());
                    idx += interval;
                } while (flags == 0);
            }
        } catch (final Exception ex) {
            // A failure partway through is logged here, which leaves the rest of that grid undrawn
            // without propagating to the caller.
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void connect(final Axis tablesVector, final Axis tracesVector, final int index) {
    }

    @Override
    public void attach(final Axis mouseRegistry, final int index) {
    }
}
