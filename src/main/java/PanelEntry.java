/*
 * Bundles what one view needs: a label, a Source that holds the dataset, a View, and the ColorMap
 * and Projection passed in. View is an inner class, so render reads the enclosing entry's
 * projection when it runs and returns a white image of the projection's width and height. Corner
 * values start invalid at 0, 0, and nothing here sets them, so getBounds and getLimits report
 * invalid corners.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * One of the two views of a SplitViewPanel: its label, the dataset it shows (source) and
 * the section view that draws it (view). The section renderer is a plain stand-in: it
 * draws the background of the view at the shared projection's size.
 */
public class PanelEntry {
    /** The dataset a view shows. */
    public static class Source {
        protected Dataset dataset;

        public void setSource(Dataset dataset) {
            this.dataset = dataset;
        }
    }

    /** A world corner of the data a view shows. */
    public static class Corner {
        protected boolean valid;
        protected double x;
        protected double y;

        public boolean isValid() {
            return this.valid;
        }

        public double getX() {
            return this.x;
        }

        public double getY() {
            return this.y;
        }
    }

    /** Plain stand-in for the section renderer. */
    public class View {
        protected Corner bounds = new Corner();
        protected Corner limits = new Corner();

        public void update() {
        }

        public void prepare() {
        }

        public Corner getBounds() {
            return this.bounds;
        }

        public Corner getLimits() {
            return this.limits;
        }

        public BufferedImage render() {
            // BufferedImage rejects a width or height of zero or less, so the projection must have
            // a positive size here.
            BufferedImage image = new BufferedImage(projection.width(), projection.height(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            // The Graphics2D is released once the fill is done.
            g.dispose();
            return image;
        }
    }

    public String label = "";
    public Source source = new Source();
    /**
     * The view is built before the constructor stores projection. This works because render looks
     * up projection only when it is called.
     */
    public View view = new View();
    protected ColorMap colorMap;
    protected Projection projection;
    final SeismicSplitPane host;

    public PanelEntry(SeismicSplitPane host, ColorMap colorMap, Projection projection) {
        this.host = host;
        this.colorMap = colorMap;
        this.projection = projection;
    }
}
