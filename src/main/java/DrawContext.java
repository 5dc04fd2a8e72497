/*
 * Bundles what a layer draws with, and maps data coordinates to pixels through the projection
 * before drawing.
 */
import java.awt.Graphics2D;

/**
 * What a layer or tool draws with: the graphics, the plot's projection and colour map,
 * and the drawing pass (the layer level being drawn).
 */
public class DrawContext {
    public Graphics2D graphics;
    public Projection projection;
    public ColorMap colorMap;
    public int pass;

    public DrawContext(Graphics2D graphics, Projection projection, ColorMap colorMap, int pass) {
        this.graphics = graphics;
        this.projection = projection;
        this.colorMap = colorMap;
        this.pass = pass;
    }

    public void drawLine(double x1, double y1, double x2, double y2) {
        // Each end point goes through toScreenX/toScreenY; an exception is logged and the line
        // skipped, so drawing of the rest goes on.
        try {
            this.graphics.drawLine(this.projection.toScreenX(x1), this.projection.toScreenY(y1),
                    this.projection.toScreenX(x2), this.projection.toScreenY(y2));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
