/**
 * Values along a line against time: one row per line point, one column per
 * time sample, with the time axis given by its start and step.
 */
public class Grid2 {

	public float[][] values;
	public double start = 0.0;
	public double step = 1.0;

	public Grid2(int rows, int cols) {
		this.values = new float[rows][cols];
	}

	public void set(int row, int col, float value) {
		this.values[row][col] = value;
	}

	public void setAxis(double start, double step) {
		this.start = start;
		this.step = step;
	}
}
