/**
 * Kriging with a gaussian variogram: 1 - exp(-3 h^2), 95% of the sill at the range.
 */
public class GaussianKrigingModel extends KrigingModel {
    @Override
    protected double shape(double h) {
        // At h = 0 this is 0; at h = 1 it is 1 - e^-3, about 0.95.
        return 1.0 - Math.exp(-3.0 * h * h);
    }
}
