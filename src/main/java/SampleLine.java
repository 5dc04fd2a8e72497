/*
 * Manages a straight sampling line of evenly spaced points, each backed by its own binary file: a
 * fixed header followed by appended fixed-size records of scaled 16-bit samples. One constructor
 * lays out a new line and writes an empty header file per point. The other reopens a line from its
 * description file, checking a marker int and version before rebuilding the point positions.
 * storeSamples gathers traces within the radius of each point into pending lists, flushPending
 * appends them as records, and flushAll stamps each file's record count and rewrites the
 * description file in the layout the reopening constructor expects. loadRecordData turns one point
 * file back into a Dataset, writeAll feeds every point through processing into the SampleStore,
 * and initPaths must run after the points exist because PointIndex receives their count.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class SampleLine {
	/**
	 * Needed only by sampleGrid, which calls size() and valueAt on it; until setOwner runs,
	 * sampleGrid fails inside its try and returns null.
	 */
	protected Project owner;

	public float[][] grid = null;
	public double slack;
	public double refY;
	/**
	 * Stays -9999 until read from the description file or set to 1001 by flushAll; loadRecordData
	 * reads the channel column only when this is at least 1001.
	 */
	protected int version = -9999;
	protected String storePath;
	protected SampleStore store;

	/**
	 * Bytes of fixed fields at the start of each record before its samples: marker at 0, trace at
	 * 4, line at 8, factor at 12, channel at 16, samples from here on.
	 */
	protected int headerSize = 40;
	/**
	 * Recomputed as headerSize plus two bytes per sample, e.g. 500 samples give 40 + 1000 = 1040
	 * bytes per record.
	 */
	protected int recordSize = 24;
	/**
	 * Length of each point file's header: x double at 0, y double at 8, index int at 16, record
	 * count int at 20.
	 */
	protected int headerLength = 100;

	protected ArrayList<LinePoint> points = new ArrayList<LinePoint>();

	protected String basePath;
	protected String dataFile;
	protected String name;
	protected String folder;
	/**
	 * Used both to read and to write named dataset files, despite its name.
	 */
	protected DatasetWriter reader = new DatasetWriter();
	/**
	 * The -9999 value means unset; storeSamples replaces any value below 0.01 with the first
	 * accepted trace's sample step, and it later serves as the sample interval and the grid time
	 * step.
	 */
	protected float scale = -9999.0f;
	protected double angle;
	protected double radius;
	protected double stepLength;
	protected double totalLength;
	protected double startX;
	protected double startY;
	protected double endX;
	protected double endY;
	/**
	 * Reused across records and calls, and reallocated only when sampleCount changes.
	 */
	protected float[] sampleBuffer;
	/**
	 * When either flag is set, storeSamples projects trace positions onto the line before testing
	 * their distance to points.
	 */
	public boolean rotated = false;
	public boolean mirrored = false;
	protected int sampleCount = 0;
	protected Header header;
	/**
	 * Both paths stay empty until initPaths fills them.
	 */
	protected String dataRoot = "";
	protected String subPath = "";
	protected PointIndex index;
	/**
	 * Inclusive range of the status column value that storeSamples accepts.
	 */
	public double minValue = 0;
	public double maxValue = 100000;
	
	public SampleLine(String path, double startX, double startY, double endX, double endY, double stepLength,
			double radius) throws Exception {
		int guard = guardFlag;
		try {
			this.basePath = path;
			this.name = FileUtil.getName(this.basePath);
			this.folder = FileUtil.join(this.basePath, STRINGS[4]);
			this.dataFile = this.basePath + "" + fileSuffix;
			this.storePath = FileUtil.join(this.basePath, STRINGS[5]);
			this.store = new SampleStore(this.storePath);

			// The sample count comes from the application context here, while the reopening
			// constructor reads it from the description file.
			this.sampleCount = AppContext4.getInstance().getSampleCount();
			double dx = endX - startX;
			double dy = endY - startY;
			double length = Math.sqrt(dx * dx + dy * dy);
			this.angle = Math.atan2(dy, dx);
			// Rounds length/stepLength up only when its fraction is at least 0.1, so the count
			// equals the number of steps rather than steps plus one: length 10 and step 2.5 give
			// (int)(4.9) = 4 points at 0, 2.5, 5 and 7.5.
			int count = (int) (0.9 + length / stepLength);
			this.radius = radius;
			this.stepLength = stepLength;
			this.totalLength = stepLength * (count - 1);
			this.startX = startX;
			this.startY = startY;
			// The end is pulled back onto the last point, so with the example above it lies 7.5
			// along the line, not 10.
			this.endX = this.startX + this.totalLength * Math.cos(this.angle);
			this.endY = this.startY + this.totalLength * Math.sin(this.angle);
			// One header buffer is reused for every point file, and only its first 24 bytes are
			// set in the loop.
			ByteBuffer headerBuffer = Buffers.allocate(0, this.headerLength);

			for (int index = 0; index < count; ++index) {
				double offset = stepLength * (double) index;
				LinePoint point = new LinePoint();
				point.index = index;
				point.count = 0;
				point.x = this.startX + offset * Math.cos(this.angle);
				point.y = this.startY + offset * Math.sin(this.angle);
				point.path = path + "" + String.format(STRINGS[1], point.index);
				headerBuffer.putDouble(0, point.x);
				headerBuffer.putDouble(8, point.y);
				headerBuffer.putInt(16, point.index);
				headerBuffer.putInt(20, point.count);
				// Each point file starts with just a header and a record count of 0, so
				// flushPending's appends land right after the header.
				RandomAccessFile file = new RandomAccessFile(point.path, STRINGS[0]);
				file.write(headerBuffer.array(), 0, this.headerLength);
				file.close();
				points.add(point);
				if (guard != 0) {
					break;
				}
			}
			// recordSize is not used inside the loop, so it can be computed once all files exist.
			this.recordSize = this.headerSize + 2 * this.sampleCount;
			this.initPaths();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
		if (AppContext4.flowCounter != 0) {
			guard++;
			guardFlag = guard;
		}
	}

	public SampleLine(String basePath) throws Exception {
		int guard = guardFlag;
		try {
			this.basePath = basePath;
			this.name = FileUtil.getName(this.basePath);
			this.folder = FileUtil.join(this.basePath, STRINGS[4]);
			this.dataFile = this.basePath + "" + fileSuffix;
			this.storePath = FileUtil.join(this.basePath, STRINGS[5]);
			this.store = new SampleStore(this.storePath);
			// The description file holds a marker int, the version, then the line geometry in the
			// same order that flushAll writes it.
			RandomAccessFile store = new RandomAccessFile(this.dataFile, STRINGS[0]);
			int headcount = store.readInt();
			// A file that does not start with the expected marker is rejected before any field is
			// read.
			if (headcount != 5777222) {
				store.close();
				throw new Exception(STRINGS[3]);
			} else {
				this.version = store.readInt();
				Buffers.allocate(0, this.headerLength);
				double dx;
				double dy;
				// Only versions 1000 and 1001 are understood; any other value falls through to the
				// exception below.
				if (this.version == 1000 || this.version == 1001) {
					this.scale = store.readFloat();
					this.sampleCount = store.readInt();
					this.recordSize = this.headerSize + 2 * this.sampleCount;
					int pointCount = store.readInt();
					this.angle = store.readDouble();
					this.radius = store.readDouble();
					this.stepLength = store.readDouble();
					this.totalLength = store.readDouble();
					this.startX = store.readDouble();
					this.startY = store.readDouble();
					this.endX = store.readDouble();
					this.endY = store.readDouble();
					// Point positions are rebuilt by spacing them evenly between start and end
					// instead of reading each point file; with a single point both steps are 0 and
					// it sits at the start.
					dx = pointCount > 1 ? (this.endX - this.startX) / (double) (pointCount - 1) : 0.0;
					dy = pointCount > 1 ? (this.endY - this.startY) / (double) (pointCount - 1) : 0.0;

					for (int index = 0; index < pointCount; ++index) {
						LinePoint point = new LinePoint();
						point.path = basePath + "" + String.format(STRINGS[1], index);
						point.x = this.startX + dx * (double) index;
						point.y = this.startY + dy * (double) index;
						// The -9999 values mark index and count as unknown, which makes
						// loadRecordData take them from the point file's header on first read.
						point.count = -9999;
						point.index = -9999;
						points.add(point);
						if (guard != 0) {
							AppContext4.flowCounter++;
							break;
						}
					}
					if (guard == 0) {
						store.close();
						this.initPaths();
						return;
					}
				}
				// Reached only when the version is not 1000 or 1001.
				store.close();
				throw new Exception(STRINGS[2]);
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}

	public void setOwner(Project owner) {
		this.owner = owner;
	}

	public int getVersion() {
		return this.version;
	}

	/**
	 * Returns true when the store is not ready, when its parameter differs from value by more than
	 * 0.01 (stored 2.0 vs 2.005 gives false, vs 2.02 gives true), or when any check throws.
	 */
	public boolean differsFrom(double value) {
		try {
			if (!this.store.isReady()) {
				return true;
			}

			if (Math.abs(value - this.store.getParameter()) > 0.01) {
				return true;
			}

			return false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return true;
		}
	}

	public SampleStore getStore() {
		return this.store;
	}

	/**
	 * Rebuilds the store from scratch: the old store file is deleted, the store is reopened with
	 * the line's layout, then each point's records are loaded with raw bytes kept, processed and
	 * written. Failures are only logged.
	 */
	public void writeAll(final double scale, final JProgressBar progressBar) {
		int guard = guardFlag;
		try {
			FileUtil.delete(this.storePath);
			this.storePath = FileUtil.join(this.basePath, STRINGS[5]);
			this.store.open(scale, this.headerSize, this.recordSize, this.scale, this.sampleCount);
			Dataset dataset = new Dataset();
			progressBar.setMinimum(0);
			progressBar.setMaximum(this.pointCount());

			for (int point = 0; point < this.pointCount(); ++point) {
				progressBar.setValue(point);
				// paintImmediately repaints at once instead of waiting for the event queue, so
				// progress shows while this loop runs.
				progressBar.paintImmediately(0, 0, 555, 25);
				this.loadRecordData(point, dataset, true);
				AppContext4.getInstance().process(dataset, false, false);
				this.store.write(dataset);
				if (guard != 0) {
					break;
				}
			}
			progressBar.setValue(0);
			this.store.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	public int pointCount() {
		return this.points.size();
	}

	public LinePoint getPoint(int position) {
		return this.points.get(position);
	}

	public double getPointX(int position) {
		return this.points.get(position).x;
	}

	public double getPointY(int position) {
		return this.points.get(position).y;
	}

	public String getBasePath() {
		return this.basePath;
	}

	public String getName() {
		return this.name;
	}

	public String getFolder() {
		return this.folder;
	}

	/**
	 * Plain concatenation, so any separator between folder and fileName must already end the
	 * folder string.
	 */
	public String pathFor(String fileName) {
		return this.folder + "" + fileName;
	}

	/**
	 * Returns null when listing fails; listDataFiles does the same for subPath.
	 */
	public ArrayList<String> listFolder() {
		try {
			return FileUtil.listFiles(this.folder, false, false);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public ArrayList<String> listDataFiles() {
		try {
			return FileUtil.listFiles(this.subPath, false, false);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Writes under subPath; writeRecordTo below writes the same data under folder instead.
	 */
	public void writeRecord(String fileName, Dataset dataset, float first, float second, int mode) throws Exception {
		try {
			fileName = this.subPath + "" + fileName;
			this.reader.write(fileName, dataset, first, second, mode);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public void writeRecordTo(String fileName, Dataset dataset, float first, float second, int mode) throws Exception {
		try {
			fileName = this.pathFor(fileName);
			this.reader.write(fileName, dataset, first, second, mode);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Returns null when the file is missing. Otherwise each trace header gets its position index
	 * and that point's x and y, so the file must not hold more traces than the line has points, or
	 * getPointX throws and the error is rethrown.
	 */
	public Dataset loadLine(String fileName) throws Exception {
		int guard = guardFlag;
		try {
			fileName = this.subPath + "" + fileName;
			if (!FileUtil.isFile(fileName)) {
				return null;
			} else {
				Dataset dataset = this.reader.read(fileName);
				int indexColumn = dataset.getSchema().addColumn(STRINGS[6], STRINGS[21], ColumnType.Int);
				int xColumn = dataset.getSchema().addColumn(STRINGS[6], STRINGS[20], ColumnType.Double);
				int yColumn = dataset.getSchema().addColumn(STRINGS[6], STRINGS[19], ColumnType.Double);

				for (int i = 0; i < dataset.getTraceCount(); ++i) {
					Column values = dataset.getTrace(i).getHeader();
					double x = this.getPointX(i);
					double y = this.getPointY(i);
					values.setInt(indexColumn, i);
					values.setDouble(xColumn, x);
					values.setDouble(yColumn, y);
					if (guard != 0) {
						break;
					}
				}
				return dataset;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Same as loadLine but resolves the name under folder instead of subPath.
	 */
	public Dataset loadLineFrom(String fileName) throws Exception {
		int guard = guardFlag;
		try {
			fileName = this.pathFor(fileName);
			if (!FileUtil.isFile(fileName)) {
				return null;
			} else {
				Dataset dataset = this.reader.read(fileName);
				int indexColumn = dataset.getSchema().addColumn(STRINGS[6], STRINGS[21], ColumnType.Int);
				int xColumn = dataset.getSchema().addColumn(STRINGS[6], STRINGS[20], ColumnType.Double);
				int yColumn = dataset.getSchema().addColumn(STRINGS[6], STRINGS[19], ColumnType.Double);

				for (int i = 0; i < dataset.getTraceCount(); ++i) {
					Column values = dataset.getTrace(i).getHeader();
					double x = this.getPointX(i);
					double y = this.getPointY(i);
					values.setInt(indexColumn, i);
					values.setDouble(xColumn, x);
					values.setDouble(yColumn, y);
					if (guard != 0) {
						break;
					}
				}
				return dataset;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public float getScale() {
		return this.scale;
	}

	public double getStartX() {
		return this.startX;
	}

	public double getEndX() {
		return this.endX;
	}

	public double getStartY() {
		return this.startY;
	}

	public double getEndY() {
		return this.endY;
	}

	public int getSampleCount() {
		return this.sampleCount;
	}

	public Header getHeader() {
		return this.header;
	}

	public String getDataRoot() {
		return this.dataRoot;
	}

	public String getSubPath() {
		return this.subPath;
	}

	/**
	 * True only when the sanitized name has at least two characters and nothing of that name
	 * exists under subPath; null input or any error gives false.
	 */
	public boolean isAvailable(String fileName) {
		try {
			if (fileName == null) {
				return false;
			}

			fileName = CsvUtils.sanitize(fileName, true);
			if (fileName.length() < 2) {
				return false;
			}

			fileName = this.subPath + "" + fileName;

			try {
				return !FileUtil.exists(fileName);
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	/**
	 * Failures are only logged, leaving header or index null; buildGrid then fails inside its try
	 * and returns null.
	 */
	protected void initPaths() {
		try {
			this.dataRoot = FileUtil.join(this.basePath, STRINGS[13]);
			this.subPath = FileUtil.join(this.dataRoot, STRINGS[4]);
			String headerPath = this.dataRoot + "" + STRINGS[12];
			this.header = new Header(headerPath);
			String indexPath = this.dataRoot + "" + STRINGS[14];
			this.index = new PointIndex(indexPath, this.pointCount(), this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public PointIndex getIndex() {
		return this.index;
	}

	public Grid2 buildGrid() {
		int guard = guardFlag;
		try {
			int sampleCount = this.header.getSampleCount();
			float startTime = (float) this.header.getStart();
			float endTime = (float) this.header.getEnd();
			// The time step spans the header's start and end over sampleCount - 1 intervals, e.g.
			// start 0, end 2 and 5 samples give a step of 0.5.
			float step = (endTime - startTime) / (float) (sampleCount - 1);
			this.index.setAxis(startTime, step, sampleCount);
			// Rows are points and columns are samples; each row copies the first sampleCount
			// values that the index returns for that point.
			Grid2 grid = new Grid2(this.points.size(), sampleCount);

			for (int i = 0; i < this.points.size(); ++i) {
				float[] values = this.index.getValues(i);

				for (int j = 0; j < sampleCount; ++j) {
					grid.set(i, j, values[j]);
					if (guard != 0) {
						break;
					}
				}
				if (guard != 0) {
					break;
				}
			}
			grid.setAxis(startTime, step);
			return grid;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Loads without keeping raw record bytes; writeAll passes true instead.
	 */
	public void loadRecord(int pointNumber, Dataset dataset) throws Exception {
		try {
			this.loadRecordData(pointNumber, dataset, false);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public void loadRecordData(int pointNumber, Dataset dataset, boolean copyData) throws Exception {
		int guard = guardFlag;
		try {
			dataset.reset(false);
			LinePoint point = points.get(pointNumber);
			RandomAccessFile dataFile = new RandomAccessFile(point.path, STRINGS[0]);
			// With an unknown count the whole file length is accepted; with a known count it must
			// equal header plus count records, e.g. 3 records of 1040 bytes need 100 + 3120 = 3220
			// bytes, and any other length throws.
			int dataSize = (int) dataFile.length();
			if (point.count >= 0) {
				dataSize = headerLength + point.count * recordSize;
			}

			long dataSize2 = dataFile.length();
			if (dataSize2 != dataSize) {
				dataFile.close();
				throw new Exception(STRINGS[8]);
			}

			ByteBuffer buffer = Buffers.allocate(0, dataSize);
			dataFile.read(buffer.array(), 0, dataSize);
			dataFile.close();
			// On the first read after reopening, the real index and record count replace the -9999
			// values.
			if (point.count < 0) {
				point.index = buffer.getInt(16);
				point.count = buffer.getInt(20);
			}

			// The int at offset 8, which flushPending writes from the line value, goes back into
			// the STRINGS[7] column, and the int at offset 4, the trace value, into the
			// STRINGS[11] column, matching how storeSamples reads them.
			int column1 = dataset.getSchema().addColumn(STRINGS[6], STRINGS[7], ColumnType.Int);
			int column2 = dataset.getSchema().addColumn(STRINGS[6], STRINGS[11], ColumnType.Int);
			int column3 = -9999;
			// Only for version 1001 and later is the int at offset 16 read back as the channel
			// value.
			if (version >= 1001) {
				column3 = dataset.getSchema().addColumn(STRINGS[6], STRINGS[9], ColumnType.Int);
			}
			if (sampleBuffer == null) {
				sampleBuffer = new float[sampleCount];
			}

			if (sampleBuffer.length != sampleCount) {
				sampleBuffer = new float[sampleCount];
			}

			for (int j = 0; j < point.count; ++j) {
				int baseLocation = headerLength + j * recordSize;
				int z = buffer.getInt(baseLocation + 0);
				int rotation = buffer.getInt(baseLocation + 8);
				int slope = buffer.getInt(baseLocation + 4);
				float tsec = buffer.getFloat(baseLocation + 12);
				// every record starts with this marker
				if (z != 8254829) {
					throw new Exception(STRINGS[10]);
				}

				Trace trace = dataset.addTrace();
				trace.getHeader().setInt(column1, rotation);
				trace.getHeader().setInt(column2, slope);
				if (column3 >= 0) {
					int mask = buffer.getInt(baseLocation + 16);
					trace.getHeader().setInt(column3, mask);
				}

				int sampleStart = baseLocation + headerSize;

				for (int p = 0; p < sampleCount; ++p) {
					short sampleValue = buffer.getShort(sampleStart + 2 * p);
					// Dividing by the stored factor undoes the scaling in storeSamples: with peak
					// 6 the factor is 5000, so a value of 3 stored as 15000 comes back as 3.0.
					sampleBuffer[p] = (float) sampleValue / tsec;
					if (guard != 0) {
						break;
					}
				}
				trace.getSamples().setSamples(sampleBuffer, sampleBuffer.length);
				trace.getSamples().setSampleInterval(this.scale);
				// Keeps an exact copy of the record's recordSize bytes on the trace, reusing its
				// buffer when the capacity already matches.
				if (copyData) {
					if (trace.rawRecord == null) {
						trace.rawRecord = ByteBuffer.allocate(recordSize);
					}

					if (trace.rawRecord.capacity() != recordSize) {
						trace.rawRecord = ByteBuffer.allocate(recordSize);
					}

					byte[] raw = trace.rawRecord.array();
					System.arraycopy(buffer.array(), baseLocation, raw, 0, recordSize);
				}
				if (guard != 0) {
					break;
				}
			}
			DatasetSaver.refresh(dataset);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}

	/**
	 * Fills one row per point and one column per sample with owner values at time scale * j; an
	 * owner of size 0 yields the grid unfilled, and the axis starts at 0.
	 */
	public Grid2 sampleGrid() {
		int guard = guardFlag;
		try {
			Grid2 grid = new Grid2(this.points.size(), this.sampleCount);
			if (this.owner.size() < 1) {
				return grid;
			}
			for (int i = 0; i < this.points.size(); ++i) {
				LinePoint point = this.points.get(i);

				for (int j = 0; j < this.sampleCount; ++j) {
					double time = this.scale * j;
					grid.set(i, j, (float) this.owner.valueAt(point.x, point.y, time));
					if (guard != 0) {
						break;
					}
				}
				if (guard != 0)
					break;
			}
			grid.setAxis(0.0, this.scale);
			return grid;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Compares squared distances and takes one square root at the end, e.g. a point at (3, 4) from
	 * the origin gives 25 and then 5; with no points the result is about 1E25.
	 */
	public double nearestDistance(double x, double y) {
		int guard = guardFlag;
		try {
			double nearest = 1E50;

			Iterator<LinePoint> iterator = this.points.iterator();

			while (iterator.hasNext()) {
				LinePoint point = iterator.next();
				double dx = x - point.x;
				double dy = y - point.y;
				double distance = dx * dx + dy * dy;
				if (distance < nearest) {
					nearest = distance;
				}
				if (guard != 0) {
					break;
				}
			}
			return Math.sqrt(nearest + 1e-40);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 1E50;
		}
	}

	/**
	 * Buffers traces rather than writing them: each accepted trace is scaled into a Sample for
	 * every point within the radius, so one trace can land in several points, and the point files
	 * change only when flushPending runs.
	 */
	public void storeSamples(Dataset dataset) throws Exception {
		int guard = guardFlag;
		try {
			TraceUtils.applyCorrection(dataset);
			int columnX = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[22]);
			int columnY = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[24]);
			int lineColumn = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[7]);
			int traceColumn = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[11]);
			int channelColumn = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[9]);
			int columnStatus = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[23]);
			double radiusSquared = this.radius * this.radius;
			double cos = Math.cos(this.angle);
			double sin = Math.sin(this.angle);
			float[] samples = new float[10];

			for (int t = 0; t < dataset.getTraceCount(); ++t) {
				Trace trace = dataset.getTrace(t);
				double status = trace.getHeader().getDouble(columnStatus);
				// A trace is taken only when it is active and its status value lies inside
				// minValue..maxValue.
				if (trace.isActive() && status >= this.minValue && status <= this.maxValue) {
					if (this.scale < 0.01f) {
						this.scale = trace.getSamples().getStep();
					}
					double x = trace.getHeader().getDouble(columnX);
					double y = trace.getHeader().getDouble(columnY);
					// project the trace position onto the line
					if (this.rotated || this.mirrored) {
						// along is the dot product of the offset with the line's unit direction,
						// e.g. angle 0, start (0, 0) and trace (5, 2) give along 5 and the
						// position (5, 0).
						double along = (x - this.startX) * cos + (y - this.startY) * sin;
						x = this.startX + along * cos;
						y = this.startY + along * sin;
					}

					for (LinePoint pt : this.points) {
						double dx = pt.x - x;
						double dy = pt.y - y;
						// The test is strict, so a trace exactly at the radius is left out.
						if (dx * dx + dy * dy < radiusSquared) {
							if (trace.getSamples().getLength() != samples.length) {
								samples = new float[trace.getSamples().getLength()];
							}

							trace.getSamples().read(samples);
							float peak = Math.max(trace.getSamples().getMaxAbs(), 1.0E-20f);
							Sample s = new Sample();
							s.data = new short[this.sampleCount];
							// Scaling by 30000 over the peak keeps every value inside the short
							// range; the 1.0E-20 floor on peak keeps a silent trace from dividing
							// by zero.
							s.factor = 30000.0f / peak;
							// Longer traces are cut to sampleCount and shorter ones are padded
							// with zeros by the next loop.
							int limit = Math.min(samples.length, this.sampleCount);

							int i2;
							for (i2 = 0; i2 < limit; ++i2) {
								s.data[i2] = (short) ((int) (s.factor * samples[i2]));
								if (guard != 0) {
									break;
								}
							}

							for (i2 = limit; i2 < this.sampleCount; ++i2) {
								s.data[i2] = 0;
								if (guard != 0) {
									break;
								}
							}
							s.line = trace.getHeader().getInt(lineColumn);
							s.trace = trace.getHeader().getInt(traceColumn);
							s.channel = trace.getHeader().getInt(channelColumn);
							pt.pending.add(s);
							// The count grows with each pending sample so it stays in step with
							// the records that will be appended.
							++pt.count;
						}
						if (guard != 0) {
							break;
						}
					}
				}
				if (guard != 0) {
					break;
				}
			}

			int pendingBytes = 0;

			for (LinePoint pt : this.points) {
				pendingBytes += this.recordSize * pt.pending.size();
				if (guard != 0) {
					break;
				}
			}

			// Pending records are written out once they would exceed 20,000,000 bytes, which caps
			// memory; smaller amounts wait for flushAll.
			if (pendingBytes > 20000000) {
				this.flushPending();
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Must be called after storeSamples to make files readable: it writes out what is pending,
	 * sets each point file's record count from its length, and rewrites the description file.
	 * Failures are only logged.
	 */
	public void flushAll() {
		int guard = guardFlag;
		try {
			this.flushPending();
			ByteBuffer headerBuffer = Buffers.allocate(0, this.headerLength);
			for (LinePoint pt : this.points) {
				RandomAccessFile file = new RandomAccessFile(pt.path, STRINGS[0]);
				file.read(headerBuffer.array(), 0, this.headerLength);
				headerBuffer.getInt(16);
				// The count comes from the file length, e.g. 3220 bytes with 1040-byte records
				// give (3220 - 100) / 1040 = 3.
				headerBuffer.putInt(20, (int) ((file.length() - this.headerLength) / this.recordSize));
				file.seek(0L);
				file.write(headerBuffer.array(), 0, this.headerLength);
				file.seek(0L);
				file.read(headerBuffer.array(), 0, this.headerLength);
				headerBuffer.getInt(20);
				file.close();
				if (guard != 0) {
					break;
				}
			}

			RandomAccessFile file = new RandomAccessFile(this.dataFile, STRINGS[0]);
			// The description file is always written as version 1001, so reopened lines read the
			// channel column.
			this.version = 1001;
			file.writeInt(5777222);
			file.writeInt(this.version);
			if (this.version == 1000 || this.version == 1001) {
				file.writeFloat(this.scale);
				file.writeInt(this.sampleCount);
				file.writeInt(this.points.size());
				file.writeDouble(this.angle);
				file.writeDouble(this.radius);
				file.writeDouble(this.stepLength);
				file.writeDouble(this.totalLength);
				file.writeDouble(this.startX);
				file.writeDouble(this.startY);
				file.writeDouble(this.endX);
				file.writeDouble(this.endY);
			}

			file.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	/**
	 * Each point's pending samples are packed into one buffer in the record layout, appended at
	 * the end of its file and then cleared, so calling it twice never writes a sample twice.
	 */
	protected void flushPending() {
		int guard = guardFlag;
		try {
			for (LinePoint pt : this.points) {
				if (pt.pending.size() > 0) {
					int size = this.recordSize * pt.pending.size();
					ByteBuffer buffer = Buffers.allocate(0, size);
					for (int idx = 0; idx < pt.pending.size(); ++idx) {
						Sample sample = pt.pending.get(idx);
						int offset = idx * this.recordSize;
						buffer.putInt(offset + 0, 8254829);
						buffer.putInt(offset + 4, sample.trace);
						buffer.putInt(offset + 8, sample.line);
						buffer.putFloat(offset + 12, sample.factor);
						buffer.putInt(offset + 16, sample.channel);
						offset += this.headerSize;
						// sample.data always has sampleCount entries, since storeSamples creates
						// it that size, so the samples fill the record exactly.
						for (int i = 0; i < sample.data.length; ++i) {
							buffer.putShort(offset + 2 * i, sample.data[i]);
							if (guard != 0) {
								break;
							}
						}
						if (guard != 0) {
							break;
						}
					}

					RandomAccessFile file = new RandomAccessFile(pt.path, STRINGS[0]);
					file.seek(file.length());
					file.write(buffer.array(), 0, size);
					file.close();
					pt.pending.clear();
				}
				if (guard != 0) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	/**
	 * Checks run in order and the first failure shows its message in an error dialog (type 0) and
	 * returns false: name present and at least three characters, allowed characters, not reserved,
	 * and no existing file of that name under folder.
	 */
	public boolean validateName(String fileName) {
		try {
			if (fileName == null) {
				JOptionPane.showMessageDialog(null, STRINGS[17], "", 0);
				return false;
			}

			if (fileName.length() < 3) {
				JOptionPane.showMessageDialog(null, STRINGS[17], "", 0);
				return false;
			}

			if (!CsvUtils.isValidName(fileName, true, false)) {
				JOptionPane.showMessageDialog(null, STRINGS[15], "", 0);
				return false;
			}

			if (CsvUtils.isReserved(fileName)) {
				JOptionPane.showMessageDialog(null, STRINGS[18], "", 0);
				return false;
			}

			String path = this.pathFor(fileName);
			if (FileUtil.exists(path)) {
				JOptionPane.showMessageDialog(null, STRINGS[16], "", 0);
				return false;
			}

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public void reset() {
	}

    /**
     * Appended to the base path to name the line's description file.
     */
    public static final String fileSuffix;

    public static  int guardFlag;

    /**
     * Indexed text used for file modes, file name patterns, column names and dialog messages,
     * filled once by the static block below.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] table = new String[25];
        int slot = 0;
        String encoded = "";
        int next = 24;
        String suffix = null;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int remaining = length;
            int stage;
            if (length == 1) {
                stage = 0;
            } else {
                stage = 1;
            }
            while (true) {
                if (stage == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 15;
                                break;
                            case 1:
                                key = 4;
                                break;
                            case 2:
                                key = 61;
                                break;
                            case 3:
                                key = 5;
                                break;
                            default:
                                key = 46;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (remaining != 0) {
                            break;
                        }
                        at = remaining;
                    }
                    stage = 1;
                    continue;
                }
                if (remaining <= pos) {
                    String decoded = new String(chars).intern();
                    if (current == 24) {
                        suffix = decoded;
                        encoded = "";
                        next = -1;
                        continue decode;
                    }
                    table[slot] = decoded;
                    if (current == 23) {
                        break decode;
                    }
                    slot = current + 2;
                    encoded = "";
                    next = current + 1;
                    continue decode;
                }
                stage = 0;
            }
        }
        STRINGS = table;
        fileSuffix = suffix;
    }

}
