/*
 * Bundles a view and a canvas for one rendered frame. The view keeps the colour maps given to it
 * and an extent of 0 to 1 on both axes. The canvas owns an ARGB image of the size given to the
 * scene, and the list of overlays drawn over it. render leaves the image unchanged, so it stays
 * fully transparent as created.
 */
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Plain stand-in for the section scene the export panel renders each frame into: the scene's
 * renderer is not part of this tree. It keeps its view's colour scales and its canvas's overlays,
 * and renders a blank image of its size.
 */
public class Scene {
    public View view = new View();
    public Canvas canvas;

    public Scene(int width, int height) {
        // Width and height must both be positive, or the BufferedImage constructor throws.
        canvas = new Canvas(width, height);
    }

    public void render() {
    }

    // The view of the scene: its colour scales and the extent it shows.
    public static class View {
        protected ColorMap leftColors;
        protected ColorMap rightColors;
        protected double xMin = 0.0;
        protected double xMax = 1.0;
        protected double yMin = 0.0;
        protected double yMax = 1.0;

        public void setLeftColorScale(ColorMap colors, double min, double max) {
            leftColors = colors;
        }

        public void setRightColorScale(ColorMap colors, double min, double max) {
            rightColors = colors;
        }

        public double getXMin() {
            return xMin;
        }

        public double getXMax() {
            return xMax;
        }

        public double getYMin() {
            return yMin;
        }

        public double getYMax() {
            return yMax;
        }
    }

    // The image the scene is rendered into, and the overlays drawn over it.
    public static class Canvas {
        protected ArrayList<Overlay> overlays = new ArrayList<Overlay>();
        protected BufferedImage image;

        public Canvas(int width, int height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        /**
         * Returns the list itself, so overlays added by callers belong to the canvas.
         */
        public ArrayList<Overlay> getOverlays() {
            return overlays;
        }

        public BufferedImage getImage() {
            return image;
        }
    }
}
