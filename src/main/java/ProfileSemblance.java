import java.util.ArrayList;

public class ProfileSemblance extends Cell {
	
	protected double binSize = 100;

	// If true, every bin is split in two by the sign of the projection difference.
	public boolean splitBins = false;
	
	// Bins along the profile.
	public ArrayList<Bin> bins = new ArrayList<>();
	
	protected int phase = 0;

	protected ProfileSemblance(SelectionPanel2 context) {
		this.context = context;
	}
	
	/**
	 * Computes the values of the provided data table projected onto the line at
	 * the provided angle.
	 */
	protected double[] projectAngle(double angle, DataTable data) {
		boolean breakAllLoops = Cell.abortFlag != 0;
		try {
			int count = data.getRowCount();
			double[] projection = new double[count];
			int idMy = data.getColumnIndex(channelKeys[1]);
			int idMx = data.getColumnIndex(channelKeys[0]);
			projLoop: for (int i = 0; i < count; i++) {
				double my = data.getDouble(i, idMy);
				double mx = data.getDouble(i, idMx);
				projection[i] = my * Math.cos(angle) + mx * Math.sin(angle);
				if (breakAllLoops)
					break projLoop;
			}
			return projection;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	
	public void computeProfile(Host host, double binSize) {
		boolean breakAllLoops = Cell.abortFlag != 0;
		try {
			bins.clear();
			this.binSize = Math.max(10, binSize);
			AppContext4 colorPicker = AppContext4.getInstance();
			java.util.ArrayList<Integer> selection = colorPicker.getSelectionStore().getSelection();

			// Compute the projections.
			double angle = GridFactory.getAngle();
			firstProjection = projectAngle(angle, colorPicker.getSourceTable());
			secondProjection = projectAngle(angle, colorPicker.getReceiverTable());
			
			// Find the largest distance.
			phase = 0;
			position = 0;
			scan(selection, host);
			phase++;
			
			// Initialize the bins using the position from the first phase.
			position += this.binSize;
			int binCount = (int)(position / this.binSize);
			initBins: for (int i = 0; i < binCount; i++) {
				Bin bin = new Bin(context);
				bin.start = i * this.binSize;
				bin.end = bin.start + this.binSize;
				bins.add(bin);
				
				if (splitBins) {
					Bin split = new Bin(context);
					split.side = -1;
					split.start = i * this.binSize;
					split.end = split.start + this.binSize;
					bins.add(split);
				}
				
				if (breakAllLoops)
					break initBins;
			}
			
			// Count the number of elements in each bin.
			phase = 1;
			scan(selection, host);
			
			// Allocate the bin arrays, then fill them.
			initializeBins: for (Bin bin : bins) {
				try {
					if (bin.count > 0)
						bin.ids = new long[bin.count];
				} catch (Exception ex) {
					throw ex;
				}
				// Reset the index.
				bin.count = 0;
				if (breakAllLoops)
					break initializeBins;
			}
			phase = 2;
			scan(selection, host);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	private static final String[] channelKeys = new String[] {
		"", ""
	};

	protected double position;
	protected double[] firstProjection;
	protected double[] secondProjection;
	final SelectionPanel2 context;

	@Override
	public void process() throws Exception {
		try {
			if (phase == 0) {
				position = Math.max(position, distance);
				return;
			}
			
			int ind = (int)(distance / binSize);
			Bin bin = bins.get(ind);
			if (splitBins) {
				ind *= 2;
				double value = (secondProjection[receiverRow] - firstProjection[sourceRow]);
				try {
					// Negative differences go to the second bin of the pair.
					if (value < 0)
						ind += 1;
				} catch (Exception ex) {
					throw ex;
				}
				bin = bins.get(ind);
			}
			
			if (phase == 1) {
				bin.count++;
				return;
			}
			
			if (bin.count < bin.ids.length) {
				bin.ids[bin.count] = row;
				bin.count += 1;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void finish() throws Exception {
	}
	
}
