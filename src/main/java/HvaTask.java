/**
 * Computes per-trace semblance and, when asked, HVA rows for every point of input. The accumulator
 * is first initialised from the input's point count and header. Each record is then loaded, passed
 * through the context's preprocess and postprocess, resampled by converter and run through writer
 * before the accumulator stores or fills results. The header refresh, the events and the hand-off
 * of the HVA grid to input come only after the loop. input and converter must be set beforehand,
 * and depths must cover each point when computeHva is on.
 */
public class HvaTask extends PipelineStage {

	public Runner writer = new Runner();
	public SemblanceAccumulator accumulator = new SemblanceAccumulator(writer);
	public SampleLine input;
	public FrameBuilder converter;
	
	// Whether semblance results are stored in the line header.
	public boolean storeResults = true;
	
	// Whether HVA values are computed.
	public boolean computeHva = false;
	
	// HVA values per point.
	protected float[][] hvaValues;
	
	// Depth of each point.
	public double[] depths;

	public HvaTask() {
		// The static flag is read before the fields are set; when on, the shared context counter
		// goes up once per new task.
		boolean singleStep = buildOnlyFirstFrame;
		enabled = true;
		typeName = "";
		cancelled = false;
		version = 512;
		if (singleStep)
			AppContext4.counter++;
	}
	
	@Override
	protected void onChanged() {
		// Do nothing by default.
	}
	
	public float[][] getHvaValues() {
		return hvaValues;
	}
	
	@Override
	public boolean matchFilter(ProgressListener listener) {
		try {
			AppContext4 context = AppContext4.getInstance();
			Dataset data = new Dataset();
			
			try {
				accumulator.init(input.pointCount(), input.getHeader());
				if (computeHva)
					hvaValues = new float[input.pointCount()][accumulator.getColumnCount()];
			} catch (Exception ex) {
				throw ex;
			}
			
			outer:
			for (int trace = 0; trace < input.pointCount(); trace++) {
				data.reset(false);
				input.loadRecord(trace, data);
				
				context.preprocess(data, true, true);
				context.postprocess(data);
				
				Dataset resampledData = converter.build(data);
				
				try {
					writer.run(resampledData, true);
					// The accumulator is configured with 80 and 8 after each writer run and before
					// storing.
					accumulator.configure(80, 8);
					if (storeResults)
						accumulator.store(trace, input.getHeader());
				} catch (Exception ex) {
					throw ex;
				}
				
				try {
					if (computeHva)
						accumulator.fill(depths[trace], hvaValues[trace]);
				} catch (Exception ex) {
					throw ex;
				}
				// Progress runs from 0 up to just under 100: trace 25 of 50 reports 50.
				listener.setProgress(100.0 * trace / input.pointCount());
				
				// The static flag ends the loop after one trace, leaving the other rows of
				// hvaValues at zero.
				if (buildOnlyFirstFrame)
					break outer;
			}
			
			try {
				if (storeResults)
					input.getHeader().refresh();
			} catch (Exception ex) {
				throw ex;
			}
			
			try {
				if (storeResults)
					EventBus.post(Event.ProfileSemblanceRecomputed, null, null);
			} catch (Exception ex) {
				throw ex;
			}
			
			try {
				if (computeHva) {
					// input receives this array itself, so later writes to hvaValues show through
					// input.grid.
					input.grid = hvaValues;
					input.refY = accumulator.getRefY();
					input.slack = accumulator.getSlack();

					EventBus.post(Event.HvaComputed, this, null);
				}
			} catch (Exception ex) {
				throw ex;
			}
		} catch (Exception ex) {
			// Any failure, including those rethrown above, lands here: the message becomes the
			// caption, the stage is marked modified, and false is returned.
			ErrorLogger.log(ex);
			caption = ex.getMessage();
			modified = true;
			return false;
		}
		return true;
	}
	
	public static boolean buildOnlyFirstFrame;
	
}
