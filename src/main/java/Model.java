/*
 * Parses the model text into one array of doubles per non-blank line, keeping unreadable fields as
 * NaN so that the checks, not the parser, decide whether an entry is usable. isParameterValid and
 * validate judge entries by length, finite values and trace order. compute evaluates the two
 * linear functions of one source, and assignSources adds per-source columns to a Dataset and fills
 * each trace's header. Listeners are told after every importText, including the empty import done
 * for a missing file.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The calibration model: one parameter entry per calibration source, read
 * from and written to a text file with one entry a line ('#' starts a
 * comment). An entry holds, separated by blanks or commas:
 * first and last trace of the source, lower and upper reference value,
 * offset, scale, phase, amplitude, second phase, second amplitude, and the
 * three coefficients each of the backward and the forward function
 * (constant, times the first input, times the second input).
 */
public class Model {

	// When set, loops stop after their current pass.
	public static int loopGuard = 0;

	/**
	 * Values a valid entry holds: indices 0 to 9 are the range and parameters, 10 to 12 the
	 * backward coefficients, 13 to 15 the forward ones.
	 */
	protected static final int ENTRY_LENGTH = 16;

	// Results of the last compute().
	public double backwardResult;
	public double forwardResult;

	// Tells why validate() failed.
	public String errorMessage = "";

	/**
	 * Entry i belongs to source i+1 and entries keep file order, which validate requires to have
	 * increasing trace ranges.
	 */
	protected ArrayList<double[]> entries = new ArrayList<double[]>();
	protected ChangeNotifier notifier = new ChangeNotifier();
	/**
	 * Kept by setStore; nothing in this class reads it.
	 */
	protected Store store;

	public void load(String path) throws Exception {
		try {
			File file = new File(path);
			if (!file.isFile()) {
				// a model not saved yet has no sources
				this.importText(null);
				return;
			}
			// The whole file is read as UTF-8, the encoding save writes.
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			this.importText(text);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	/** Replaces the entries with those of the given model text. */
	public void importText(String text) {
		try {
			this.entries.clear();
			if (text != null) {
				for (String line : text.split("\\r?\\n")) {
					// Example: "1 10 # first" becomes "1 10"; a line holding only a comment
					// becomes empty and is skipped.
					int comment = line.indexOf('#');
					if (comment >= 0) {
						line = line.substring(0, comment);
					}
					line = line.trim();
					if (line.length() < 1) {
						continue;
					}
					// Splits on any run of blanks or commas, so "1, 2,3" gives three numbers; trim
					// removes leading blanks, but a leading comma still yields an empty first
					// field, which becomes NaN.
					String[] fields = line.split("[\\s,]+");
					double[] entry = new double[fields.length];
					for (int i = 0; i < fields.length; ++i) {
						try {
							entry[i] = Double.parseDouble(fields[i]);
						} catch (NumberFormatException ex) {
							// An unreadable field is kept as NaN rather than dropped, so later
							// fields keep their positions and isParameterValid rejects the entry.
							entry[i] = Double.NaN;
						}
					}
					this.entries.add(entry);
					if (loopGuard != 0) {
						break;
					}
				}
			}
			this.notifier.notifyListeners(this, null);
		} catch (Exception ex) {
			// Only logged: a failed import leaves whatever entries were added before the failure.
			ErrorLogger.log(ex);
		}
	}

	public void save(String path) throws Exception {
		try {
			// Creates or truncates the file. Comments and the original formatting are not kept:
			// each value is written by Double's toString, so 5 becomes "5.0", which importText
			// reads back as the same number.
			PrintWriter writer = new PrintWriter(path, "UTF-8");
			try {
				for (double[] entry : this.entries) {
					StringBuilder line = new StringBuilder();
					for (int i = 0; i < entry.length; ++i) {
						if (i > 0) {
							line.append(' ');
						}
						line.append(entry[i]);
					}
					writer.println(line);
				}
			} finally {
				writer.close();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void addListener(ChangeListener2 listener) {
		this.notifier.addListener(listener);
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public int getSourceCount() {
		return this.entries.size();
	}

	/**
	 * Same count as getSourceCount, since there is one parameter entry per source.
	 */
	public int getParameterCount() {
		return this.entries.size();
	}

	/** True if the entry (counted from 0) has all its values. */
	public boolean isParameterValid(int index) {
		if (index < 0 || index >= this.entries.size()) {
			return false;
		}
		double[] entry = this.entries.get(index);
		if (entry.length != ENTRY_LENGTH) {
			return false;
		}
		for (double value : entry) {
			if (Double.isNaN(value) || Double.isInfinite(value)) {
				return false;
			}
		}
		// An entry whose first trace is after its last is rejected; equal values make a one-trace
		// source.
		return entry[0] <= entry[1];
	}

	/** True if source (counted from 1) has a valid entry. */
	public boolean isDefined(int source) {
		return this.isParameterValid(source - 1);
	}

	/**
	 * Checks all entries; their trace ranges must follow each other without
	 * overlapping. Sets errorMessage when they do not.
	 */
	public boolean validate() {
		this.errorMessage = "";
		if (this.entries.isEmpty()) {
			this.errorMessage = "The model has no sources.";
			return false;
		}
		for (int i = 0; i < this.entries.size(); ++i) {
			if (!this.isParameterValid(i)) {
				this.errorMessage = "Source " + (i + 1) + " needs " + ENTRY_LENGTH + " numbers, first trace not after last.";
				return false;
			}
			// Ranges must strictly increase: if source 1 covers 0 to 99, source 2 must start at
			// 100 or later, and starting at 99 is reported as an overlap. Gaps between ranges are
			// allowed.
			if (i > 0 && this.entries.get(i)[0] <= this.entries.get(i - 1)[1]) {
				this.errorMessage = "Source " + (i + 1) + " overlaps source " + i + ".";
				return false;
			}
		}
		return true;
	}

	/**
	 * Computes the backward and forward functions of the source for the two
	 * inputs; false if the source is not defined.
	 */
	public boolean compute(int source, double first, double second) {
		if (!this.isDefined(source)) {
			return false;
		}
		double[] entry = this.entries.get(source - 1);
		// Example: coefficients 1, 2 and 3 with first 4 and second 5 give 1 + 8 + 15 = 24.
		this.backwardResult = entry[10] + entry[11] * first + entry[12] * second;
		this.forwardResult = entry[13] + entry[14] * first + entry[15] * second;
		return true;
	}

	/**
	 * Sets each trace's source (0 for none) in the Int column of the given
	 * name, and the source's reference, offset, scale and phase values in
	 * columns whose indices go to the dataset's per-source column arrays.
	 * The columns are in the section of the given name.
	 */
	public void assignSources(Dataset dataset, String name) throws Exception {
		try {
			RangeModel schema = dataset.getSchema();
			int sourceColumn = schema.addColumn(name, name, ColumnType.Int);
			// One slot more than the number of sources, so the arrays are indexed by source
			// number; slot 0 is not filled here.
			int n = this.entries.size() + 1;
			dataset.lowerRefColumns = new int[n];
			dataset.upperRefColumns = new int[n];
			dataset.offsetColumns = new int[n];
			dataset.averageColumns = new int[n];
			dataset.scaleColumns = new int[n];
			dataset.phaseColumns = new int[n];
			dataset.amplitudeColumns = new int[n];
			dataset.secondPhaseColumns = new int[n];
			dataset.secondAmplitudeColumns = new int[n];
			for (int s = 1; s < n; ++s) {
				dataset.lowerRefColumns[s] = schema.addColumn(name, name + s + "lower", ColumnType.Double);
				dataset.upperRefColumns[s] = schema.addColumn(name, name + s + "upper", ColumnType.Double);
				dataset.offsetColumns[s] = schema.addColumn(name, name + s + "offset", ColumnType.Double);
				dataset.averageColumns[s] = schema.addColumn(name, name + s + "average", ColumnType.Double);
				dataset.scaleColumns[s] = schema.addColumn(name, name + s + "scale", ColumnType.Double);
				dataset.phaseColumns[s] = schema.addColumn(name, name + s + "phase", ColumnType.Double);
				dataset.amplitudeColumns[s] = schema.addColumn(name, name + s + "amplitude", ColumnType.Double);
				dataset.secondPhaseColumns[s] = schema.addColumn(name, name + s + "phase2", ColumnType.Double);
				dataset.secondAmplitudeColumns[s] = schema.addColumn(name, name + s + "amplitude2", ColumnType.Double);
			}
			// Trace numbers count from 0 and are compared directly with each entry's first and
			// last trace.
			for (int t = 0; t < dataset.getTraceCount(); ++t) {
				Column values = dataset.getTrace(t).getHeader();
				int source = 0;
				for (int s = 1; s < n; ++s) {
					double[] entry = this.entries.get(s - 1);
					// Only valid entries can claim a trace, and the first matching source wins.
					if (this.isDefined(s) && t >= entry[0] && t <= entry[1]) {
						source = s;
						break;
					}
				}
				values.setInt(sourceColumn, source);
				// Every trace receives the values of every defined source, not only its own, so
				// each source's columns are filled on all traces.
				for (int s = 1; s < n; ++s) {
					if (!this.isDefined(s)) {
						continue;
					}
					double[] entry = this.entries.get(s - 1);
					values.setDouble(dataset.lowerRefColumns[s], entry[2]);
					values.setDouble(dataset.upperRefColumns[s], entry[3]);
					values.setDouble(dataset.offsetColumns[s], entry[4]);
					values.setDouble(dataset.scaleColumns[s], entry[5]);
					values.setDouble(dataset.phaseColumns[s], entry[6]);
					values.setDouble(dataset.amplitudeColumns[s], entry[7]);
					values.setDouble(dataset.secondPhaseColumns[s], entry[8]);
					values.setDouble(dataset.secondAmplitudeColumns[s], entry[9]);
				}
				if (loopGuard != 0) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Rethrown after logging, so the caller sees that the dataset may be only partly
			// filled.
			throw ex;
		}
	}
}
