/**
 * Kriging with an exponential variogram: 1 - exp(-3 h), 95% of the sill at the range.
 */
public class ExponentialKrigingModel extends KrigingModel {
    @Override
    protected double shape(double h) {
        // shape(0) is 0 and it rises toward 1; shape(1) = 1 - e^-3 ≈ 0.950.
        return 1.0 - Math.exp(-3.0 * h);
    }
}
