/*
 * Reads and rewrites per-column binary float files for a grid, and turns them into grid samples or
 * plot datasets. open must run first: it loads the grid and settings that supply rowCount, stride,
 * valueCount, offset and scale, and it sets loaded only when every step succeeds. A column file
 * holds rowCount rows of stride 4-byte floats, and file row i maps to grid row i + getStartIndex()
 * in the column whose number names the file. buildGrid and invalidate walk every column from
 * getMinIndex to getMaxIndex, while the other file methods each work on one file. Most methods
 * catch and log exceptions rather than throw them.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridFileStore
{
	/**
	 * The file methods return early while this is false, so after a failed open they do nothing.
	 */
	protected boolean loaded = false;
	protected String name;
	protected Grid primaryGrid;
	/**
	 * Supplies the row and column ranges and each point's x and y for every file method.
	 */
	protected Grid grid;
	protected String basePath;
	protected MetadataWriter settings = new MetadataWriter();
	protected int rowCount;
	/**
	 * Floats per row in the second per-index file that createPlotData reads, and the sample count
	 * given to each trace there.
	 */
	protected int valueCount;
	/**
	 * Number of 4-byte floats per row in a column file; the float for data index k sits at slot k
	 * + 2 of its row.
	 */
	protected int stride;
	/**
	 * Used by createPlotData as each trace's sample interval; offset below is the matching start
	 * time.
	 */
	protected float scale;
	protected float offset;

	public boolean isLoaded()
	{
		return this.loaded;
	}

	public void open(String gridFile)
	{
		try {
			// Cleared first, so a reopen that fails partway leaves the store marked not loaded,
			// even if some fields were already replaced.
			this.loaded = false;
			this.name = gridFile;
			this.basePath = name + "" + stringTable[1];
			this.primaryGrid = new Grid(name + "" + stringTable[7]);
			this.grid = new Grid(name + "" + stringTable[5]);
			this.settings.readFrom(name + "" + stringTable[8]);
			this.offset = (float)this.settings.getDouble(stringTable[2]);
			this.scale = (float)this.settings.getDouble(stringTable[3]);
			this.rowCount = this.settings.getInt(stringTable[0]);
			this.valueCount = this.settings.getInt(stringTable[6]);
			this.stride = this.settings.getInt(stringTable[4]);
			this.loaded = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Adds to the grid passed in, not the field, each point of column col whose slot index+2
	 * exceeds 1, with weight 1. Returns how many were added, or 0 when unloaded, when the file is
	 * absent, or on error.
	 */
	public int collectPoints(int index, Grid grid, int col)
	{
		try {
			if (!this.loaded) return 0;
			final String path = this.basePath + "" + Integer.toString(col)+ stringTable[9];
			if (!FileUtil.exists(path)) return 0;
			// A whole file is rowCount rows of stride floats at 4 bytes each, e.g. 100 rows with
			// stride 8 gives 3200 bytes.
			final int rawSize = this.rowCount * 4 * this.stride;
			ByteBuffer rawBytes = Buffers.allocate(1, rawSize);
			RandomAccessFile is = new RandomAccessFile(path, stringTable[10]);
			is.read(rawBytes.array(), 0, rawSize);
			is.close();
			int n = 0;
			for (int i = 0; i < this.rowCount; ++i) {
				// Byte offset of slot index+2 in row i, e.g. index 1, row 2, stride 6 gives 12 +
				// 48 = 60.
				final int j = 4 * (index+2) + 4 * i * this.stride;
				final double x = this.grid.getX(col, i + this.getStartIndex());
				final double y = this.grid.getY(col, i + this.getStartIndex());
				float value = rawBytes.getFloat(j);
				// Values at or below 1 are skipped, which also drops the -9999 that
				// invalidateColumn writes.
				if (value > 1f) {
					grid.addSample(x, y, value, 1.0f);
					++n;
				}
			}
			return n;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return 0;
	}

	/**
	 * Merges collectPoints over every column into one new grid; returns null when no column yields
	 * a point, or on error.
	 */
	public Grid buildGrid(final int index)
	{
		try {
			Grid grid = AppContext4.getInstance().createGrid();
			grid.beginUpdate();
			int n = 0;
			for (int i = this.getMinIndex(); i <= this.getMaxIndex(); ++i) {
				n += this.collectPoints(index, grid, i);
			}
			if (n < 1) {
				return null;
			}
			grid.setMode(4);
			grid.endUpdate();
			return grid;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Copies the four label columns of each dataset trace back into slots 2 to 5 of the matching
	 * rows of file index, then rewrites the whole file. Trace i is read for every row i below
	 * rowCount.
	 */
	public void saveValues(Dataset dataset, final int index)
	{
		try {
			if (!this.loaded) return;
			final String path = this.basePath + "" + Integer.toString(index)+ stringTable[9];
			if (!FileUtil.exists(path)) return;
			final int rawSize = this.rowCount * 4 * this.stride;
			ByteBuffer rawBytes = Buffers.allocate(0, rawSize);
			RandomAccessFile is = new RandomAccessFile(path, stringTable[10]);
			is.read(rawBytes.array(), 0, rawSize);
			is.close();
			// Local count that shadows the field of the same name; with the two leading columns it
			// gives six slots.
			final int valueCount = 4;
			final int n = 2 + valueCount;
			final int[] values = new int[n];
			// The six value columns are added in the same order as in createPlotData, so values[s]
			// holds the dataset column for file slot s.
			values[0] = dataset.getSchema().addColumn(stringTable[12], stringTable[13], ColumnType.Double);
			values[1] = dataset.getSchema().addColumn(stringTable[12], stringTable[11], ColumnType.Double);
			for (int i = 0; i < valueCount; ++i) {
				final int label = i + 1;
				final String s3 = Labels.getName(label);
				values[i + 2] = dataset.getSchema().addColumn(stringTable[12], s3, ColumnType.Double);
			}
			for (int i = 0; i < this.rowCount; ++i) {
				Trace trace = dataset.getTrace(i);
				Column column = trace.getHeader();
				int rowOffset = i * 4 * this.stride;

				// only the labelled values are written back; the first two slots stay as read
				for (int slot = 2; slot < n; ++slot) {
					final float m = column.getFloat(values[slot]);
					// E.g. stride 8, row 1, slot 2 gives 32 + 8 = 40; stride must be at least 6 so
					// that slots 2 to 5 stay inside row i.
					final int k = rowOffset + 4 * slot;
					rawBytes.putFloat(k, m);
				}
			}
			// The file is reopened and overwritten from byte 0 with the full buffer, so slots left
			// unchanged are written back as they were read.
			RandomAccessFile os = new RandomAccessFile(path, stringTable[10]);
			os.write(rawBytes.array(), 0, rawSize);
			os.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Mean of absolute values, e.g. {-2, 1, 3} gives 6/3 = 2. An empty array divides 0 by 0 in
	 * float and yields NaN without throwing, while a null array is logged and gives 0.
	 */
	public float meanAbs(float[] values) {
		try {
			float sum = 0.0f;
			for (int i = 0; i < values.length; ++i) {
				sum += Math.abs(values[i]);
			}
			return sum / values.length;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return 0.0f;
	}

	/**
	 * Marks slot index+2 as -9999 in every column file from getMinIndex to getMaxIndex, so
	 * collectPoints then adds no point for that index.
	 */
	public void invalidate(final int index)
	{
		try {
			for (int i = this.getMinIndex(); i <= this.getMaxIndex(); ++i) {
				this.invalidateColumn(index, i);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Writes -9999 into slot index+2 of each row of file col and saves the whole file; does
	 * nothing when unloaded or when the file is absent.
	 */
	public void invalidateColumn(int index, int col)
	{
		try {
			if (!this.loaded) return;
			final String path = this.basePath + "" + Integer.toString(col)+ stringTable[9];
			if (!FileUtil.exists(path)) return;
			final int rawSize = this.rowCount * 4 * this.stride;
			ByteBuffer rawBytes = Buffers.allocate(1, rawSize);
			RandomAccessFile is = new RandomAccessFile(path, stringTable[10]);
			is.read(rawBytes.array(), 0, rawSize);
			is.close();
			// -9999 marks the value as missing
			for (int row = 0; row < this.rowCount; ++row) {
				final int k = 4 * row * this.stride;
				// E.g. index 0, row 3, stride 6 gives 72 + 8 = 80.
				final int n = k + 4 * (index+2);
				rawBytes.putFloat(n, -9999.0f);
			}
			RandomAccessFile os = new RandomAccessFile(path, stringTable[10]);
			os.write(rawBytes.array(), 0, rawSize);
			os.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Builds a dataset for file index with one trace per row, holding index, grid row, x, y and
	 * the first six slots of the stride file, plus valueCount samples from a second file. Returns
	 * an empty dataset when unloaded or when either file is absent, and null on error.
	 */
	public Dataset createPlotData(final int index)
	{
		try {
			final Dataset d = new Dataset();
			if (!this.loaded) return d;
			final String path0 = this.basePath + "" + Integer.toString(index)+ stringTable[18];
			final String path2 = this.basePath + "" + Integer.toString(index)+ stringTable[9];
			if (!FileUtil.exists(path0))
			{
				return d;
			}
			if (!FileUtil.exists(path2))
			{
				return d;
			}
			// The second file holds valueCount floats per row, so its size and row offsets use
			// valueCount, not stride.
			final int size = this.rowCount * 4 * this.valueCount;
			final int size2 = this.rowCount * 4 * this.stride;
			ByteBuffer bytes = Buffers.allocate(0, size);
			ByteBuffer bytes2 = Buffers.allocate(1, size2);
			RandomAccessFile is = new RandomAccessFile(path0, stringTable[10]);
			is.read(bytes.array(), 0, size);
			is.close();
			is = new RandomAccessFile(path2, stringTable[10]);
			is.read(bytes2.array(), 0, size2);
			is.close();
			// One buffer shared by all rows and refilled for each row.
			final float[] ya = new float[this.valueCount];
			final int gi = d.getSchema().addColumn(stringTable[12], stringTable[15], ColumnType.Int);
			final int i = d.getSchema().addColumn(stringTable[12], stringTable[14], ColumnType.Int);
			final int xi = d.getSchema().addColumn(stringTable[12], stringTable[16], ColumnType.Double);
			final int yi = d.getSchema().addColumn(stringTable[12], stringTable[17], ColumnType.Double);
			final int columnCount = 4;
			final int n = 2 + columnCount;
			final int[] values = new int[n];
			values[0] = d.getSchema().addColumn(stringTable[12], stringTable[13], ColumnType.Double);
			values[1] = d.getSchema().addColumn(stringTable[12], stringTable[11], ColumnType.Double);
			for (int j = 0; j < columnCount; ++j) {
				final int k = j + 1;
				final String s = Labels.getName(k);
				values[j + 2] = d.getSchema().addColumn(stringTable[12], s, ColumnType.Double);
			}
			float min = Float.MAX_VALUE;
			float max = Float.MIN_VALUE;
			for (int j = 0; j < this.rowCount; ++j) {

				Trace dtx = d.addTrace();
				Column pcol = dtx.getHeader();
				pcol.setInt(gi, index);
				// File row j is grid row j + getStartIndex(), the same mapping that collectPoints
				// uses.
				pcol.setInt(i, j + this.getStartIndex());
				final double x = this.grid.getX(index, j + this.getStartIndex());
				final double y = this.grid.getY(index, j + this.getStartIndex());
				pcol.setDouble(xi, x);
				pcol.setDouble(yi, y);
				final int k = j * 4 * this.valueCount;
				for (int q = 0; q < this.valueCount; ++q) {
					// E.g. valueCount 50, row 2, q 3 gives 400 + 12 = 412.
					final int m = k + q * 4;
					ya[q] = bytes.getFloat(m);
				}

				final int li = j * 4 * this.stride;
				// Copies slots 0 to 5, including the two leading slots that saveValues never
				// writes.
				for (int m = 0; m < n; ++m) {
					final int pos = li + m * 4;
					final float sample = bytes2.getFloat(pos);
					pcol.setDouble(values[m], sample);
				}

				final float q = this.meanAbs(ya);
				min = Math.min(min, q);
				max = Math.max(max, q);
				dtx.getSamples().setSamples(ya, this.valueCount);
				// Start time and interval come from the offset and scale read in open.
				dtx.getSamples().setStartTime(this.offset);
				dtx.getSamples().setSampleInterval(this.scale);
			}
			// Four series styled under the same labels used for value columns 2 to 5.
			d.getStyle().addSeries(Labels.getName(1), Color.black, 5, MarkerShape.FilledSquare);
			d.getStyle().addSeries(Labels.getName(2), Color.magenta, 5, MarkerShape.FilledSquare);
			d.getStyle().addSeries(Labels.getName(3), Color.cyan, 5, MarkerShape.FilledSquare);
			d.getStyle().addSeries(Labels.getName(4), Color.black, 5, MarkerShape.FilledSquare);
			return d;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	/**
	 * Grid row that matches file row 0.
	 */
	public int getStartIndex() {
		return this.grid.getFirstRow();
	}

	/**
	 * Together with getMaxIndex, gives the inclusive column range walked by buildGrid and
	 * invalidate.
	 */
	public int getMinIndex() {
		return this.grid.getFirstColumn();
	}

	public int getMaxIndex() {
		return this.grid.getLastColumn();
	}

	public Grid getGrid() {
		return this.grid;
	}
	/**
	 * Holds the 19 strings used as file suffixes, settings keys, column names and the file mode;
	 * the static block below fills it once.
	 */
	private static final String[] stringTable;

	// Decodes the XOR-masked string table.
	static {
		final String[] value = new String[19];
		String[] array = value;
		int slot = 0;
		String buf = "";
		// caseId -1 sends the first pass to the default branch, which fills slot 0; each later
		// case fills the next slot, and case 17 fills slot 18 and ends the loop.
		int caseId = -1;
		decode:
		while (true) {
			final int current = caseId;
			final char[] charArray = buf.toCharArray();
			final int length = charArray.length;
			int pos = 0;
			int end = length;
			char[] chars = charArray;
			int state;
			// A one-character buffer skips the bound check on its first pass because index 0
			// exists; any other length checks first, so a zero length exits at once.
			if (length == 1) {
				state = 0;
			}
			else {
				state = 1;
			}
			while (true) {
				if (state != 0) {
					if (end <= pos) {
						break;
					}
				}
				final char[] target = chars;
				final int at = pos;
				final char c = chars[pos];
				int key = 0;
				switch (pos % 5) {
				default:
					key = 122;
					break;
				case 0:
					key = 20;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 76;
					break;
				}
				target[at] = (char)(c ^ key);
				++pos;
				state = 1;
			}
			// Interning lets equal strings share one instance.
			final String intern = new String(chars).intern();
			int nextSlot = slot;
			String[] nextArray;
			switch (current) {
			default: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 1;
				caseId = 0;
				buf = "";
				break;
			}
			case 0: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 2;
				caseId = 1;
				buf = "";
				break;
			}
			case 1: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 3;
				caseId = 2;
				buf = "";
				break;
			}
			case 2: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 4;
				caseId = 3;
				buf = "";
				break;
			}
			case 3: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 5;
				caseId = 4;
				buf = "";
				break;
			}
			case 4: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 6;
				caseId = 5;
				buf = "";
				break;
			}
			case 5: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 7;
				caseId = 6;
				buf = "";
				break;
			}
			case 6: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 8;
				caseId = 7;
				buf = "";
				break;
			}
			case 7: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 9;
				caseId = 8;
				buf = "";
				break;
			}
			case 8: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 10;
				caseId = 9;
				buf = "";
				break;
			}
			case 9: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 11;
				caseId = 10;
				buf = "";
				break;
			}
			case 10: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 12;
				caseId = 11;
				buf = "";
				break;
			}
			case 11: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 13;
				caseId = 12;
				buf = "";
				break;
			}
			case 12: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 14;
				caseId = 13;
				buf = "";
				break;
			}
			case 13: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 15;
				caseId = 14;
				buf = "";
				break;
			}
			case 14: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 16;
				caseId = 15;
				buf = "";
				break;
			}
			case 15: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 17;
				caseId = 16;
				buf = "";
				break;
			}
			case 16: {
				array[slot] = intern;
				nextArray = value;
				nextSlot = 18;
				caseId = 17;
				buf = "";
				break;
			}
			case 17: {
				array[slot] = intern;
				// stringTable is assigned only after all 19 slots are filled.
				stringTable = value;
				break decode;
			}
			}
			slot = nextSlot;
			array = nextArray;
		}
	}
}
