/**
 * The values of one trace (or row), addressed by the column index that the
 * dataset's schema gives for each column.
 */
public class Column {

	/**
	 * Starts empty, so every index reads as missing until it is set; setDouble grows the array on
	 * demand.
	 */
	protected double[] values = new double[0];

	public double getDouble(int index) {
		// An index outside the array, negative included, reads as 0.0, so a missing value looks
		// like zero here; isMissing tells the two apart.
		if (index < 0 || index >= this.values.length) {
			return 0.0;
		}
		return this.values[index];
	}

	public float getFloat(int index) {
		return (float) this.getDouble(index);
	}

	public int getInt(int index) {
		// The cast truncates toward zero: 2.9 gives 2, -2.9 gives -2, and NaN gives 0.
		return (int) this.getDouble(index);
	}

	public void setDouble(int index, double value) {
		// Grows to exactly index + 1 and fills the new slots before index with NaN, so skipped
		// indices read as missing. With length 2, setDouble(5, x) gives length 6, with slots 2 to
		// 4 NaN.
		if (index >= this.values.length) {
			double[] grown = new double[index + 1];
			System.arraycopy(this.values, 0, grown, 0, this.values.length);
			java.util.Arrays.fill(grown, this.values.length, index, Double.NaN);
			this.values = grown;
		}
		this.values[index] = value;
	}

	public void setFloat(int index, float value) {
		this.setDouble(index, value);
	}

	public void setInt(int index, int value) {
		this.setDouble(index, value);
	}

	public boolean getBoolean(int index) {
		// Any non-zero value is true; an out-of-range index reads 0.0 and so gives false.
		return this.getDouble(index) != 0.0;
	}

	public void setBoolean(int index, boolean value) {
		this.setDouble(index, value ? 1.0 : 0.0);
	}

	// A value never set (or set to NaN) is missing.
	public boolean isMissing(int index) {
		return index < 0 || index >= this.values.length || Double.isNaN(this.values[index]);
	}
}
