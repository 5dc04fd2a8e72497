/*
 * Averages the velocity that every VelocityModel in models gives at a place and time, and returns
 * 0 when there are none. The time is narrowed to float for each model call.
 */
import java.util.ArrayList;

/**
 * The velocity functions of a project: the value at a place and time is the
 * mean of the functions' velocities there.
 */
public class Project {

	protected ArrayList<VelocityModel> models = new ArrayList<VelocityModel>();

	public int size() {
		return this.models.size();
	}

	public double valueAt(double x, double y, double time) {
		if (this.models.isEmpty()) {
			return 0.0;
		}
		double sum = 0.0;
		for (VelocityModel model : this.models) {
			sum += model.computeVelocity(x, y, (float) time);
		}
		return sum / this.models.size();
	}
}
