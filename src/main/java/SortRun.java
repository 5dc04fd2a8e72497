import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SortRun {

	//-------------------------------------------------------------------------------------
	//One sorted run on disk, read back chunk by chunk during a merge...

	public String path;
	public RandomAccessFile file;

	public int totalRecords;

	public ByteBuffer buffer;
	public int chunkRecords; //Records in current buffer.

	public int readPos;
	public int consumed;

	//------------------------------------------------------------

	final ExternalSorter owner;

	//Encoded file access mode, decoded once when the class is loaded.
	private static final String FILE_MODE;

	static {
		FILE_MODE = decode("");
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int n=0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0: key = 102; break;
				case 1: key = 30; break;
				case 2: key = 70; break;
				case 3: key = 76; break;
				default: key = 54; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	protected SortRun(ExternalSorter owner) { this.owner = owner; }

	public void fillBuffer() {

		try {
			readPos = 0;
			// Remaining records in THIS run...
			chunkRecords = totalRecords - consumed;

			chunkRecords = Math.min(chunkRecords, owner.runBufferRecords);
			if (chunkRecords < 1) { return; }

			//Read the next chunk of the run into the buffer.
			file = new RandomAccessFile(path, FILE_MODE);
			file.seek(consumed * owner.recordSize);
			file.read(buffer.array(), 0, chunkRecords * owner.recordSize);
			file.close();

			consumed = consumed + chunkRecords;

		} catch (Exception ex) {
			ErrorLogger.log(ex);

			//A failure with the file presumably means that the run is exhausted...
			//Drop the run...

			chunkRecords = 0;
		}
	}

	//-------------------------------------------------------------------------------------
}
