/**
 * Class storing utility methods used to adjust points inside a dataset.
 */
public class TraceUtils {

	public static boolean applyCorrection(Dataset dataset) {
		try {
			AppContext4 context = AppContext4.getInstance();
			if (context.hasSurveyTable())
				return applyTable(dataset);
			else
				return applyRotation(dataset);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	
	/**
	 * Sets the coordinate values from the corresponding coordinate in the survey
	 * geometry table.
	 */
	public static boolean applyTable(Dataset dataset) {
		int breakAllLoops = GridFactory.loopFlag;
		try {
			AppContext4 context = AppContext4.getInstance();
			if (dataset == null)
				return false;
			// Find the source column or fail.
			if (!dataset.getSchema().hasColumn(labels[1], labels[3]))
				return false;
			// Find destination columns or configure them.
			int id2 = dataset.getSchema().addColumn(labels[1], labels[0], ColumnType.Double);
			int id3 = dataset.getSchema().addColumn(labels[1], labels[2], ColumnType.Double);			
			
			int id1 = dataset.getSchema().getColumnIndex(labels[1], labels[3]);

			SurveyGeometry survey = context.getSurvey();
			for (int i = 0; i < dataset.getTraceCount(); i++) {
				Trace trace = dataset.getTrace(i);                      

				int coordinateIndex = trace.getHeader().getInt(id1);
				double x = survey.getX(coordinateIndex);
				double y = survey.getY(coordinateIndex);
				trace.getHeader().setDouble(id2, x);
				trace.getHeader().setDouble(id3, y);
				
				if (breakAllLoops != 0)
					break;
			}
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public static boolean applyRotation(Dataset dataset) {
		int breakAllLoops = GridFactory.loopFlag;
		try {
			AppContext4 context = AppContext4.getInstance();
			if (dataset == null)
				return false;
			// Find source columns or fail.
			if (!dataset.getSchema().hasColumn(labels[1], labels[7]))
				return false;
			if (!dataset.getSchema().hasColumn(labels[1], labels[4]))
				return false;
			// Find the destination columns or configure them.
			int id1 = dataset.getSchema().addColumn(labels[1], labels[6], ColumnType.Double);
			int id0 = dataset.getSchema().addColumn(labels[1], labels[5], ColumnType.Double);
			// Find destination columns or configure them.
			int id2 = dataset.getSchema().addColumn(labels[1], labels[0], ColumnType.Double);
			int id3 = dataset.getSchema().addColumn(labels[1], labels[2], ColumnType.Double);
			// Calculate id2 and id3 from the two source columns using the camera.
			int rxId = dataset.getSchema().getColumnIndex(labels[1], labels[7]);
			int ryId = dataset.getSchema().getColumnIndex(labels[1], labels[4]);
			
			
			Camera camera = context.getCamera();
			for (int i = 0; i < dataset.getTraceCount(); i++) {
				Trace trace = dataset.getTrace(i);                      

				int cursorX = trace.getHeader().getInt(rxId);
				int cursorY = trace.getHeader().getInt(ryId);
				camera.project(cursorX, cursorY);
				double x = camera.projectedX;
				double y = camera.projectedY;
				
				trace.getHeader().setDouble(id2, x);
				trace.getHeader().setDouble(id3, y);
				
				if (breakAllLoops != 0)
					break;
			}
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	
	public static boolean applyAverage(Dataset dataset) {
		int breakAllLoops = GridFactory.loopFlag;
		try {
			AppContext4 context = AppContext4.getInstance();
			if (dataset == null)
				return false;
			// Find source columns or fail.
			if (!dataset.getSchema().hasColumn(labels[13], labels[15]))
				return false;
			if (!dataset.getSchema().hasColumn(labels[13], labels[14]))
				return false;
			if (!dataset.getSchema().hasColumn(labels[9], labels[15]))
				return false;
			if (!dataset.getSchema().hasColumn(labels[9], labels[14]))
				return false;
			// Find destination columns or configure them.
			int id8 = dataset.getSchema().addColumn(labels[1], labels[6], ColumnType.Double);
			int id9 = dataset.getSchema().addColumn(labels[1], labels[5], ColumnType.Double);
			// The destination values are the averages of the two column pairs.
			int id1 = dataset.getSchema().getColumnIndex(labels[13], labels[15]);
			int id0 = dataset.getSchema().getColumnIndex(labels[13], labels[14]);
			
			int rxId = dataset.getSchema().getColumnIndex(labels[9], labels[15]);
			int ryId = dataset.getSchema().getColumnIndex(labels[9], labels[14]);
			Camera camera = context.getCamera();
			for (int i = 0; i < dataset.getTraceCount(); i++) {
				Trace trace = dataset.getTrace(i);

				double x0 = trace.getHeader().getDouble(id1);
				double y0 = trace.getHeader().getDouble(id0);
				double x1 = trace.getHeader().getDouble(rxId);
				double y1 = trace.getHeader().getDouble(ryId);
				double mx = 0.5 * (x0 + x1);
				double my = 0.5 * (y0 + y1);
				trace.getHeader().setDouble(id8, mx);
				trace.getHeader().setDouble(id9, my);
				
				if (breakAllLoops != 0)
					break;
			}
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	
	private static final String[] labels = new String[] {
		"", "", "", "", "", 
		"", "", "", "", "", "", 
		"", "", "", "", ""
	};
	
	/**
	 * Stores for each trace the sign product of two header columns, optionally
	 * reversed by a flag column, and sets the trace state from its sign.
	 * @throws Exception 
	 */
	public static void applyPolarity(Dataset dataset, boolean rebuildTable) throws Exception {
		int breakAllLoops = GridFactory.loopFlag;
		try {
			AppContext4 context = AppContext4.getInstance();
			if (!context.isPolarityEnabled())
				return ;
			if (dataset == null) 
				return ;
			// Fail if we don't have source coordinates.
			if (!dataset.getSchema().hasColumn(labels[13], labels[11])) 
				return ;
			// Fail if we don't have receiver coordinates.
			if (!dataset.getSchema().hasColumn(labels[9], labels[11])) 
				return ;
			// Find the coordinate column or fail.
			int id0 = dataset.getSchema().getColumnIndex(labels[13], labels[11]);
			// Find the coordinate column or fail.
			int id1 = dataset.getSchema().getColumnIndex(labels[9], labels[11]);
			int id2 = -9999;
			if (dataset.getSchema().hasColumn(labels[1], labels[12]))
				id2 = dataset.getSchema().getColumnIndex(labels[1], labels[12]);
			// Configure the destination column or find it.
			int outputColumnId = dataset.getSchema().addColumn(labels[1],
					labels[11], ColumnType.Float);
			// Refill the coordinate columns from the header tables.
			if (rebuildTable) {
				DataTable hx = context.getSourceTable();
				ColumnIndex hxKeys = context.getSourceIndex();
				int kx = dataset.getSchema().getColumnIndex(labels[13], labels[8]);
				
				int indexHmx = hx.getColumnIndex(labels[11]);
				
				DataTable hy = context.getReceiverTable();
				ColumnIndex hyKeys = context.getReceiverIndex();
				int ky = dataset.getSchema().getColumnIndex(labels[9], labels[10]);
				
				int indexHmy = hy.getColumnIndex(labels[11]);
				
				traceLoop: for (int i = 0; i < dataset.getTraceCount(); i++) {
					Trace trace = dataset.getTrace(i);                      
					int row = hxKeys.get(trace.getHeader().getInt(kx));
					double hmx = hx.getDouble(row, indexHmx);
					trace.getHeader().setDouble(id0, hmx);
					row = hyKeys.get(trace.getHeader().getInt(ky));
					double hmy = hy.getDouble(row, indexHmy);
					trace.getHeader().setDouble(id1, hmy);
					
					if (breakAllLoops != 0)
						break;
				}
			}
			// Compute the sign of each trace.
			loop: for (int i = 0; i < dataset.getTraceCount(); i++) {
				Trace trace = dataset.getTrace(i);
				// Check if the trace sign should be reversed.
				boolean reverseCrossline = false;
				if (id2 >= 0)
					reverseCrossline = DatasetSaver.hasValue(trace, id2, 1);
				
				double shotMyValue = trace.getHeader().getDouble(id0);
				double receiverMyValue = trace.getHeader().getDouble(id1);
				
				double mainValue = shotMyValue * receiverMyValue;
				
				if (reverseCrossline)
					mainValue = -mainValue;
				
				if (mainValue > 0) {
					trace.getFlags().setState(1);
				} else {
					trace.getFlags().setState(-1);
				}
				trace.getHeader().setDouble(outputColumnId, mainValue);
				
				if (breakAllLoops != 0)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

}
