import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Content of an exception's stack trace for visual display in a table.
 */
public class StackTraceTableModel extends AbstractTableModel {
	/**
	 * Time at which this model was created.
	 */
	public String time;

	/**
	 * Exception being displayed.
	 */
	public Exception exception;

	/**
	 * The actual java stack trace.
	 */
	protected StackTraceElement[] trace;

	/**
	 * Texts of this class, stored masked.
	 */
	private static final String[] STRINGS = {
		unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("")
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
					key = 99;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Create the table representation for this exception.
	 * 
	 * @param e with stack trace to display in this table
	 */
	public StackTraceTableModel(Exception e) {
		try {
			exception = e;
			time = (new Date()).toString();
			trace = e.getStackTrace();
		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	/**
	 * Java stack trace content.
	 * 
	 * @return java exception content
	 */
	public StackTraceElement[] getTrace() {
		return trace;
	}

	@Override
	public int getRowCount() {
		if (trace == null)
			return 0;
		else
			return trace.length;
	}

	@Override
	public int getColumnCount() {
		if (trace == null)
			return 0;
		else
			return 4;
	}

	@Override
	public Object getValueAt(int row, int column) {
		try {
			if (trace == null)
				return "";

			if (row < 0 || row >= getRowCount())
				return "";

			if (column < 0 || column >= 4)
				return "";

			if (column == 0)
				return trace[row].getClassName();
			else if (column == 1)
				return trace[row].getFileName();
			else if (column == 2)
				return Integer.toString(trace[row].getLineNumber());
			else if (column == 3)
				return trace[row].getMethodName();
			else
				return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String getColumnName(int column) {
		try {
			if (column == 0)
				return STRINGS[1];
			else if (column == 1)
				return STRINGS[0];
			else if (column == 2)
				return STRINGS[3];
			else if (column == 3)
				return STRINGS[5];
			else
				return STRINGS[2];
		} catch (Exception e) {
			e.printStackTrace();
			return STRINGS[4];
		}
	}
}
