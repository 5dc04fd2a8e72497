/*
 * Sorts a dataset's records by one or two integer header fields with an external merge sort, then
 * writes an index of the key pairs. matchFilter drives the whole sequence: it derives paths and
 * buffer sizes, calls computeFieldCount, then buildRuns to split records into run files, then
 * mergeFlat or mergeInGroups, both of which end in mergeRuns, and finally writeIndex over the
 * merged file. Fields such as recordSize, runFiles, totalRecords and outputRun are filled by
 * earlier steps and read by later ones, so this call order is required. SortRun objects hold
 * per-run read buffers that mergeRuns advances one record at a time.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends PipelineStage {

	/**
	 * 1 when only firstInput is a key; 2 when secondInput is also read as a tie-breaking second
	 * key. The constructor sets it.
	 */
	public int mode = 2;

	//Primary Key Fields
	public String firstInput = null;
	public String secondInput = null;

	//-------------------------------------------------------------------------------

	protected String workDir = "";

	/**
	 * mergedPath and indexPath sit under workDir, which matchFilter builds from the context path
	 * and the key field names.
	 */
	protected String mergedPath = "";
	protected String indexPath = "";
	protected String tempDir = "";
	
	protected int fieldCount = 0;

	//------------------------------------------------------------

	protected int recordSize = 0;
	protected int bufferBytes;

	/**
	 * Holds one SampleBlock per record slot that fits in bufferBytes. buildRuns fills the slots in
	 * order and emits a run each time all of them are used.
	 */
	protected ArrayList<SampleBlock> chunks = new ArrayList<SampleBlock>();

	protected ByteBuffer buffer;

	//-------------------------------------------------------------------------------
	protected long totalRecords;
	protected long totalWork;
	/**
	 * Counts records written by all mergeRuns calls and is measured against totalWork for
	 * progress. It is not reset between merge passes, which is why mergeInGroups doubles
	 * totalWork.
	 */
	protected long progress2 = 0;

	protected int outBufferBytes;
	protected int outBufferRecords;

	/**
	 * Every merge writes through this object. Its path is reassigned before each mergeRuns call,
	 * and matchFilter allocates its buffer.
	 */
	protected OutputRun outputRun = new OutputRun(this);

	//------------------------------------------------------------

	protected int runBufferBytes;
	protected int runBufferRecords;

	/**
	 * Reusable readers grown by getRun. A given index always returns the same SortRun and buffer.
	 */
	protected ArrayList<SortRun> runs = new ArrayList<SortRun>();
	protected ArrayList<RunFile> runFiles = new ArrayList<RunFile>();

	//Control-flow state; stays zero unless the shared counter in AppContext4 has been raised.
	public static int flowState;

	//Encoded string table, decoded once when the class is loaded.
	private static final String[] STRINGS;

	static {
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int n=0; n < encoded.length; n++) { STRINGS[n] = decode(encoded[n]); }
	}

	/**
	 * Each character is XORed with a key that cycles through five values by position, so the same
	 * routine both encodes and decodes. The result is interned.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int n=0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0: key = 65; break;
				case 1: key = 116; break;
				case 2: key = 40; break;
				case 3: key = 116; break;
				default: key = 53; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	//-------------------------------------------------------------------------------

	public ExternalSorter(String firstInput, String secondInput) {
		try {
			this.firstInput = firstInput;
			// A null secondInput selects single-key mode; any other value keeps both keys.
			if (secondInput==null && flowState==0) { mode = 1; this.secondInput = null; } else { mode = 2; this.secondInput = secondInput; }

			enabled = true;
			typeName = STRINGS[17];
			cancelled = false;
			version = 1024;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	//-------------------------------------------------------------------------------

	public void computeFieldCount(ProgressListener prg) throws Exception {
		int state = flowState;

		try {
			// fieldCount becomes the largest size among all schemas. With no schemas it stays 0,
			// and matchFilter then stops and returns false.
			AppContext4 cmp = AppContext4.getInstance(); ArrayList<RangeModel> tstp = cmp.getSchemas();

			fieldCount = 0;

			for (RangeModel tpt : tstp) {
				fieldCount = Math.max(tpt.size(), fieldCount);

				if (state!=0) { break; }
			}

		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	//-------------------------------------------------------------------------------------

	public void buildRuns(ProgressListener prg) throws Exception {
		int state = flowState;

		try {
			AppContext4 context = AppContext4.getInstance(); Dataset table = context.getTraces();

			// This field keeps the dataset's trace count, which writeIndex later compares against
			// the merged file. The local counter declared below shadows it inside this method.
			totalRecords = table.getTraceCount();

			//-------------------------------------------------------------------------------------

			Dataset block = new Dataset();
			prg.setInfo(STRINGS[8]);

			// Records are loaded 1000 at a time. processed is the global index of the first record
			// in the current block.
			int processed = 0; int peakVolume = 1000;
			int count = 0; int fileCount = 1; int totalRecords = 0;

			while (!loaded && processed < table.getTraceCount()) {
				prg.setProgress(100.0 * processed / table.getTraceCount());

				block.reset(false);

				//Load the next block of records.
				System.gc(); System.gc();
				context.loadBlock(block, processed, peakVolume, true);

				/////////////////////////////////////////////

				int f1; int f2 = -9999;

				f1 = block.getSchema().getColumnIndex(STRINGS[11], firstInput);
				// In single-key mode f2 stays negative, so v2 is 0 for every record.
				if (mode==2) { f2 = block.getSchema().getColumnIndex(STRINGS[11], secondInput); }

				for (int i=0; i < block.getTraceCount(); i++) {

					Trace rec = block.getTrace(i);
					int globalRec = i + processed;

					int v1 = rec.getHeader().getInt(f1);
					int v2 = 0;
					if (f2>=0) { v2 = rec.getHeader().getInt(f2); }

					// The slot receives both key values, the record's global index and its
					// samples.
					chunks.get(count).setFrom(v1, v2, globalRec, rec.getSamples());
					count++;

					//A run is to be written...
					if (count >= chunks.size()) {
						// When every slot is full, a RunFile is made from the current count with a
						// 1-based file number. For example, 1,000,000 slots and 2,500,000 records
						// give runs of 1,000,000, 1,000,000 and 500,000 records; the last run
						// comes from the flush after the loop.
						totalRecords = totalRecords + count;

						RunFile run = new RunFile(this, STRINGS[9], fileCount, count); runFiles.add(run);

						count = 0; fileCount++;
					}

					if (state!=0) { break; }
				}

				processed = processed + peakVolume;
				if (state!=0) { break; }
			}

			// Flushes the partly filled slots so the tail records form a final, smaller run.
			if (count>0) {
				totalRecords = totalRecords + count;
				RunFile run = new RunFile(this, STRINGS[9], fileCount, count); runFiles.add(run);
				count = 0; fileCount++;
			}

			System.out.println(STRINGS[10]+totalRecords);

		}
		catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}

	//-------------------------------------------------------------------------------------

	public void mergeRuns(ArrayList<SortRun> dataSources, ProgressListener prg) throws Exception {
		int state = flowState;

		try {
			int totalSourceRecords = 0; int outputRecords = 0;
			for (SortRun in : dataSources) {

				// The file is opened only to measure it: totalRecords is its byte length divided
				// by recordSize. fillBuffer then reads the first chunk.
				in.file = new RandomAccessFile(in.path, STRINGS[13]);

				//Total records in the whole run...
				in.totalRecords = (int) (in.file.length() / recordSize);
				in.file.close();

				in.consumed = 0;
				in.fillBuffer();

				totalSourceRecords = totalSourceRecords + in.totalRecords;

				if (state!=0) { break; }
			}

			outputRun.count = 0;
			outputRun.file = new RandomAccessFile(outputRun.path, STRINGS[13]);

			// Runs whose first chunk is empty are dropped here, so the selection loop only sees
			// runs that hold data.
			for(int i=dataSources.size()-1; i >=0; i--) {

				SortRun cur = dataSources.get(i);

				//All of the records in the file have been consumed...
				//So we exclude this run from future work...

				if (cur.chunkRecords < 1) { dataSources.remove(i); }

				if (state!=0) { break; }
			}

			while (dataSources.size()>0) {
				int smallest = -9999;

				int smallestP = Integer.MAX_VALUE;
				int smallestA = Integer.MAX_VALUE;

				// Picks the run whose current record has the smallest primary key and breaks ties
				// on the secondary key at byte offset 4. The scan goes from the last run to the
				// first with a strict comparison, so among equal keys the highest index wins. For
				// example, if runs 0 and 2 both hold (5,3), run 2 is taken.
				for (int i=dataSources.size()-1; i >= 0; i--) {
					SortRun cur = dataSources.get(i);

					//If this run has records ready to consume
					//And this run emitted the lowest record so far, then it gets chosen...

					if (cur.chunkRecords > 0 && cur.readPos < cur.chunkRecords) {

						int offs = cur.readPos * recordSize;

						int vPrim = cur.buffer.getInt(offs + 0);
						int vAltr = cur.buffer.getInt(offs + 4);

						if (vPrim < smallestP || (vPrim==smallestP && vAltr < smallestA)) {

							smallest = i;

							smallestP = vPrim;
							smallestA = vAltr;
						}
					}

					if (state!=0) { break; }
				}

				// smallest stays negative only if no remaining run had an unread record.
				if (smallest<0) { throw new Exception(STRINGS[16]); }//Cannot happen...

				SortRun source = dataSources.get(smallest);

				//-------------------------------------------------------------------------------------

				int sourceOffset = source.readPos * recordSize;
				int destOffset = outputRun.count * recordSize;

				// The record's bytes are copied directly between the backing arrays of the two
				// buffers.
				byte[] sourceA = source.buffer.array(); byte[] destA = outputRun.buffer.array();

				for (int i=0; i < recordSize; i++) {
					destA[i + destOffset] = sourceA[i + sourceOffset];

					if (state!=0) { break; }
				}

				outputRun.count++;
				// Once the output buffer holds outBufferRecords records, it is written whole and
				// reset. Memory for output therefore stays bounded by outBufferBytes.
				if (outputRun.count >= outBufferRecords) {
					if (loaded) { return; }

					outputRecords = outputRecords + outputRun.count;

					//Write block from ByteBuffer to disk...
					outputRun.file.write(outputRun.buffer.array(), 0, outBufferBytes);

					progress2 = progress2 + outputRun.count;
					prg.setProgress(100.0 * progress2 / totalWork);

					outputRun.count = 0;
				}

				//Consume this record from the run...
				source.readPos++;

				//If a sub-buffer is fully consumed, reload...
				//If all records in the whole run are consumed, exclude...

				for(int i=dataSources.size()-1; i >=0; i--) {
					// After each consumed record, any run whose chunk is used up is refilled. A
					// run whose refill yields no records is removed, and the outer loop ends once
					// every run has been removed.
					SortRun cur = dataSources.get(i);
					if (cur.readPos >= cur.chunkRecords) { cur.fillBuffer(); }
					if (cur.chunkRecords < 1) { dataSources.remove(i); }

					if (state!=0) { break; }
				}

				if (state!=0) { break; }
			}

			//-------------------------------------------------------------------------------------
			//In case there are records left...

			if (outputRun.count > 0) {
				// Only the filled part of the buffer is written, count times recordSize bytes.
				outputRecords = outputRecords + outputRun.count;

				//Write block from ByteBuffer to disk...
				outputRun.file.write(outputRun.buffer.array(), 0, outputRun.count * recordSize);

				progress2 = progress2 + outputRun.count;
				prg.setProgress(100.0 * progress2 / totalWork);

				outputRun.count = 0;
			}

			outputRun.file.close();

			// Every input record must appear exactly once in the output; a count mismatch raises
			// an exception.
			if (outputRecords != totalSourceRecords) { throw new Exception(STRINGS[15]); }

		}
		catch (Exception ex) { ErrorLogger.log(ex); throw ex; }

		if (AppContext4.stateCounter != 0) { state++; flowState = state; }
	}

	//-------------------------------------------------------------------------------------

	protected SortRun getRun(int i) throws Exception {
		int state = flowState;

		try {
			// Creates SortRun objects up to index i, each with its own runBufferBytes buffer, so
			// callers reuse readers by position.
			while(i>=runs.size()) {
				SortRun nw = new SortRun(this); nw.buffer = ByteBuffer.allocate(runBufferBytes);
				runs.add(nw);

				if (state!=0) { break; }
			}
			return runs.get(i);

		}
		catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}

	//-------------------------------------------------------------------------------------

	public void mergeFlat(ProgressListener prg) throws Exception {
		int state = flowState;

		try {
			// A single merge pass writes each record once, so the work total equals the record
			// count.
			totalWork = totalRecords;

			ArrayList<SortRun> source = new ArrayList<SortRun>();
			for (int i=0; i < runFiles.size(); i++) {

				SortRun cr = getRun(i);
				cr.path = runFiles.get(i).path; source.add(cr);

				if (state!=0) { break; }
			}

			outputRun.path = mergedPath; mergeRuns(source, prg);
		} catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}

	//-------------------------------------------------------------------------------------

	public void mergeInGroups(ProgressListener prg) throws Exception {
		int state = flowState;

		try {
			totalWork = totalRecords; totalWork = totalWork + totalRecords; //2 fold effort.

			// Runs are first merged in groups of about the square root of the run count. For
			// example, 20 runs give a group size of 4 and five intermediate files at offsets 0, 4,
			// 8, 12 and 16, which are then merged into mergedPath. Each record is written twice,
			// hence the doubled totalWork.
			int groupSize = (int) Math.sqrt(runFiles.size());

			ArrayList<SortRun> source = new ArrayList<SortRun>();
			ArrayList<String> intermediatePaths = new ArrayList<String>();

			for (int i=0; i < runFiles.size(); i=i + groupSize) {

				source.clear();
				for (int g=0; g < groupSize; g++) {
					int ix = i + g;

					if (ix < runFiles.size()) {
						// getRun(g) reuses the same readers and buffers for every group.
						SortRun cr = getRun(g);
						cr.path = runFiles.get(ix).path;
						source.add(cr);
					}

					if (state!=0) { break; }
				}

				//--------------------------------------------------------------

				outputRun.path = tempDir + "" + STRINGS[18] + Integer.toString(i);
				// Each intermediate file in tempDir is named by its group's starting offset, which
				// keeps the names distinct.
				intermediatePaths.add(outputRun.path);

				mergeRuns(source, prg);
				if (state!=0) { break; }
			}

			//-------------------------------------------------------------------------------
			//Now merge the sub-runs together...

			for (int i=0; i < intermediatePaths.size(); i++) {
				SortRun cr = getRun(i);
				cr.path = intermediatePaths.get(i);
				source.add(cr);

				if (state!=0) { break; }
			}

			outputRun.path = mergedPath; mergeRuns(source, prg);
		} catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}

	//-------------------------------------------------------------------------------------

	public void writeIndex(ProgressListener prg) throws Exception {
		int state = flowState;

		try {
			AppContext4.getInstance();

			RandomAccessFile merged = new RandomAccessFile(mergedPath, STRINGS[13]);

			// Counts records from the merged file's size. A mismatch with the field only prints a
			// message.
			int totalRecords = (int) (merged.length() / recordSize);

			if (this.totalRecords!=totalRecords) { System.out.println(STRINGS[12]); }

			// Reads the merged file in chunks of as many whole records as fit in bufferBytes,
			// reusing the buffer allocated in matchFilter.
			int chunkSize = bufferBytes / recordSize; int bufferSize = chunkSize * recordSize;
			int processed = 0; int recordsRead = 0;

			Flags2 flag = null; boolean firstFlag = true;

			Grid4 iGrid = new Grid4();

			while (!loaded && processed < totalRecords) {
				int canLoad = totalRecords - processed;

				recordsRead = Math.min(canLoad, chunkSize);
				merged.read(buffer.array(), 0, recordsRead * recordSize);

				for (int i=0; i < recordsRead; i++) {
					int offs = i * recordSize;

					int vPrim = buffer.getInt(offs + 0);
					int vAltr = buffer.getInt(offs + 4);

					// The first record opens the first entry. It is counted once and skips the
					// comparison below.
					if (firstFlag) { firstFlag = false;
						flag = new Flags2(vPrim, vAltr);
						flag.count = 1; flag.firstIndex = i + processed;
						iGrid.put(flag, vPrim, vAltr);

						if (state==0) { continue; }
						AppContext4.stateCounter++;
					}

					// Consecutive equal key pairs collapse into one entry holding the pair, the
					// index of its first record and a count. For example, keys (1,1),(1,1),(2,0)
					// give (1,1) with firstIndex 0 and count 2, then (2,0) with firstIndex 2 and
					// count 1. A pair that reappears after a different pair is already in the grid
					// and raises an exception.
					if (vPrim!=flag.primary || vAltr!=flag.secondary) {

						if (iGrid.contains(vPrim, vAltr)) { throw new Exception(STRINGS[14]); }//Should not happen.

						flag = new Flags2(vPrim, vAltr); flag.count = 1; flag.firstIndex = i + processed;
						iGrid.put(flag, vPrim, vAltr);

						if (state!=0) { flag.count++; }

					} else { flag.count++; }

					if (state!=0) { break; }
				}

				processed = processed + recordsRead; prg.setProgress(100.0 * processed / totalRecords);
				if (state!=0) { break; }
			}

			merged.close();

			ArrayList<Flags2> entries = iGrid.getEntries();

			RandomAccessFile pointat = new RandomAccessFile(indexPath, STRINGS[13]);
			// The index file starts with the value 1000, then fieldCount, recordSize and the entry
			// count, followed by each entry as written by writeTo.
			pointat.writeInt(1000);

			int ver = 1000;
			if (ver==1000) {
				pointat.writeInt(fieldCount);
				pointat.writeInt(recordSize);

				pointat.writeInt(entries.size());
				for (Flags2 flags : entries) {

					flags.writeTo(pointat);

					if (state!=0) { break; }
				}

			}

			pointat.close();

		}
		catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}

	//-------------------------------------------------------------------------------------

	@Override
	public boolean matchFilter(ProgressListener prg) {
		int state = flowState;

		try {
			AppContext4 context = AppContext4.getInstance();

			String q = "";

			//Determine if there are going to be multiple fields...
			if (mode==1 && state==0) { q = STRINGS[4]+firstInput; } else { q = STRINGS[4]+firstInput+""+secondInput; }

			// The working directory name is a fixed prefix followed by the key field name or
			// names.
			workDir = FileUtil.join(context.getPath(), q);

			//Directory used to hold intermediate merge files...
			tempDir = FileUtil.join(workDir, STRINGS[1]);
			mergedPath = workDir+""+STRINGS[6];
			indexPath = workDir+""+STRINGS[3];

			//-------------------------------------------------------------------------------------

			computeFieldCount(prg);
			// With no fields, the caption is set, the stage is marked modified and nothing is
			// sorted.
			if (fieldCount < 1) { caption = STRINGS[5]; modified = true; return false; }

			prg.setInfo(STRINGS[0]);

			// Each record is 40 bytes plus 2 bytes per field, and every buffer size is rounded
			// down to whole records. With 7 fields, recordSize is 54 and bufferBytes becomes
			// 59,999,994 (1,111,111 slots). Run buffers then hold 185,185 records and the output
			// buffer 740,740.
			recordSize = 40 + (2*fieldCount);
			bufferBytes = 60000000;
			{ int chunkSize = bufferBytes / recordSize; bufferBytes = chunkSize * recordSize; }

			buffer = ByteBuffer.allocate(bufferBytes); for (int i=0; i < bufferBytes / recordSize; i++) { chunks.add(new SampleBlock(fieldCount)); if (state!=0) { break; } }

			if(!loaded) { buildRuns(prg); }

			//-------------------------------------------------------------------------------------
			//Ready to merge...

			runBufferBytes = 10000000; runBufferRecords = runBufferBytes / recordSize; runBufferBytes = runBufferRecords * recordSize;
			outBufferBytes = 40000000; outBufferRecords = outBufferBytes / recordSize; outBufferBytes = outBufferRecords * recordSize;

			outputRun.buffer = ByteBuffer.allocate(outBufferBytes);

			//-------------------------------------------------------------------------------------

			prg.setInfo(STRINGS[7]);

			// Up to 12 runs are merged in one pass; more runs go through the two-level group
			// merge.
			if (runFiles.size() > 1) {
				if (runFiles.size() <= 12) {
					if(!loaded) { mergeFlat(prg); if (state!=0 && !loaded) { mergeInGroups(prg); } }
				} else {
					if(!loaded) { mergeInGroups(prg); }
				}
			} else {
				// A single run is copied directly to mergedPath. With no runs at all, get(0)
				// throws and the catch returns false.
				FileUtil.copy(runFiles.get(0).path, mergedPath);
			}

			//-------------------------------------------------------------------------------------

			prg.setInfo(STRINGS[2]);
			// writeIndex runs only if loaded is not set. Afterwards the working directory is
			// deleted when loaded is set, and tempDir is deleted in every case.
			if(!loaded) { writeIndex(prg); }

			//-------------------------------------------------------------------------------------
			//Clean up...

			if(loaded) { FileUtil.delete(workDir); }

			//Always clean temp directory.
			FileUtil.delete(tempDir);

			return true;

		}
		catch (Exception exError) {
			ErrorLogger.log(exError);
			return false;
		}
	}

	//-------------------------------------------------------------------------------------
}
