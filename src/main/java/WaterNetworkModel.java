/*
 * Holds an ordered list of grids, one per time step starting at startTime with timeStep spacing,
 * plus a default grid that serves as the baseline. Steps are looked up by index, by nearest time,
 * or as a cell-by-cell difference against the baseline. Indices out of range and failures give
 * null rather than an exception.
 */
import java.util.ArrayList;

/**
 * A series of grids computed at regular time steps, with the grid the series
 * starts from.
 */
public class WaterNetworkModel {

	protected double startTime = 0.0;
	protected double timeStep = 1.0;
	protected Grid defaultGrid;
	protected ArrayList<Grid> grids = new ArrayList<Grid>();

	public int getStepCount() {
		return this.grids.size();
	}

	public double getStartTime() {
		return this.startTime;
	}

	public double getTimeStep() {
		return this.timeStep;
	}

	public Grid getDefaultGrid() {
		return this.defaultGrid;
	}

	public Grid getGridAt(int step) {
		// Null rather than an exception for an out-of-range step, which getChangeGridAt and
		// getGridAtTime rely on.
		if (step < 0 || step >= this.grids.size()) {
			return null;
		}
		return this.grids.get(step);
	}

	/** The change of the grid at the given step from the default grid. */
	public Grid getChangeGridAt(int step) {
		try {
			Grid grid = this.getGridAt(step);
			if (grid == null || this.defaultGrid == null) {
				return null;
			}
			// The result is a fresh grid from AppContext4; the loops follow its shape and read the
			// step and default grids with the same indices, so a smaller source grid makes the
			// access throw, which is logged and ends in null.
			Grid change = AppContext4.getInstance().createGrid();
			float[][] values = change.getValues();
			float[][] now = grid.getValues();
			float[][] start = this.defaultGrid.getValues();
			for (int i = 0; i < values.length; ++i) {
				for (int j = 0; j < values[i].length; ++j) {
					values[i][j] = now[i][j] - start[i][j];
				}
			}
			return change;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	/** The grid of the step nearest to the given time. */
	public Grid getGridAtTime(float seconds) {
		// Rounds to the nearest step: with start 0 and step 1, 2.6 s goes to step 3, and times
		// before the start or after the end go to the first or last step.
		int step = (int) Math.round((seconds - this.startTime) / this.timeStep);
		// With no grids, size - 1 is -1 and the clamp gives 0, which getGridAt then answers with
		// null.
		step = Math.max(0, Math.min(step, this.grids.size() - 1));
		return this.getGridAt(step);
	}
}
