/*
 * Builds the points of the model line once, in the constructor, from the survey that AppContext4
 * holds at that moment; later survey changes do not move them. The points serve the plot in two
 * ways: connect widens the x and y axes to cover them, and render draws them as a blue polyline
 * with a small square at each point. attach and getLevel do nothing specific to this layer, and
 * isVisibleAt always returns true.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A layered velocity model laid along a line through the survey: the line runs at the angle
 * through the middle of the survey's stations, from end to end of them, and the model is
 * computed at points the spacing apart on it. As a map layer it draws those points.
 */
public class Calculator implements TableModel3 {
    protected String name = "";
    protected double angle;
    protected double spacing;
    protected Model model;
    protected double[] xs = new double[0];
    protected double[] ys = new double[0];

    public Calculator(double angle, double spacing) {
        this.angle = angle;
        this.spacing = spacing;
        SurveyGeometry survey = AppContext4.getInstance().getSurvey();
        int n = survey.getStationCount();
        // With no stations, xs and ys stay empty, so connect adds nothing and render draws
        // nothing.
        if (n < 1) return;
        // The centre is the mean station position, built up by adding x/n and y/n for each
        // station.
        double cx = 0.0, cy = 0.0;
        for (int i = 0; i < n; i++) {
            cx += survey.getX(i) / n;
            cy += survey.getY(i) / n;
        }
        // angle is in radians, and (ux, uy) is the unit direction of the line.
        double ux = Math.cos(angle);
        double uy = Math.sin(angle);
        // min and max are signed distances along the line from the centre.
        double min = 0.0, max = 0.0;
        for (int i = 0; i < n; i++) {
            double u = (survey.getX(i) - cx) * ux + (survey.getY(i) - cy) * uy;
            min = Math.min(min, u);
            max = Math.max(max, u);
        }
        // Example: projections from -250 to 250 with spacing 100 give 1 + 5 = 6 points at -250,
        // -150 and so on up to 250; the far end is reached exactly only when the span is a
        // multiple of spacing.
        int count = 1 + (int) Math.floor((max - min) / spacing);
        xs = new double[count];
        ys = new double[count];
        for (int i = 0; i < count; i++) {
            xs[i] = cx + (min + i * spacing) * ux;
            ys[i] = cy + (min + i * spacing) * uy;
        }
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void attach(Axis axis, int level) {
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
        return true;
    }

    @Override
    public int getLevel(int level) {
        return 0;
    }

    @Override
    public void render(DrawContext context, int level) {
        try {
            // Draws only in pass 0.
            if (context.pass != 0) return;
            Graphics2D g = context.graphics;
            g.setColor(Color.blue);
            for (int i = 0; i < xs.length; i++) {
                int x = context.projection.toScreenX(xs[i]);
                int y = context.projection.toScreenY(ys[i]);
                // Each point after the first is joined to the one before it.
                if (i > 0) {
                    g.drawLine(context.projection.toScreenX(xs[i - 1]), context.projection.toScreenY(ys[i - 1]), x, y);
                }
                g.fillRect(x - 1, y - 1, 3, 3);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
