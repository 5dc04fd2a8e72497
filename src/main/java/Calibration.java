/**
 * The calibration settings of a processing stage, and the menu's calibration
 * run of the calibrator the application holds.
 */
public class Calibration {

	protected Dataset input;
	protected int count;
	protected float width;
	protected float height;
	protected double smoothing;

	/** Runs the full calibration of the application's calibrator. */
	public static void run() {
		try {
			AppContext4.getInstance().getCalibrator().runFull();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void configure(Dataset input, int count, float width, float height) {
		this.input = input;
		this.count = count;
		this.width = width;
		this.height = height;
	}

	public void setSmoothing(double smoothing) {
		this.smoothing = smoothing;
	}
}
