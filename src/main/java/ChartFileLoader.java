/*
 * Reads a text file of chart records and writes its values into a new float column of the
 * application's grid table. matchFilter finds the chart columns in the main table, adds the column
 * and fills it with -9999, then scans the file. Three-field header lines choose a chart through
 * loadMatchingChart. Later two-field records pass through applyGridValue, which finds the target
 * grid row through that chart's trace headers. The methods share the table, grid, column indices
 * and current chart, so a header must come before its records.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class ChartFileLoader extends PipelineStage {

	/**
	 * filePath is empty until set, so matchFilter returns false at once; an offset of 0 leaves
	 * values unchanged.
	 */
	public ChartFileLoader() {
		super();
		super.enabled = true;
		super.typeName = stringTable[5];
		super.cancelled = false;
		super.version = 512;
		this.label2 = stringTable[6];
		this.filePath = "";
		this.offset = 0.0;
		this.chart = null;
	}



	/**
	 * Scans the table for the first row whose X and Y columns match and loads the dataset whose id
	 * is in that row. If no row matches, chart stays null, so applyGridValue drops records until
	 * the next header. In debug mode the scan stops after the first row.
	 */
	protected void loadMatchingChart(int rowY, int rowX) throws Exception {
		boolean stop = PipelineStage.debug;
		try {
			this.chart = null;

			AppContext4 context = AppContext4.getInstance();
			for(int i=0;i<this.table.getRowCount();i++) {
				int tableRowX = this.table.getInt(i, this.rowXColumn);
				int tableRowY = this.table.getInt(i, this.rowYColumn);

				if(tableRowX == rowX && tableRowY == rowY) {
					int chartId = this.table.getInt(i, this.dataColumn);

					// Load CHART
					this.chart = new Dataset();
					context.load(this.chart, chartId, false);

					// indexColumn holds the record number that is compared with the file's
					// counter; valueColumn holds the grid row to write.
					this.indexColumn = this.chart.getSchema().getColumnIndex(stringTable[7], stringTable[9]);
					this.valueColumn = this.chart.getSchema().getColumnIndex(stringTable[7], stringTable[8]);
					break;
				}
				if(stop) {
					break;
				}
			}
		}
		catch(Exception err) {
			ErrorLogger.log(err);
			throw err;
		}
	}



	/**
	 * Writes one record into the grid row named by the first trace whose index header equals
	 * keyValue; if no trace matches, nothing is written. Example: a value of 12.5 with an offset
	 * of 1.0 writes 13.5.
	 */
	protected void applyGridValue(int keyValue, float value) throws Exception {
		boolean stop = PipelineStage.debug;
		try {
			if(this.chart == null) {
				return;
			}

			value += (float) this.offset;

			for(int i=0;i<this.chart.getTraceCount();i++) {
				Trace chartRow = this.chart.getTrace(i);
				int recordValue = chartRow.getHeader().getInt(this.indexColumn);
				if(recordValue == keyValue) {
					int gridIndex = chartRow.getHeader().getInt(this.valueColumn);

					this.grid.setFloat(gridIndex, this.gridIndex, value);
					break;
				}
				if(stop) {
					break;
				}
			}
		}
		catch(Exception err) {
			ErrorLogger.log(err);
			throw err;
		}
	}



	@Override
	protected void onChanged() {
	}

	/**
	 * Returns false when the file is missing or any step throws; on an error, caption holds the
	 * message and modified is set.
	 */
	@Override
	public boolean matchFilter(ProgressListener listener) {
		boolean stop = PipelineStage.debug;
		try {
			if(!FileUtil.exists(this.filePath)) {
				return false;
			}

			// Open the tables containing the data to temper with
			AppContext4 context = AppContext4.getInstance();
			this.table = context.getTable();
			this.rowXColumn = this.table.getColumnIndex(stringTable[3]);	// chart rowX
			this.rowYColumn = this.table.getColumnIndex(stringTable[1]);	// chart rowY
			this.dataColumn = this.table.getColumnIndex(stringTable[0]);	// chart data id

			// Create the required grid column
			this.grid = context.getGridTable();
			// Each run adds a new column, and the returned index is the column every later write
			// targets.
			this.gridIndex = this.grid.addColumn(this.label2, ColumnType.Float);
			listener.setInfo(stringTable[4]);
			for(int i=0;i<this.grid.getRowCount();i++) {
				// -9999 marks grid rows that no record reaches. Progress is reported every 10000
				// rows, so row 20000 of 80000 shows 25%.
				this.grid.setFloat(i, this.gridIndex, -9999F);
				if(i % 10000 == 0) {
					listener.setProgress(100.0 * i / this.grid.getRowCount());
				}
				if(stop) {
					break;
				}
			}
			listener.setProgress(0.0);

			// Open the file for reading
			listener.setInfo(stringTable[2]);
			BufferedReader gridReader = new BufferedReader(new FileReader(this.filePath));
			String line = gridReader.readLine();
			// Record numbers start at 1 after each header; -9999 stands for rowY and rowX before
			// any header has been read.
			int recordValue = 1;
			int rowY = -9999, rowX = -9999;		
			// Reading also stops as soon as the inherited loaded flag is set.
			while(line != null && !super.loaded) {
				// Skip lines with the comment prefix
				if(line.startsWith("")) {
					line = gridReader.readLine();
					if(stop) {
						break;
					}
					continue;
				}

				// Split the line into it's parts
				ArrayList<String> parts = CsvUtils.split(line);

				if(parts.size() < 1) {
					line = gridReader.readLine();
					if(stop) {
						break;
					}
					continue;
				}
				// The counter advances on every marked line, whether or not it holds a value, so
				// the numbering follows file position. A header line also passes through here, and
				// its increment is undone when the block below resets the counter to 1.
				if(parts.get(0).equalsIgnoreCase("")) {
					if(parts.size() == 2) {
						// Keyed value with a single column: apply it to the current chart
						float value = Float.parseFloat(parts.get(1));
						this.applyGridValue(recordValue, value);
					}
					recordValue++;
				}

				// Lines with exactly three columns specify the 'rowY'/'rowX' identifiers 
				// of the chart to apply the following records to. 
				if(parts.size() == 3 && parts.get(0).equalsIgnoreCase("")) {
					recordValue = 1;
					// Field 1 is rowY and field 2 is rowX, the same order loadMatchingChart takes
					// them in.
					rowY = Integer.parseInt(parts.get(1));
					rowX = Integer.parseInt(parts.get(2));

					this.loadMatchingChart(rowY, rowX);			
				}

				// And, move to the next line
				line = gridReader.readLine();
				if(stop) {
					break;
				}
			}
			gridReader.close();

			// Flags the grid as changed so the new column is seen as new data.
			this.grid.setModified(true);

			// Everything seems good.
			return true;
		}
		catch(Exception err) {
			ErrorLogger.log(err);
			this.caption = err.getMessage();
			this.modified = true;
			return false;
		}
	}



	/**
	 * label2 names the added grid column; offset is added to every value before it is written.
	 */
	public String label2;
	public String filePath;
	public double offset;

	/**
	 * The chart chosen by the most recent header, or null when that header matched no row.
	 */
	protected Dataset chart;
	protected int indexColumn;
	protected int valueColumn;
	protected DataTable table;
	protected int rowXColumn;
	protected int rowYColumn;
	protected int dataColumn;
	protected DataTable grid;
	protected int gridIndex;
	private static final String[] stringTable;
	// Decode the string table with a repeating five-value XOR key
	static {
		// Entries 0, 1 and 3 are the table column names for data id, rowY and rowX, 2 and 4 are
		// progress messages, 5 is the type name, 6 the default column label, and 7 is the schema
		// group paired with header names 9 and 8. Index 9 ends the loop.
		String[] V = new String[10];
		int M = 0; 
		String I = ""; 
		char[] J = null; 
		int K = 0; 
		do {
			J = I.toCharArray();
			for (K = 0; K < J.length; ++K) {
				int L;
				switch(K % 5) {
					case 0: L = 70; break;
					case 1: L = 104; break;
					case 2: L = 5; break;
					case 3: L = 107; break;
					default: L = 9; break;
				}
				J[K] = (char)(J[K] ^ L);
			}
			switch (M) {
				case 0: V[0] = new String(J).intern(); M = 1; I = ""; continue;
				case 1: V[1] = new String(J).intern(); M = 2; I = ""; continue;
				case 2: V[2] = new String(J).intern(); M = 3; I = ""; continue;
				case 3: V[3] = new String(J).intern(); M = 4; I = ""; continue;
				case 4: V[4] = new String(J).intern(); M = 5; I = ""; continue;
				case 5: V[5] = new String(J).intern(); M = 6; I = ""; continue;
				case 6: V[6] = new String(J).intern(); M = 7; I = ""; continue;
				case 7: V[7] = new String(J).intern(); M = 8; I = ""; continue;
				case 8: V[8] = new String(J).intern(); M = 9; I = ""; continue;
				case 9: V[9] = new String(J).intern(); break;
			}
			break;
		} while(true);
		stringTable = V;
	}
	
	
}
