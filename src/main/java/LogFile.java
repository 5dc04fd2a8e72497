import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

/**
 * Content of a log file stored as text line by line in a list.
 */
public class LogFile {
	/**
	 * Location of the log file, if any.
	 */
	protected String path;

	/**
	 * One text line per index.
	 */
	protected ArrayList<String> lines;

	/**
	 * Texts of this class, stored masked.
	 */
	private static final String[] STRINGS = {
		unmask(""), unmask("")
	};

	/**
	 * Removes the XOR mask from a stored text.
	 * 
	 * @param masked stored text
	 * @return plain text
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Load an existing log file from disk.
	 * 
	 * @param path to the file
	 */
	public LogFile(String path) {
		lines = new ArrayList<String>();

		try {
			this.path = path;
			if (!FileUtil.exists(this.path))
				return;
			
			BufferedReader r = new BufferedReader(new FileReader(this.path));

			String s = r.readLine();
			while (s != null) {
				lines.add(s);

				s = r.readLine();
			}
			r.close();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Copy the lines of the log file to the list model.
	 * 
	 * @param dest list model to receive lines
	 */
	public void fillModel(DefaultListModel<String> dest) {
		try {
			dest.clear();

			for (String s : lines)
				dest.addElement(s);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Return the path to the log file.
	 * 
	 * @return path to the log file
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Add this line as-is.
	 * 
	 * @param line new log file content
	 */
	public void addLine(String line) {
		try {
			lines.add(line);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Add this line with the current time-stamp.
	 * 
	 * @param line to be remembered
	 */
	public void addTimestamped(String line) {
		try {
			String dt = (new Date()).toString();
			lines.add(dt + STRINGS[0] + line);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Add a text line with the current time-stamp preceded by a session marker line.
	 * 
	 * @param line to be remembered
	 */
	public void addSession(String line) {
		try {
			String dt = (new Date()).toString();
			line = dt + STRINGS[0] + line;

			lines.add(STRINGS[1]);
			lines.add(line);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Write all text lines currently remembered in the file.
	 */
	public void save() {
		try {
			BufferedWriter w = new BufferedWriter(new FileWriter(path));

			for (String l : lines) {
				w.write(l);
				w.newLine();
			}
			w.close();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
