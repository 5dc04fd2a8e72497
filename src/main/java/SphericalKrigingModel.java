/**
 * Kriging with a spherical variogram: it rises as 1.5 h - 0.5 h^3 and is flat from the range on.
 */
public class SphericalKrigingModel extends KrigingModel {
    @Override
    protected double shape(double h) {
        // h is a fraction of the range: at h=0.5 the shape is 0.75 - 0.0625 = 0.6875, and from 1
        // on it stays 1.
        if (h >= 1.0) {
            return 1.0;
        }
        return 1.5 * h - 0.5 * h * h * h;
    }
}
