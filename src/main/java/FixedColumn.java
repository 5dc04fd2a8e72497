public class FixedColumn {
	public int index = 0;

	protected String prefix = "", suffix = "";
	public ColumnType dataType = ColumnType.Int;
	public ByteOrder2 byteOrder = ByteOrder2.None;
	public int precision = 0;
	public ColumnType inputType = ColumnType.Int;
	public String name=strings[12];
	public String unit = strings[12];
	public ColumnType outputType = ColumnType.Int;
	public int offset = 0;
	public boolean signed = false;
	public boolean enabled = true;
	private static final String[] strings;
	public double value;
	
	// decodes the string table
	static {
		String[] result = new String[14];
		String[] target = result;
		int slot = 0;
		String encoded = "";
		int state = -1;
		decode: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 126;
							break;
						case 1:
							key = 113;
							break;
						case 2:
							key = 95;
							break;
						case 3:
							key = 90;
							break;
						default:
							key = 88;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					done = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[slot] = value;
						target = result;
						slot = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						target[slot] = value;
						target = result;
						slot = 3;
						encoded = "";
						state = 2;
						continue decode;
					case 2:
						target[slot] = value;
						target = result;
						slot = 4;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						target[slot] = value;
						target = result;
						slot = 5;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						target[slot] = value;
						target = result;
						slot = 6;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						target[slot] = value;
						target = result;
						slot = 7;
						encoded = "";
						state = 6;
						continue decode;
					case 6:
						target[slot] = value;
						target = result;
						slot = 8;
						encoded = "";
						state = 7;
						continue decode;
					case 7:
						target[slot] = value;
						target = result;
						slot = 9;
						encoded = "";
						state = 8;
						continue decode;
					case 8:
						target[slot] = value;
						target = result;
						slot = 10;
						encoded = "";
						state = 9;
						continue decode;
					case 9:
						target[slot] = value;
						target = result;
						slot = 11;
						encoded = "";
						state = 10;
						continue decode;
					case 10:
						target[slot] = value;
						target = result;
						slot = 12;
						encoded = "";
						state = 11;
						continue decode;
					case 11:
						target[slot] = value;
						target = result;
						slot = 13;
						encoded = "";
						state = 12;
						continue decode;
					case 12:
						target[slot] = value;
						strings = result;
						break decode;
					default:
						target[slot] = value;
						target = result;
						slot = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				done = 0;
			}
		}
	}

	public void writeTo(byte[] record, int offset) {
		boolean earlyExit = RuntimeFlags.earlyExit;
		int i, s;
		String defname;

		try {
			// clear name block
			i = 0;
			while (i < 40) {
				record[offset + i] = (byte)' ';
				if (earlyExit)
					break;
				++i;
			}

			// write name
			defname = this.name;
			if (this.name.equalsIgnoreCase(strings[5]))
				defname = strings[0];
			if (this.name.equalsIgnoreCase(strings[6]))
				defname = strings[9];
			if (this.name.equalsIgnoreCase(strings[8]))
				defname = strings[2];
			if (this.name.equalsIgnoreCase(strings[11]))
				defname = strings[3];
			byte[] bits = defname.getBytes();
			i = 0;
			while (i < bits.length) {
				record[offset + i] = bits[i];
				if (earlyExit)
					break;
				++i;
			}
			offset += 4;
			record[offset - 1] = (byte)' ';

			// write units
			bits = this.unit.getBytes();
			i = 0;
			while (i < bits.length) {
				record[offset + i] = bits[i];
				if (earlyExit)
					break;
				++i;
			}
			offset += 22;
			record[offset - 1] = (byte)' ';

			// write index + 1
			s = index + 1;
			defname = Integer.toString(s);
			bits = defname.getBytes();
			i = 0;
			while (i < bits.length) {
				record[offset + i] = bits[i];
				if (earlyExit)
					break;
				++i;
			}
			offset += 5;

			// write data type
			if (this.dataType == ColumnType.Int)
				defname = strings[1];
			if (this.dataType == ColumnType.Float)
				defname = strings[4];
			if (this.dataType == ColumnType.Short)
				defname = strings[10];
			if (this.dataType == ColumnType.FloatIBM)
				defname = strings[7];
			bits = defname.getBytes();
			i = 0;
			while (i < bits.length) {
				record[offset + i] = bits[i];
				if (earlyExit)
					break;
				++i;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String toString() {
		try {
			return String.format(strings[13], this.name, this.unit);
		} catch (Exception ex) {
			return strings[12];
		}
	}
}
