/*
 * Reads a sample count and start and end times from a properties file when constructed, and keeps
 * zeros when the file is missing or unreadable; refresh reads the same path again.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * The header file of a SampleLine's data: sample count and the start and end
 * time of the samples (a properties file with samples, start and end).
 */
public class Header {

	protected int sampleCount = 0;
	protected double start = 0.0;
	protected double end = 0.0;
	protected String path;

	public Header(String path) {
		this.path = path;
		try {
			File file = new File(path);
			// A missing file is not an error: the fields keep 0.
			if (!file.isFile()) {
				return;
			}
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(file);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			// A value that fails to parse is logged, and the values read before it stay set.
			this.sampleCount = Integer.parseInt(p.getProperty("samples", "0").trim());
			this.start = Double.parseDouble(p.getProperty("start", "0").trim());
			this.end = Double.parseDouble(p.getProperty("end", "0").trim());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Reads the header file again.
	public void refresh() {
		// Reading through a new Header reuses the constructor's rules, so if the file has gone,
		// all three values reset to 0.
		Header read = new Header(this.path);
		this.sampleCount = read.sampleCount;
		this.start = read.start;
		this.end = read.end;
	}

	public int getSampleCount() {
		return this.sampleCount;
	}

	public double getStart() {
		return this.start;
	}

	public double getEnd() {
		return this.end;
	}
}
