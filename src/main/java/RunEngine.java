/**
 * Plain stand-in for the processing engine that SettingsDialog starts after a
 * calibration: no engine is part of this program, so starting it does nothing.
 */
public class RunEngine {

	/**
	 * Builds an engine that holds no state and starts nothing.
	 */
	public RunEngine() {
	}
}
