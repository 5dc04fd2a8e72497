/**
 * Class representing a grid in polar coordinates.
 */
public class AngularGrid {

	public double meanRange;
	
	public double meanAngle;
	
	public int angleBins;
	
	public double angleStep;
	
	public int rangeBins;
	
	public double maxRange;
	
	public double rangeStep;
	
	public GridCell[][] cells;
	
	/**
	 * Creates the grid cells for the given range and angle resolution.
	 */
	public AngularGrid(GridOwner owner, double maxRange, double rangeStep, int angleBins) {
		int breakAllLoops = GridFactory.loopFlag;
		this.owner = owner;
		try {
			// The angle count is raised to at least 10 and the bins split a half turn, PI, so one
			// bin spans PI/angleBins; an axis and its opposite direction fall in the same bin.
			this.angleBins = Math.max(angleBins, 10);
			angleStep = Math.PI / this.angleBins;
			this.rangeStep = Math.max(rangeStep, 10);
			// The range is stretched to at least ten steps, so a grid never has fewer than 10
			// range bins.
			this.maxRange = Math.max(maxRange, this.rangeStep * 10);
			rangeBins = (int)(this.maxRange / this.rangeStep);
			// The count is capped at 50 and the step widened to keep the full range: maxRange 1000
			// with rangeStep 10 gives 100 bins, which becomes 50 bins of 20.
			if (rangeBins > 50) {
				rangeBins = 50;
				this.rangeStep = this.maxRange / this.rangeBins;
			}
			
			cells = new GridCell[this.angleBins][rangeBins];
			layoutLoop: for (int a = 0; a < this.angleBins; a++) {
				for (int r = 0; r < rangeBins; r++) {
					cells[a][r] = new GridCell(owner);
					// Each cell holds the centre of its bin, half a step in from the lower edge,
					// which is the range and angle addSample measures distances against.
					cells[a][r].angle = 0.5 * angleStep + (a * angleStep);
					cells[a][r].range = 0.5 * this.rangeStep + (r * this.rangeStep);
					if (breakAllLoops != 0)
						break layoutLoop;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Adds the provided sample to the grid.
	 */
	public void addSample(double meanOffset, double azimuth, double value, double semblance) {
		int breakAllLoops = GridFactory.loopFlag;
		try {
			double offset = Math.max(meanOffset, 0.001);
			// Range cells around the offset.
			int minRange = 0, maxRange = rangeBins - 1;
			// The window spans at most five range bins around the offset's bin; an offset more
			// than two bins past the last bin gives minRange above maxRange, so the sample touches
			// no cell.
			int o = (int)(offset / rangeStep);
			minRange = Math.max(0, o - 2);
			maxRange = Math.min(rangeBins - 1, o + 2);
			// Wrap the azimuth into [0, PI].
			while (azimuth < 0) {
				azimuth += Math.PI;
				if (breakAllLoops != 0)
					break;
			}
			while (azimuth > Math.PI) {
				azimuth -= Math.PI;
				if (breakAllLoops != 0)
					break;
			}
			// An azimuth of exactly PI gives a = angleBins; the neighbour wrap below maps it onto
			// bin 0.
			int a = (int)(azimuth / angleStep);
			// Three neighbouring angle bins are visited, and the first and last bins are
			// neighbours through the wrap.
			angleLoop: for (int i = a - 1; i <= a + 1; i++) {
				int ii = i;
				if (ii < 0)
					ii += angleBins;
				if (ii >= angleBins)
					ii -= angleBins;
				rangeLoop: for (int r = minRange; r <= maxRange; r++) {
					// Walk all cells that matches the offset-angle.
					GridCell cell = cells[ii][r];
					// Compute the range factor.
					double rangeFactor = rangeStep / (rangeStep + Math.abs(offset - cell.range));
					// Compute the weighting.
					rangeFactor = rangeFactor * rangeFactor;
					// The squared cosine is 1 both when the angles match and when they differ by
					// PI, so a wrapped neighbour across the 0/PI seam still gets full weight.
					double mul = Math.cos(azimuth - cell.angle);
					double weight = semblance * (mul * mul) * rangeFactor;
					cell.add(offset, value, weight);
					if (breakAllLoops != 0)
						break rangeLoop;
				}
				if (breakAllLoops != 0)
					break angleLoop;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	final GridOwner owner;
}
