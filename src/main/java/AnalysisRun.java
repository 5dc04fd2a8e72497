/*
 * Caches a table's x, y and optional series columns as double arrays whenever the data or a column
 * name is set, then hands those arrays to the axes and the colour scale and draws from them.
 * render runs only on pass 0 and stores the context's projection, which indexAt later uses to map
 * points to pixels; before the first render, indexAt finds nothing. A marker takes its colour from
 * the context's colour map when a series is loaded and the map covers the value, otherwise the
 * layer colour.
 */
import java.awt.Color;
import java.awt.Graphics2D;

// A map layer drawing the rows of a table as markers at the values of its x and y columns,
// optionally joined by lines; the series column names the column whose values the layer
// offers to the colour scale. indexAt finds the row drawn at a pixel.
public class AnalysisRun implements TableModel3 {
    public boolean visible = true;
    public boolean selectable = false;
    public int markerSize = 3;
    public MarkerShape markerShape = MarkerShape.FilledOval;
    public Color color = Color.BLUE;
    public boolean filled = true;
    public boolean drawLines = false;
    public boolean drawMarkers = true;
    protected String name = "";
    protected DataTable data;
    protected String xColumn;
    protected String yColumn;
    protected String seriesColumn;
    /**
     * Parallel arrays filled by load: xs and ys have one entry per table row, and values has one
     * per row only when the series column resolves, otherwise zero length, which attach and render
     * use as the "no series" test.
     */
    protected double[] xs = new double[0];
    protected double[] ys = new double[0];
    protected double[] values = new double[0];
    /**
     * Set by render, so it is the projection of the last drawn frame; null until the first render.
     */
    protected Projection projection;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setData(DataTable data) {
        this.data = data;
        load();
    }

    public void setXColumn(String column) {
        this.xColumn = column;
        load();
    }

    public void setYColumn(String column) {
        this.yColumn = column;
        load();
    }

    public void setSeriesColumn(String column) {
        this.seriesColumn = column;
        load();
    }

    // reads the point coordinates (and series values) from the table
    protected void load() {
        try {
            // The arrays are reset first so that any early return below leaves the layer empty
            // rather than still showing the previous table's points.
            xs = new double[0];
            ys = new double[0];
            values = new double[0];
            if (data == null || xColumn == null || yColumn == null) {
                return;
            }
            int x = data.getColumnIndex(xColumn);
            int y = data.getColumnIndex(yColumn);
            if (x < 0 || y < 0) {
                return;
            }
            // A null or unknown series column gives -1, so the points still load but carry no
            // colour values.
            int s = seriesColumn == null ? -1 : data.getColumnIndex(seriesColumn);
            int count = data.getRowCount();
            xs = new double[count];
            ys = new double[count];
            values = new double[s >= 0 ? count : 0];
            for (int row = 0; row < count; row++) {
                xs[row] = data.getDouble(row, x);
                ys[row] = data.getDouble(row, y);
                if (s >= 0) {
                    values[row] = data.getDouble(row, s);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // the row whose marker covers the pixel, or -1
    public int indexAt(int pixelX, int pixelY) {
        if (projection == null) {
            return -1;
        }
        // The hit radius matches the drawn marker's half-size, at least one pixel; for example,
        // markerSize 3 gives r = 1, so a 3-by-3 pixel square around the point counts as a hit.
        int r = Math.max(markerSize / 2, 1);
        // Searched from the last row back, because later rows are drawn on top; the topmost marker
        // under the pixel wins.
        for (int i = xs.length - 1; i >= 0; i--) {
            int x = projection.toScreenX(xs[i]);
            int y = projection.toScreenY(ys[i]);
            if (Math.abs(x - pixelX) <= r && Math.abs(y - pixelY) <= r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void attach(Axis axis, int level) {
        // Only the series values go to the colour axis; a layer without a series adds nothing.
        if (values.length > 0) {
            axis.addValues(values);
        }
    }

    @Override
    public void connect(Axis x, Axis y, int level) {
        if (xs.length > 0) {
            x.addValues(xs);
            y.addValues(ys);
        }
    }

    @Override
    public boolean isVisibleAt(int level) {
        return visible;
    }

    @Override
    public int getLevel(int level) {
        return 0;
    }

    @Override
    public void render(DrawContext context, int level) {
        try {
            // Any pass other than 0 draws nothing for this layer, and a hidden layer does not
            // update the projection.
            if (!visible || context.pass != 0) {
                return;
            }
            projection = context.projection;
            Graphics2D g = context.graphics;
            g.setColor(color);
            int r = Math.max(markerSize / 2, 1);
            // A box of 2r+1 pixels centres the marker on the point; r = 1 gives a 3-pixel box from
            // x-1 to x+1.
            int size = 2 * r + 1;
            for (int i = 0; i < xs.length; i++) {
                int x = projection.toScreenX(xs[i]);
                int y = projection.toScreenY(ys[i]);
                // Each line joins the previous point to this one and is drawn before the marker,
                // so the marker covers the line's end; lines are drawn even when markers are off.
                if (drawLines && i > 0) {
                    g.drawLine(projection.toScreenX(xs[i - 1]), projection.toScreenY(ys[i - 1]), x, y);
                }
                if (!drawMarkers) {
                    continue;
                }
                if (values.length > 0 && context.colorMap != null && context.colorMap.contains(values[i])) {
                    g.setColor(context.colorMap.getColor(values[i]));
                } else {
                    g.setColor(color);
                }
                // filled is consulted only after the Plus, X and FilledSquare shapes, so it turns
                // the default oval hollow but leaves a filled square filled.
                if (markerShape == MarkerShape.Plus) {
                    g.drawLine(x - r, y, x + r, y);
                    g.drawLine(x, y - r, x, y + r);
                } else if (markerShape == MarkerShape.X) {
                    g.drawLine(x - r, y - r, x + r, y + r);
                    g.drawLine(x - r, y + r, x + r, y - r);
                } else if (markerShape == MarkerShape.FilledSquare) {
                    g.fillRect(x - r, y - r, size, size);
                } else if (markerShape == MarkerShape.HollowOval || !filled) {
                    g.drawOval(x - r, y - r, size, size);
                } else {
                    g.fillOval(x - r, y - r, size, size);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
