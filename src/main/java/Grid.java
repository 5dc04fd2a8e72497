/*
 * Reads a grid's geometry from a properties file, gathers weighted scattered samples, and grids
 * them by inverse-distance weighting so the cells can be drawn as coloured rectangles on a map. A
 * typical round is beginUpdate, then addSample for each point, then endUpdate, which runs
 * recompute with the power set by setMode. locate turns map coordinates into array indices and
 * leaves them in lastRow and lastCol, and valueAt and addSample rely on that side effect. Whenever
 * the static earlyExit is set, the gridding and drawing loops are cut short.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A regular grid of float values over the survey area. The geometry is read
 * from a grid file; scattered samples are gathered with addSample() and turned
 * into cell values by recompute(). On a map it is a layer of coloured cells.
 */
public class Grid implements TableModel3 {

	// When set, loops stop after their current pass.
	public static boolean earlyExit = false;
	public static boolean stopFlag = false;

	/**
	 * Read by isVisibleAt and render; when false the grid draws nothing but still widens the axes.
	 */
	public boolean visible = true;

	// Cell found by the last locate(); -1 when outside the grid.
	public int lastRow = -1;
	public int lastCol = -1;

	/**
	 * Size of the values and counts arrays, which are indexed from 0; firstRow and firstColumn
	 * give the grid's own node number of the first stored cell.
	 */
	protected int rowCount;
	protected int columnCount;
	protected int firstRow;
	protected int firstColumn;
	/**
	 * Node (i, j) lies at originX + j * cellWidth, originY + i * cellHeight, so the first stored
	 * cell sits firstColumn and firstRow steps from the origin.
	 */
	protected double originX;
	protected double originY;
	protected double cellWidth = 1.0;
	protected double cellHeight = 1.0;
	/**
	 * Power used by endUpdate; 0 gives every sample the same weight regardless of distance.
	 */
	protected int mode = 0;

	/**
	 * getValues and getCounts return these arrays themselves, so callers see later changes and
	 * their writes reach the grid, until initialize replaces the arrays.
	 */
	protected float[][] values = new float[0][0];
	protected float[][] counts = new float[0][0];
	/**
	 * Each sample is {x, y, value, weight}, the order recompute reads.
	 */
	protected ArrayList<double[]> samples = new ArrayList<double[]>();

	/**
	 * Creates the grid described by the given grid file (a properties file
	 * with rows, columns, firstRow, firstColumn, originX, originY, cellWidth
	 * and cellHeight). A missing file gives an empty grid.
	 */
	public Grid(String path) {
		try {
			Properties p = new Properties();
			File file = new File(path);
			// A missing path leaves the properties empty, so every setting takes its default and
			// the grid has 0 rows and columns.
			if (file.isFile()) {
				FileInputStream in = new FileInputStream(file);
				try {
					p.load(in);
				} finally {
					// Closed in finally so the file is released even when loading fails.
					in.close();
				}
			}
			// A setting that is not a number throws here; the exception is logged, the settings
			// after it keep their field defaults, and the arrays stay empty.
			this.rowCount = Integer.parseInt(p.getProperty("rows", "0").trim());
			this.columnCount = Integer.parseInt(p.getProperty("columns", "0").trim());
			this.firstRow = Integer.parseInt(p.getProperty("firstRow", "0").trim());
			this.firstColumn = Integer.parseInt(p.getProperty("firstColumn", "0").trim());
			this.originX = Double.parseDouble(p.getProperty("originX", "0").trim());
			this.originY = Double.parseDouble(p.getProperty("originY", "0").trim());
			this.cellWidth = Double.parseDouble(p.getProperty("cellWidth", "1").trim());
			this.cellHeight = Double.parseDouble(p.getProperty("cellHeight", "1").trim());
			this.values = new float[this.rowCount][this.columnCount];
			this.counts = new float[this.rowCount][this.columnCount];
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public int getColumnCount() {
		return this.columnCount;
	}

	public int getFirstRow() {
		return this.firstRow;
	}

	public int getLastRow() {
		// Inclusive: with firstRow 10 and 5 rows the last row is 14.
		return this.firstRow + this.rowCount - 1;
	}

	public int getFirstColumn() {
		return this.firstColumn;
	}

	public int getLastColumn() {
		return this.firstColumn + this.columnCount - 1;
	}

	/** The cell values, indexed from the first row and column. */
	public float[][] getValues() {
		return this.values;
	}

	/** The hit count of each cell, indexed like getValues(). */
	public float[][] getCounts() {
		return this.counts;
	}

	/** Easting of the node at the given row and column index. */
	public double getX(int row, int col) {
		// The row is ignored, and the column is a node number counted from the origin, not an
		// array index.
		return this.originX + col * this.cellWidth;
	}

	/** Northing of the node at the given row and column index. */
	public double getY(int row, int col) {
		return this.originY + row * this.cellHeight;
	}

	/**
	 * Finds the cell nearest to (x, y); sets lastRow and lastCol relative to
	 * the first row and column, -1 when the point lies outside the grid.
	 */
	public boolean locate(double x, double y) {
		this.lastRow = -1;
		this.lastCol = -1;
		// Rounds to the nearest node and then shifts to an array index: with origin 0, cell height
		// 10 and firstRow 2, y = 37 rounds to node 4 and gives row 2.
		int row = (int) Math.round((y - this.originY) / this.cellHeight) - this.firstRow;
		int col = (int) Math.round((x - this.originX) / this.cellWidth) - this.firstColumn;
		if (row < 0 || row >= this.rowCount || col < 0 || col >= this.columnCount) {
			return false;
		}
		this.lastRow = row;
		this.lastCol = col;
		return true;
	}

	/** Value of the cell at (x, y); -9999 outside the grid. */
	public float valueAt(double x, double y) {
		if (!this.locate(x, y)) {
			// -9999 marks no value, the same marker attach and render skip.
			return -9999.0f;
		}
		return this.values[this.lastRow][this.lastCol];
	}

	/** Drops the gathered samples and clears the values and counts. */
	public void initialize() {
		// New arrays, so arrays returned earlier by getValues or getCounts keep the old data.
		this.samples.clear();
		this.values = new float[this.rowCount][this.columnCount];
		this.counts = new float[this.rowCount][this.columnCount];
	}

	/** Gathers a weighted sample and counts it in its cell. */
	public void addSample(double x, double y, double value, double weight) {
		this.samples.add(new double[] { x, y, value, weight });
		// The sample is kept even outside the grid and still takes part in recompute; only the
		// count needs a cell.
		if (this.locate(x, y)) {
			this.counts[this.lastRow][this.lastCol]++;
		}
	}

	/** Starts gathering samples anew. */
	public void beginUpdate() {
		this.initialize();
	}

	/**
	 * Only stored; it takes effect at the next endUpdate.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Ends an update and grids the gathered samples with the set mode. */
	public void endUpdate() {
		// Without beginUpdate first, samples of earlier rounds are gridded again together with the
		// new ones.
		this.recompute(this.mode);
	}

	/**
	 * Sets each cell to the inverse-distance weighted mean of the samples,
	 * the distance (in cells) raised to the given power.
	 */
	public void recompute(int power) {
		try {
			// With no samples the existing cell values are left in place.
			if (this.samples.isEmpty()) {
				return;
			}
			for (int i = 0; i < this.rowCount; ++i) {
				for (int j = 0; j < this.columnCount; ++j) {
					// Node numbers, not array indices, give the cell's position, so the indices
					// are shifted by the first row and column.
					double x = this.getX(i + this.firstRow, j + this.firstColumn);
					double y = this.getY(i + this.firstRow, j + this.firstColumn);
					double sum = 0.0;
					// Starts just above zero so the division below never divides by zero, even
					// when every weight is 0.
					double weights = 1e-60;
					for (double[] s : this.samples) {
						double dx = (s[0] - x) / this.cellWidth;
						double dy = (s[1] - y) / this.cellHeight;
						// Distance is counted in cells, so the power law acts alike whatever the
						// cell size: with power 2, a sample two cells away gets a quarter of the
						// weight of one a cell away.
						double d = Math.sqrt(dx * dx + dy * dy);
						// The 1e-6 keeps a sample lying on a node from dividing by zero; such a
						// sample gets about a million times its own weight and so nearly sets that
						// node's value.
						double w = s[3] / (1e-6 + Math.pow(d, power));
						sum += w * s[2];
						weights += w;
						// Stopping here leaves this node with only the samples taken so far, and
						// the outer checks then end the whole pass, so later cells keep their old
						// values.
						if (earlyExit) {
							break;
						}
					}
					this.values[i][j] = (float) (sum / weights);
					if (earlyExit) {
						break;
					}
				}
				if (earlyExit) {
					return;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** Widens the value axis with the cell values (-9999 marks none). */
	@Override
	public void attach(Axis axis, int id) {
		// Cells never gridded hold 0 rather than -9999, so they are included.
		for (float[] row : this.values) {
			for (float value : row) {
				if (value != -9999.0f) {
					axis.include(value);
				}
			}
		}
	}

	/** Widens the map axes with the grid's extent. */
	@Override
	public void connect(Axis x, Axis y, int id) {
		// An empty grid leaves the axes as they are.
		if (this.rowCount < 1 || this.columnCount < 1) {
			return;
		}
		// The extent reaches half a cell beyond the outer nodes, because each node is drawn as a
		// cell centred on it.
		x.include(this.getX(0, this.getFirstColumn()) - 0.5 * this.cellWidth);
		x.include(this.getX(0, this.getLastColumn()) + 0.5 * this.cellWidth);
		y.include(this.getY(this.getFirstRow(), 0) - 0.5 * this.cellHeight);
		y.include(this.getY(this.getLastRow(), 0) + 0.5 * this.cellHeight);
	}

	@Override
	public boolean isVisibleAt(int id) {
		return this.visible;
	}

	@Override
	public int getLevel(int id) {
		return 0;
	}

	/** Fills each cell with the colour of its value. */
	@Override
	public void render(DrawContext dc, int id) {
		try {
			// Draws in pass 0 only; other passes leave the grid out.
			if (!this.visible || dc.pass != 0) {
				return;
			}
			for (int i = 0; i < this.rowCount; ++i) {
				for (int j = 0; j < this.columnCount; ++j) {
					float value = this.values[i][j];
					if (value == -9999.0f) {
						continue;
					}
					double x = this.getX(i + this.firstRow, j + this.firstColumn);
					double y = this.getY(i + this.firstRow, j + this.firstColumn);
					// Each cell spans half a cell either side of its node. min and abs keep the
					// rectangle valid when the projection flips an axis, and the +1 closes
					// rounding gaps between neighbouring cells.
					int x1 = dc.projection.toScreenX(x - 0.5 * this.cellWidth);
					int x2 = dc.projection.toScreenX(x + 0.5 * this.cellWidth);
					int y1 = dc.projection.toScreenY(y - 0.5 * this.cellHeight);
					int y2 = dc.projection.toScreenY(y + 0.5 * this.cellHeight);
					dc.graphics.setColor(dc.colorMap.getColor((double) value));
					dc.graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
				}
				if (earlyExit) {
					return;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
