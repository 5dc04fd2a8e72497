/**
 * What a WaveformPlot samples along its line: a layered model, possibly on a rotated grid.
 */
public class ProfileView {
    /** A layered model: per layer, a top level and a value at each place. */
    public interface Source {
        int getLayerCount();

        /**
         * getValue and getLevel take the same place and layer index, giving that layer's value and
         * its top level there.
         */
        float getValue(double x, double y, int layer);

        float getLevel(double x, double y, int layer);

        boolean isRotated();

        double getRotationAngle();

        double getRotationCenterX();

        double getRotationCenterY();

        double getOriginX();

        double getOriginY();
    }

    /**
     * The field is public and not final, so callers may swap the sampled model after construction.
     */
    public Source model;

    public ProfileView(Source model) {
        this.model = model;
    }
}
