/*
 * Stores a named list of text lines as a field in which every typed accessor goes through the
 * string slots: setters format the value with the wrapper class's toString and call setString, and
 * getters parse what getString returns. Reads and writes past the end grow the list through
 * ensureSize. writeTo and readFrom share one binary layout: marker, version, name, item count,
 * then each item as UTF. Exceptions are logged through ErrorLog and rethrown, except in removeAt,
 * sortItems, copy and getDouble.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TextListField extends AbstractField {
	/**
	 * One content line per index.
	 */
	protected ArrayList<String> items = new ArrayList<String>();

	/**
	 * Texts of this class, stored masked.
	 */
	private static final String[] STRINGS = {
		unmask(""), unmask(""), unmask(""), unmask("")
	};

	/**
	 * Removes the XOR mask from a stored text.
	 * 
	 * @param masked stored text
	 * @return plain text
	 */
	private static String unmask(String masked) {
		// XORs each character with one of five keys chosen by its position modulo 5; running the
		// same pass again restores the input, and the result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Leaves name unset and does not call prepare, unlike the named constructors.
	 */
	public TextListField() {
	}

	@Override
	public String getTypeName() {
		return STRINGS[0];
	}
	
	/**
	 * Create an empty text-list with this name.
	 * 
	 * @param name must not be empty
	 * @throws Exception if name is empty
	 */
	public TextListField(String name) throws Exception {
		try {
			// name.length() also throws on a null name, so that case is logged and rethrown as
			// well.
			if (name.length() < 1)
				throw new Exception(STRINGS[1]);
			this.name = name;
			prepare();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	/**
	 * Create a text-list with this name and a slot for each index from zero to count minus one.
	 * 
	 * @param name must not be empty
	 * @param count number of empty slots to create
	 * @throws Exception if name is empty
	 */
	public TextListField(String name, int count) throws Exception {
		try {
			if (name.length() < 1)
				throw new Exception(STRINGS[1]);
			
			this.name = name;
			
			// Each slot starts as an empty string; a zero or negative count creates no slots.
			for (int i = 0; i < count; ++i)
				items.add("");
			
			prepare();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void removeAt(int index) {
		try {
			items.remove(index);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void sortItems(int direction) {
		try {
			// A null comparator sorts in natural String order. Any negative direction reverses it,
			// while zero and positive values both sort ascending.
			Collections.sort(items, direction < 0 ? Collections.reverseOrder() : null);
			modified = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void writeTo(RandomAccessFile file) throws Exception {
		try {
			// file marker and format version
			file.writeInt( 92876464 );
			file.writeInt( 1000 );
			
			file.writeUTF( name );
			
			// The count comes before the items so readFrom knows how many UTF strings follow.
			file.writeInt( items.size() );
			for (int i = 0; i < items.size(); ++i)
				file.writeUTF( items.get(i) );
			
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void readFrom(RandomAccessFile file) throws Exception {
		try {
			// Clearing first means a read that fails midway leaves only the items read so far, and
			// name may already be replaced.
			items.clear();
			
			int marker = file.readInt();
			if (marker != 92876464)
				throw new Exception(STRINGS[3]);
			
			int version = file.readInt();
			if (version != 1000)
				throw new Exception(STRINGS[2]);
			
			name = file.readUTF();
			
			int n = file.readInt();
			for (int i = 0; i < n; ++i)
				items.add( file.readUTF() );
			
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public AbstractField copy() {
		try {
			// Building the copy with the current size creates its slots in advance, so each
			// setString below replaces a slot instead of growing the list. Any failure returns
			// null instead of throwing.
			TextListField copy = new TextListField(name, items.size());
			
			for (int i = 0; i < items.size(); ++i)
				copy.setString(i, items.get(i));
			
			copy.prepare();
			return copy;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	@Override
	public ColumnType getType() {
		return ColumnType.Text;
	}

	/**
	 * Append empty items until a slot at index can be set.
	 * 
	 * @param index zero-based index to ensure
	 * @throws Exception if we cannot append lines
	 */
	protected void ensureSize(int index) throws Exception {
		try {
			if (index < items.size())
				return;
			
			// Grows past the requested index by a margin of five. With three items and index 7, n
			// is 7-3+5 = 9, which gives twelve slots, so indexes 8 to 11 are ready for later
			// writes.
			int n = index - items.size() + 5;
			
			for (int i = 0; i < n; ++i)
				items.add("");
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setBoolean(int index, boolean value) throws Exception {
		try {
			setString(index, Boolean.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public boolean getBoolean(int index) throws Exception {
		try {
			return Boolean.parseBoolean( getString(index) );
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setLong(int index, long value) throws Exception {
		try {
			setString(index, Long.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public long getLong(int index) throws Exception {
		try {
			return Long.parseLong( getString(index) );
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setInt(int index, int value) throws Exception {
		try {
			setString(index, Integer.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public int getInt(int index) throws Exception {
		try {
			return Integer.parseInt( getString(index) );
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setFloat(int index, float value) throws Exception {
		try {
			setString(index, Float.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public float getFloat(int index) throws Exception {
		try {
			return Float.parseFloat( getString(index) );
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setDouble(int index, double value) throws Exception {
		try {
			setString(index, Double.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public double getDouble(int index) throws Exception {
		try {
			return Double.parseDouble( getString(index) );
		} catch (Exception e) {
			// An empty or unparsable slot yields -9999 and, unlike the other getters, is not
			// logged.
			return -9999;
		}
	}

	@Override
	public void setString(int index, String value) throws Exception {
		try {
			// ensureSize must run first so items.set has a slot at index; markChanged then
			// receives that same index.
			ensureSize(index);
			items.set(index, value);
			markChanged(index);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public String getFormatted(int index, int width) throws Exception {
		// width is not used; the raw slot text is returned.
		return getString(index);
	}
	
	@Override
	public String getString(int index) throws Exception { 
		try {
			// Reading also grows the list, so a read past the end returns an empty string and
			// leaves the list larger.
			ensureSize(index);
			return items.get(index); 
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	
	
}
