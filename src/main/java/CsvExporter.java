/*
 * Exports the application's current data table to a delimited text file as one pipeline stage.
 * matchFilter creates the output folder under the context path and then hands over to writeCsv.
 * writeCsv writes a header row of column names, then one line per table row, and reports progress
 * to the listener as it goes. On an exception, both methods log it, copy its message into caption,
 * set modified and return false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter extends PipelineStage {

	//	////////////////////////////////////////////////////////////////////

	public CsvExporter() {
		int flag = RuntimeFlags.mode;
		enabled = true;
		typeName = STRINGS[0];
		cancelled = false;

		version = 512;

		if (flag != 0) ++AppContext4.counter;
	}

	@Override
	protected void onChanged() {}


	// ////////////////////////////////////////////////////////////////////

	protected boolean writeCsv(ProgressListener ll) {
		int flag = RuntimeFlags.mode;
		try {
			ll.setWarning(STRINGS[3]);

			AppContext4 context = AppContext4.getInstance();
			DataTable table = context.getTable();


			String dir = FileUtil.join(context.getPath(), STRINGS[2]);
			String fp = dir + "" + STRINGS[1];
			BufferedWriter writer = new BufferedWriter(new FileWriter(fp));

			// header line
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (i >= 1) writer.write(STRINGS[4]);
				writer.write(table.getColumnName(i));
				if (flag != 0) break;
			}
			writer.newLine();

			for (int row = 0; row < table.getRowCount(); row++) {
				for (int col = 0; col < table.getColumnCount(); col++) {
					if (col >= 1) writer.write(STRINGS[4]);
					String text = table.getText(row, col);
					// A cell that contains the separator, a quote or a line break is wrapped in
					// quotes, and each inner quote is doubled, so a"b is written as "a""b".
					if (text.contains(STRINGS[4]) || text.contains("\"") || text.contains("\n") || text.contains("\r"))
						text = "\"" + text.replace("\"", "\"\"") + "\"";
					writer.write(text);
					if (flag != 0) break;
				}
				writer.newLine();

				// Progress is sent at rows 0, 1000, 2000 and so on. Dividing by rowCount+1 keeps
				// the value under 100 and avoids division by zero; for example, row 1000 of 4000
				// gives 100000/4001, about 24.99.
				if ((row % 1000) == 0) {
					double progress = (100.0*row) / (table.getRowCount()+1L);
					ll.setProgress(progress);
				}
				if (flag != 0) break;
			}
			writer.close();

			return true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			caption = e.getMessage();
			modified = true;
			return false;
		}
	}


	@Override
	public boolean matchFilter(ProgressListener ll) {
		try {
			AppContext4 context = AppContext4.getInstance();
			context.getTable();


			// The folder is created here so that the FileWriter opened later in writeCsv has a
			// directory to write into.
			FileUtil.makeDirs(context.getPath() + "" + STRINGS[2]);
			String dir = FileUtil.join(context.getPath(), STRINGS[2]);
			String fp = dir + "" + STRINGS[5];

			return writeCsv(ll);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			caption = e.getMessage();
			modified = true;
			return false;
		}
	}



	private static final String[] STRINGS = new String[6];
	static {
		// scrambled string literals, decoded once at class load
		String[] scrambled = { "", "", "", "", "", "" };
		for (int n = 0; n < scrambled.length; n++) {
			STRINGS[n] = unscramble(scrambled[n]);
		}
	}

	/**
	 * Each char is XORed with a key picked by its position modulo 5, so position 5 reuses the
	 * first key; the guard skips the loop when the array is empty.
	 */
	private static String unscramble(String s) {
		char[] cs = s.toCharArray();
		int n = 0;
		if (cs.length > 0) do {
			int key;
			switch (n % 5) {
				case 0: key = 64; break;
				case 1: key = 53; break;
				case 2: key = 80; break;
				case 3: key = 81; break;
				default: key = 101; break;
			}
			cs[n] = (char) (cs[n] ^ key);
			n++;
		} while (n < cs.length);
		return new String(cs).intern();
	}
}
