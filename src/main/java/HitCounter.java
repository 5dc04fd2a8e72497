// Counts a hit in the grid cell under the current position
public class HitCounter extends Cell {
	final Counter owner;


	protected double lowerBound, upperBound;
	protected Grid grid;
	protected boolean requireFullWeight;

	public HitCounter(
			Counter owner,
			double lowerBound, double upperBound,
			boolean requireFullWeight,
			Grid grid) {
		this.owner = owner;

		try {
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			this.grid = grid;
			this.requireFullWeight = requireFullWeight;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void process() throws Exception {
		try {
			// skip points outside [lowerBound, upperBound)
			if (distance < lowerBound) return;
			if (distance >= upperBound) return;

			// skip partially weighted points when full weight is required
			if (requireFullWeight && weight < 1.0f) return;


			grid.locate(x, y);
			float[][] m = grid.getCounts();
			int row = grid.lastRow;
			int col = grid.lastCol;

			if (row < 0) return;
			if (row >= grid.getRowCount()) return;
			if (col < 0) return;
			if (col >= grid.getColumnCount()) return;

			m[row][col]++;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void finish() throws Exception {}
}
