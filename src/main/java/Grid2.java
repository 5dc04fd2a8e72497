/**
 * Values along a line against time: one row per line point, one column per
 * time sample, with the time axis given by its start and step.
 */
public class Grid2 implements TableModel3 {

	/**
	 * values[row][col]: row is the point along the line, col the time sample; the field is public,
	 * so callers may fill it directly instead of through set.
	 */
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
	// As a plot layer: x is the point (row) number, y the time; each value is a cell coloured
	// by the plot's colour map.
	@Override
	public void attach(Axis axis, int level) {
		for (float[] row : this.values) {
			for (float value : row) {
				// Every value counts, with no marker skipped, so the colour axis spans the full
				// data range.
				axis.include(value);
			}
		}
	}

	@Override
	public void connect(Axis x, Axis y, int level) {
		// An empty table leaves the axes untouched. Otherwise x runs over the point numbers and y
		// from start to the last sample's time; 10 samples at start 0 and step 4 give 0 to 36.
		if (this.values.length > 0 && this.values[0].length > 0) {
			x.include(0);
			x.include(this.values.length - 1);
			y.include(this.start);
			y.include(this.start + this.step * (this.values[0].length - 1));
		}
	}

	@Override
	public boolean isVisibleAt(int level) {
		return true;
	}

	@Override
	public int getLevel(int level) {
		return 0;
	}

	@Override
	public void render(DrawContext context, int level) {
		try {
			if (context.pass != 0) {
				return;
			}
			Projection p = context.projection;
			for (int row = 0; row < this.values.length; row++) {
				// Each point owns the strip half a unit either side of its number, matching the x
				// range set in connect.
				int x1 = p.toScreenX(row - 0.5);
				int x2 = p.toScreenX(row + 0.5);
				for (int col = 0; col < this.values[row].length; col++) {
					// Cells are centred on their sample times; min, abs and +1 keep the rectangle
					// valid when the projection flips and close rounding gaps.
					int y1 = p.toScreenY(this.start + this.step * (col - 0.5));
					int y2 = p.toScreenY(this.start + this.step * (col + 0.5));
					context.graphics.setColor(context.colorMap.getColor((double) this.values[row][col]));
					context.graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
