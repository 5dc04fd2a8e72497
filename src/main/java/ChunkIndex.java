/*
 * Indexes chunks of a dataset kept in three files under one base path: a block file read through
 * BlockFile, a header of IndexEntry records, and a data file of 4-byte values. The constructor
 * stores each header entry in a Grid4 under its offsetX/offsetY pair, and only after that sets
 * loaded. loadChunk finds an entry by those offsets and reads its consecutive rows from the block
 * file into a Dataset. It then copies one int per trace from the data file into a new integer
 * header column.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ChunkIndex {
  private static final String[] STRINGS;

  static {
    String[] encoded = { "", "", "", "", "", "" };
    STRINGS = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      STRINGS[i] = decode(encoded[i]);
  }

  // Reverses the XOR encoding of the string table
  private static String decode(String s) {
    // Each character is XORed with a key chosen by its position modulo 5, so the keys repeat every
    // five characters.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 113;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public boolean getLoaded() { return loaded; }

  public ChunkIndex(String basePath) {
    boolean debugMode = ChunkConfig.debugMode;
    try {
      this.basePath = basePath;

      mapPath = this.basePath + "" + STRINGS[3];
      headerPath = this.basePath + "" + STRINGS[2];
      dataPath = this.basePath + "" + STRINGS[1];

      // If any file is missing, the constructor returns before reading anything, so loaded stays
      // false and hasChunk answers false for any offsets.
      if (!FileUtil.exists(mapPath)) {
        // Map not available
        return;
      }

      if (!FileUtil.exists(headerPath)) {
        // Index header not available
        return;
      }

      if (!FileUtil.exists(dataPath)) {
        // Data not available
        return;
      }


      map.open(mapPath);
      if (!map.isValid())
        return;

      // Read headers
      RandomAccessFile headerFile = new RandomAccessFile(headerPath, STRINGS[0]);
      // The header is an int that must equal 1000, then an int chunk count, then that many
      // IndexEntry records, each read from the current file position.
      int magic = headerFile.readInt();
      if (magic == 1000) {
        int chunkCount = headerFile.readInt();
        for (int i = 0; i < chunkCount; i++) {
          chunks.add(new IndexEntry(headerFile));
          if (debugMode)
            break;
        }
        if (!debugMode) {
          headerFile.close();

          // Build chunk-element reference maps
          for (IndexEntry e : chunks) {
            cache.put(e, e.offsetX, e.offsetY);
            if (debugMode)
              break;
          }

          loaded = true;
          return;
        }
      }
      // Reached when the magic value differs from 1000 or debugMode is on, and in both cases
      // loaded stays false.
      headerFile.close();
    }
    catch (Exception ex) {
      ErrorLog.report(ex);
    }
  }

  public void loadChunk(Dataset data, int offsetX, int offsetY) {
    boolean debugMode = ChunkConfig.debugMode;
    try {
      if (!hasChunk(offsetX, offsetY))
        return;

      IndexEntry ie = cache.get(offsetX, offsetY);

      try {
        // The reused array grows with 100 spare slots, so it is reallocated only for a chunk
        // larger than any seen before.
        if (rowIndices.length < ie.rowCount)
          rowIndices = new int[ie.rowCount + 100];
      }
      catch (Exception ex) {
        throw ex;
      }

      for (int i = 0; i < ie.rowCount; i++) {
        // Rows are contiguous: firstRow 50 with rowCount 3 gives indices 50, 51, 52.
        rowIndices[i] = i + ie.firstRow;
        if (debugMode)
          break;
      }

      // Load elements
      map.read(data, rowIndices, ie.rowCount, false, true);

      // load data chunk
      ByteBuffer chunkData = Buffers.allocate(0, 1000 + (ie.rowCount) * 4);

      RandomAccessFile chunkFile = new RandomAccessFile(dataPath, STRINGS[0]);
      // The data file holds one 4-byte value per row, so that example seeks to byte 200 and reads
      // 12 bytes.
      chunkFile.seek(ie.firstRow * 4);
      chunkFile.read(chunkData.array(), 0, ie.rowCount * 4);
      chunkFile.close();

      int columnIndex = data.getSchema().addColumn(STRINGS[5], STRINGS[4], ColumnType.Int);

      for (int i = 0; i < data.getTraceCount(); i++) {
        // The i-th trace of data receives the value at byte i*4 of the buffer.
        int age = chunkData.getInt(i * 4);
        data.getTrace(i).getHeader().setInt(columnIndex, age);
        if (debugMode)
          break;
      }
    }
    catch (Exception ex) {
      ErrorLog.report(ex);
    }
  }

  public boolean hasChunk(int offsetX, int offsetY) {
    try {
      return cache.contains(offsetX, offsetY);
    }
    catch (Exception ex) {
      ErrorLog.report(ex);
      return false;
    }
  }

  protected String basePath = "";
  protected String mapPath = "";
  protected String headerPath = "";
  protected String dataPath = "";
  protected boolean loaded = false;
  protected BlockFile map = new BlockFile();
  protected int[] rowIndices = new int[200];
  protected Grid4<IndexEntry> cache = new Grid4<IndexEntry>();
  protected ArrayList<IndexEntry> chunks = new ArrayList<IndexEntry>();
}
