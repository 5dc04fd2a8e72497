/*
 * Reads trace data out of a SEG-Y file on disk. open must run first: it reads the 400-byte binary
 * header at offset 3200 into the SegyHeaderModel and derives the trace count from the file length.
 * read then opens the file again and seeks to each requested trace at 3600 plus its number times
 * the record length. It decodes the 240-byte trace header through the attached Controller and
 * converts the samples by the header's sample format and byte order. Each call opens and closes
 * the file itself, so nothing stays open between calls.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

// A SEG-Y file: a 3600 byte file header (text and binary), then traces of a fixed record
// length (a 240 byte trace header and the samples). Traces are read into a Dataset, their
// headers decoded by the attached header layout (Controller).
public class BlockFile {

    protected String path = "";
    protected String name = "";
    protected boolean open = false;
    protected SegyHeaderModel header = new SegyHeaderModel();
    protected int traceCount = 0;
    protected Controller controller = new Controller();
    protected FixedColumn settings = new FixedColumn();

    // Reads the file header; the file is open if that worked.
    public void open(String path) {
        this.path = path;
        this.name = new File(path).getName();
        // Reset before reading, so a failed open leaves the object closed with no traces.
        this.open = false;
        this.traceCount = 0;
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                byte[] binary = new byte[400];
                // Skips the 3200-byte text header; only the binary header is read.
                file.seek(3200);
                file.readFully(binary);
                header.loadHeader(binary);
                if (header.isValid() && header.bytesPerTrace > 0) {
                    // Counts whole records after the 3600-byte header and drops a partial last
                    // one; for example, 3600 + 10 × 1240 + 100 bytes at 1240 bytes per trace gives
                    // 10.
                    traceCount = (int) ((file.length() - 3600) / header.bytesPerTrace);
                }
                // Set even when the header is not valid; traceCount then stays 0 and isValid
                // reports false.
                open = true;
            } finally {
                file.close();
            }
        } catch (Exception ex) {
            // Failures are logged, not thrown, so callers check isOpen.
            ErrorLogger.log(ex);
        }
    }

    public boolean isOpen() {
        return open;
    }

    // Open, with a binary header of a known sample format.
    public boolean isValid() {
        return open && header.isValid();
    }

    public boolean isReadable() {
        // Checks the path at call time, whether or not open succeeded.
        return new File(path).canRead();
    }

    public SegyHeaderModel getHeader() {
        return header;
    }

    // The setting of the file whose value ProjectPanel hands to the header layout with a chosen
    // header entry. Nothing in the program shows more of it than its value.
    public FixedColumn getSettings() {
        return settings;
    }

    public String getFilePath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Bytes per trace: the trace header and the samples.
    public int getRecordLength() {
        return header.bytesPerTrace;
    }

    public int getTraceCount() {
        return traceCount;
    }

    // The header layout used to decode trace headers.
    public void attach(Controller controller) {
        this.controller = controller;
    }

    // Appends the traces of the given numbers (the first count of them; numbers past the end are
    // skipped) to the dataset: their headers decoded into the schema (whose columns are added
    // first when withSchema is set) and, when withSamples is set, their samples.
    public void read(Dataset dataset, int[] rows, int count, boolean withSchema, boolean withSamples) throws Exception {
        // Schema columns are configured before any header is decoded into them.
        if (withSchema) controller.configure(dataset.getSchema());
        int length = getRecordLength();
        // One buffer serves every trace; it takes the byte order from the binary header so that
        // multi-byte values decode correctly.
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(header.byteOrder);
        // This array is also reused for every trace.
        float[] samples = new float[header.samplesPerTrace];
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            // count must not exceed rows.length.
            for (int i = 0; i < count; i++) {
                if (rows[i] < 0 || rows[i] >= traceCount) continue;
                // Long arithmetic keeps offsets beyond the int range from overflowing.
                file.seek(3600L + (long) rows[i] * length);
                // The absolute get calls ignore the buffer's position, so no clear or flip is
                // needed between traces.
                file.readFully(buffer.array(), 0, length);
                Trace trace = dataset.addTrace();
                controller.decode(buffer, 0, trace.getHeader());
                // Without samples the trace is still added, with its header decoded.
                if (!withSamples) continue;
                // Sample s starts after the 240-byte trace header at s × bytesPerSample; with
                // 4-byte samples, sample 2 starts at byte 248.
                for (int s = 0; s < samples.length; s++) samples[s] = sampleAt(buffer, 240 + s * header.bytesPerSample);
                trace.getSamples().setSamples(samples, samples.length);
                trace.getSamples().setSampleInterval(header.sampleIntervalMs);
            }
        } finally {
            file.close();
        }
    }

    /**
     * Reads one sample at an absolute offset as a float; IBM floats go through
     * Controller.ibmToDouble, and any format not listed is read as an IEEE float.
     */
    protected float sampleAt(ByteBuffer buffer, int at) {
        switch (header.format) {
            case IbmFloat:
                return (float) Controller.ibmToDouble(buffer.getInt(at));
            case Int32:
                return buffer.getInt(at);
            case Int16:
                return buffer.getShort(at);
            case Int8:
                return buffer.get(at);
            default:
                return buffer.getFloat(at);
        }
    }
}
