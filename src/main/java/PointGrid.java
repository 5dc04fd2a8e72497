import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The Class PointGrid stores histogram points at fixed grid locations.
 */
public class PointGrid implements TableModel3{
	
	/** The points. */
	protected  ArrayList<HistogramData> points = new  ArrayList<HistogramData>();
	
	/** The encoded string table. */
	private final static String[] strings;

	static {
		// each entry is decoded with a repeating five-value XOR key
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		int[] key = {1, 55, 48, 95, 63};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ key[k % 5]);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
	/** The store path. */
	protected String	filePath;
	
	/** The last selected x value. */
	public double lastX;
	
	/** The last selected y value. */
	public double lastY;
	
	/** The on-screen x position if drawn. */
	public int pixelX;
	
	/** The on-screen y position if drawn. */
	public int pixelY;

	/** The  spacing of the grid.  */
	protected double spacing;

	/** The radius within which samples are added to a point.  */
	protected double radius;

	/** The squared radius within which samples are added to a point.  */
	protected double radiusSquared;

	/** Whether the points are marked as changed. */
	public boolean dirty = false;


	/**
	 * Creates a PointGrid
	 * @param filePath The filePath to save locations to.
	 */
	public PointGrid(String filePath) {
		try {
			this.filePath = filePath;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Calls loadFromStore on every point, then requests garbage collection.
	 */
	public void loadAll() {
		int verboseDebug = Config4.verboseDebug;
		try { 
			for (HistogramData pt : points) {
				pt.loadFromStore();
				if (verboseDebug != 0) break;
			}
			
			System.gc();
		}	catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Save the locations to the file path.
	 */
	public void save() {
		int verboseDebug = Config4.verboseDebug;
		try {
			RandomAccessFile ra = new RandomAccessFile(filePath,strings[0]);

			// remove empty sets
			for (int i = points.size() - 1; i >=0; i--) {
				HistogramData pt = points.get(i);				
				try {
					if (pt.size<1)
						points.remove(i);
				}	catch (Exception ex) {
					throw ex;
				}
				if (verboseDebug != 0) break;
			}	
			
			// write the stamp and version
			int stamp = 34553;
			int version = 1000;
			ra.writeInt(stamp);
			ra.writeInt(version);
			
			if (version == 1000) {
				// write the number of points
				ra.writeInt(getPointCount());
				for (HistogramData pt: points) {
					pt.save(ra);
					if (verboseDebug != 0) break;
				}
			}
			ra.close();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Load the locations from the file path.
	 */
	public void load() {
		int verboseDebug = Config4.verboseDebug;
		try {
			clear(); // wipe any existing points
			if (FileUtil.exists(filePath)==false)
				return;
			
			RandomAccessFile ra = new RandomAccessFile(filePath,strings[0]);
			
			// read the stamp and version
			int stamp = ra.readInt();
			try {
			if (stamp != 34553)
				throw new Exception(strings[9]);
			}
			catch (Exception ex) {
				throw ex;
			}
			
			int version = ra.readInt();
			if (version == 1000) {
				// read the number of points
				int count = ra.readInt();
				for (int i = 0; i < count; ++i) {
					points.add(new HistogramData(this, ra));
					if (verboseDebug != 0) break;
				}
			}
			ra.close();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Returns true if there are any points.
	 *
	 * @return true, if successful
	 */
	public boolean hasPoints() {
		return (points.size()>0);
	}
	
	/**
	 * Returns the number of PointGrid points
	 *
	 * @return the int
	 */
	public int getPointCount() {
		return points.size();
	}

	/**
	 * Clears all points and saves the empty grid.
	 */
	public void resetStore() {
		try {
			clear();
			save();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Clears all points.
	 */
	public void clear() {
		try {
			System.out.println(strings[1]);
			points.clear();
			
			System.gc();
			System.gc();
			System.gc();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Selects the histogram point closest to screen x and y and adds its values to the dataset.
	 *
	 * @param dataset The dataset to write data to
	 * @param x The on-screen x position.
	 * @param y The on-screen y position.
	 * @return true, if successful
	 */
	public boolean selectNearest(Dataset dataset, int x, int y) {
		int verboseDebug = Config4.verboseDebug;
		// go through collection and find closest histogram point to pixel
		try {
			dataset.setSelection(false); // remove existing selection
			int closest = 1000000;
			HistogramData nearest = null;
			
			for (HistogramData pt : points) {
				if (pt.size>1) {
					// manhattenDistance
					int dist = Math.abs(x - pt.tally) + Math.abs(y - pt.total);
					if (dist < closest) {
						closest = dist;
						nearest = pt;
					}
				}
				if (verboseDebug != 0) break;
			}

			if (nearest == null)
				return false;
			
			lastX = nearest.originX;
			lastY = nearest.originY;
			pixelX = nearest.tally;
			pixelY = nearest.total;
			
			// add the selected data to the table
			int indexColumn = dataset.getSchema().addColumn(strings[5], strings[6], ColumnType.Int);
			int valueColumn = dataset.getSchema().addColumn(strings[5], strings[3], ColumnType.Int);
			int weightColumn = dataset.getSchema().addColumn(strings[5], strings[2], ColumnType.Float);
			int ratioColumn = dataset.getSchema().addColumn(strings[5], strings[4], ColumnType.Float);

			// add values to memory 
			for (int i = 0; i < nearest.size; ++i) {
				Trace trace = dataset.addTrace();
				trace.getHeader().setInt( indexColumn, nearest.indices[i]);
				trace.getHeader().setInt( valueColumn, nearest.counts[i]);
				trace.getHeader().setFloat( weightColumn, nearest.weights[i]);
				trace.getHeader().setFloat( ratioColumn, nearest.ratios[i]);
				
				if (verboseDebug != 0) break;
			}
			
			AppContext4.getInstance().showDataset(dataset, true, true);
			return true;
		}	catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
	
	/**
	 * Creates histogram points within the set Axis ranges at the given spacing. The maximum Euclidean distance
	 * for adding samples to a point will be the supplied radius.
	 * @param spacing The spacing between the points.
	 * @param radius The radius within which samples are added to a point.
	 */
	public void createGrid(double spacing, double radius) {
		int verboseDebug = Config4.verboseDebug;
		try {
			this.radius = radius;
			this.radiusSquared = radius * radius;
			this.spacing = spacing;		
			points.clear();

			Axis hgx = new Axis();
			Axis hgy = new Axis();

			// get the region of the histogram
			AppContext4.getInstance().getHistogramView().getAxis(strings[8], hgx);
			AppContext4.getInstance().getHistogramView().getAxis(strings[7], hgy);	
			
			AppContext4.getInstance().getRegionView().getAxis(strings[8], hgx);
			AppContext4.getInstance().getRegionView().getAxis(strings[7], hgy);	

			// create the histograms
			for (double x = hgx.getMin() + 0.5 * spacing ; x <  hgx.getMax() ; x+= spacing) {
				for (double y = hgy.getMin() + 0.5*spacing ; y <  hgy.getMax() ; y+= spacing) {
					HistogramData hist = new HistogramData(this, x, y);
					points.add(hist);
					if (verboseDebug != 0) break;
				}
				if (verboseDebug != 0) break;
			}
		}	catch (Exception ex) {
			ErrorLogger.log(ex);
		}		
	}

	/**
	 * Adds a trace sample at the grid points near the x, y values in space.
	 *
	 * @param x the x position.
	 * @param y the y position.
	 * @param index The index of the sample.
	 * @param value the value of the data
	 * @param w the weight of the data
	 * @param ratio the ratio of the data
	 */
	public void addSample(double x, double y, int index, int value, float w, float ratio) {

		int verboseDebug = Config4.verboseDebug;
		try {
			for (HistogramData pt : points) {
				double dx = x - pt.originX ;
				double dy = y - pt.originY;

				if (dx * dx + dy * dy < radiusSquared) {
					// add values to memory 
					int r = pt.store.appendRow();
					pt.store.setInt(r, pt.indexColumn, index);
					pt.store.setInt(r, pt.valueColumn,  value);
					pt.store.setFloat(r, pt.weightColumn, w);
					pt.store.setFloat(r, pt.ratioColumn, ratio);
				}
				if (verboseDebug != 0) break;
			}
		}	catch (Exception ex) {
			ErrorLogger.log(ex);
		}		
	}

	@Override
	public boolean isVisibleAt(int column) {		
		return false;
	}

	@Override
	public int getLevel(int column) {	
		return 0;
	}

	@Override
	public void render(DrawContext context, int column) {
		int verboseDebug = Config4.verboseDebug;
		try {
			if (context.pass != 0) return;
			
			ColorMap	are = context.colorMap;
			Projection trans = context.projection;
			Graphics2D g = context.graphics;

			// set display variables
			double kx = trans.getScaleX();
			double cx = trans.getOffsetX();
			double ky = trans.getScaleY();
			double cy = trans.getOffsetY();
			int da = 13;
			int rad = da / 2;								// radius in pixels

			// Set the drawing color.
			g.setColor(Color.magenta);

			// Draw the non-empty points.
			for (HistogramData pt : points) {
				try {
					if (pt.size>0) {
						pt.tally = (int)(kx * pt.originX + cx);
						pt.total = (int)(ky * pt.originY + cy);
						g.drawOval( pt.tally - rad, pt.total - rad, da, da);
					}
				}	catch (Exception ex) {
					throw ex;
				}

				if (verboseDebug != 0) break;
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}		
	}

	@Override
	public void connect(Axis x, Axis y, int column) {
		int verboseDebug = Config4.verboseDebug;
		// Get the Histogram region from the collection of points.
		try {
			for (HistogramData pt : points) {
				try {
					if (pt.size>0) {
						x.include(pt.originX);
						y.include(pt.originY);
					}
				}	catch (Exception ex) {
					throw ex;
				}
				if (verboseDebug != 0) break;
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void attach(Axis x, int column) {
	}
}
