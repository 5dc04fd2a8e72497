/*
 * Writes a store file as a 24-byte header followed by raw trace records, and reads back its first
 * field. open must come before write. It closes any earlier file, truncates the path and writes
 * the header; write then appends records, and close releases the file. isReady and getParameter
 * read the path afresh and need no open file.
 */
import java.io.File;
import java.io.RandomAccessFile;

/**
 * The file a SampleLine writes its point records to: a header (the
 * parameter it was written for, record header size, record size, sample
 * interval, sample count) followed by the records.
 */
public class SampleStore {

	protected String path;
	protected RandomAccessFile file;

	public SampleStore(String path) {
		this.path = path;
	}

	/** Starts a new store file for the given parameter. */
	public void open(double parameter, int headerSize, int recordSize, float interval, int sampleCount) throws Exception {
		this.close();
		this.file = new RandomAccessFile(this.path, "rw");
		// Truncating drops the records of an earlier run, so the file holds only this header and
		// what is written after it.
		this.file.setLength(0L);
		this.file.writeDouble(parameter);
		this.file.writeInt(headerSize);
		this.file.writeInt(recordSize);
		this.file.writeFloat(interval);
		this.file.writeInt(sampleCount);
	}

	/** Appends the raw records of the dataset's traces. */
	public void write(Dataset dataset) throws Exception {
		for (int i = 0; i < dataset.getTraceCount(); ++i) {
			Trace trace = dataset.getTrace(i);
			if (trace.rawRecord != null) {
				// Writes the whole backing array up to its capacity, whatever the buffer's
				// position or limit.
				this.file.write(trace.rawRecord.array(), 0, trace.rawRecord.capacity());
			}
		}
	}

	public void close() throws Exception {
		if (this.file != null) {
			this.file.close();
			this.file = null;
		}
	}

	/** True once a store file with its header exists. */
	public boolean isReady() {
		File f = new File(this.path);
		// 24 is the header size: 8 bytes for the double plus four 4-byte fields.
		return f.isFile() && f.length() >= 24;
	}

	/** The parameter the store file was written for. */
	public double getParameter() throws Exception {
		RandomAccessFile in = new RandomAccessFile(this.path, "r");
		try {
			return in.readDouble();
		} finally {
			in.close();
		}
	}
}
