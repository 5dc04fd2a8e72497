/**
 * A velocity field v(x, y, z) = velocity + gradientX * x + gradientY * y +
 * gradientZ * z, in metres per second, with z the depth below the datum.
 */
public class VelocityModel {

	public double velocity = 2000.0;
	public double gradientX = 0.0;
	public double gradientY = 0.0;
	public double gradientZ = 0.0;

	/** Velocity at the given position and depth. */
	public float computeVelocity(double x, double y, float depth) {
		return (float) (this.velocity + this.gradientX * x + this.gradientY * y + this.gradientZ * depth);
	}

	/**
	 * Vertical travel time in milliseconds from the datum down to the given
	 * depth, two-way when asked.
	 */
	public float computeValue(double x, double y, float depth, boolean twoWay) {
		double top = this.velocity + this.gradientX * x + this.gradientY * y;
		double time;
		if (Math.abs(this.gradientZ) < 1e-9) {
			time = depth / top;
		} else {
			time = Math.log((top + this.gradientZ * depth) / top) / this.gradientZ;
		}
		if (twoWay) {
			time *= 2.0;
		}
		return (float) (1000.0 * time);
	}
}
