/*
 * Keeps a per-directory metadata store and builds lookup indexes that link rows of three data
 * tables. The constructor reads the store from a cache file under the work directory; the
 * key/value accessors add a suffix to each key, and the put methods write the store back at once.
 * Callers fill tables, then call load(), which picks the three tables by their static names,
 * checks tableV's columns, and runs parseIndexes to map tableT rows by a composite key and group
 * tableV rows into pieces. checkPiece then uses those pieces to count, in missCount, positions
 * that no record covers.
 */
import java.nio.ByteBuffer;
import java.util.HashMap;

public class TileCache
{
	public static String tableNameT;
	public static String tableNameU;
	public static String tableNameV;

	protected boolean ready = false;
	protected String basePath;
	protected String directory;
	protected String cacheFile;

	protected MetadataWriter store = new MetadataWriter();
	/**
	 * Filled by callers and read by load() under the three static table names.
	 */
	public HashMap<String, DataTable> tables = new HashMap<String, DataTable>();
	/**
	 * One IndexFile per path, created on first request by getWebCache and reused afterwards.
	 */
	protected HashMap<String, IndexFile> webCache = new HashMap<String, IndexFile>();
	/**
	 * Pieces keyed by a tableV column value; each lists the tableV rows attached to it.
	 */
	protected Grid4<Piece> pieces = new Grid4<Piece>();
	/**
	 * Maps a key triple (optional value, B value, flag value) to the tableT row index that holds
	 * it.
	 */
	protected Grid4<Integer> indexes = new Grid4<Integer>();

	protected DataTable tableT = null;
	protected DataTable tableU = null;
	protected DataTable tableV = null;
	public String errorMessage = "";

	protected boolean hasOptionalA = false;
	protected boolean hasFlag = false;
	protected boolean unusedFlagZ = false;
	protected boolean unusedFlagA = false;

	/**
	 * Column positions set by parseIndexes: B, C and D in tableT, with E, F and G their
	 * counterparts in tableV in the same order.
	 */
	protected int colKeyB;
	protected int colKeyC;
	protected int colKeyD;
	protected int colKeyE;
	protected int colKeyF;
	protected int colKeyG;

	/**
	 * Positions of tableV's start, end and third checked column, set by readTableHeaders and read
	 * by checkPiece.
	 */
	protected int startIndexH;
	protected int endIndexI;
	protected int indexJ;

	/**
	 * Positions that checkPiece found uncovered; reset to zero by each load().
	 */
	protected int missCount = 0;

	public static int instanceCounter;
	private static final String[] strings;

	static
	{
		String[] decoded = new String[21];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		decoded[7] = decode("");
		decoded[8] = decode("");
		decoded[9] = decode("");
		decoded[10] = decode("");
		decoded[11] = decode("");
		decoded[12] = decode("");
		decoded[13] = decode("");
		decoded[14] = decode("");
		decoded[15] = decode("");
		decoded[16] = decode("");
		decoded[17] = decode("");
		decoded[18] = decode("");
		decoded[19] = decode("");
		decoded[20] = decode("");
		strings = decoded;

		fieldKeyA = decode("");
		fieldKeyB = decode("");
		fieldKeyC = decode("");
		fieldKeyD = decode("");
		fieldKeyE = decode("");
		tableNameT = decode("");
		tableNameU = decode("");
		tableNameV = decode("");
		suffixI = decode("");
		suffixJ = decode("");
	}

	// strings are stored masked with a repeating five-value XOR key
	private static String decode(String input)
	{
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int flag;
			switch (i % 5)
			{
				case 0: flag = 16;break;
				case 1: flag = 85;break;
				case 2: flag = 114;break;
				case 3: flag = 102;break;
				default: flag = 19;break;
			}
			chars[i] = (char) (chars[i] ^ flag);
		}
		return new String(chars).intern();
	}

	public static String fieldKeyA;
	public static String fieldKeyB;
	public static String fieldKeyC;
	public static String fieldKeyD;
	public static String fieldKeyE;
	public static String suffixI;
	public static String suffixJ;

	/**
	 * gets ready flag
	 * @return boolean ready
	 */
	public boolean isReady()
	{
		return this.ready;
	}

	/**
	 * gets basePath
	 * @return String name
	 */
	public String getBasePath()
	{
		return this.basePath;
	}

	public String getDirectory()
	{
		return this.directory;
	}

	public MetadataWriter getStore()
	{
		return this.store;
	}

	public void save()
	{
		this.store.writeTo(this.cacheFile);
	}

	public void putValue(String key, String value)
	{
		try
		{
			// Stored under key plus suffixJ; getValue adds the same suffix to find it again.
			key += TileCache.suffixJ;
			this.store.put(key, value);
			// Each put writes the store to cacheFile at once.
			this.save();
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	public String getValue(String key)
	{
		try
		{
			key += TileCache.suffixJ;
			// strings[7] is what the caller gets for a missing key and for any error.
			return this.store.getString(key, strings[7]);
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
		return strings[7];
	}

	public void putIndexValue(String key, String value)
	{
		try
		{
			key += TileCache.suffixI;
			this.store.put(key, value);
			this.save();
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	public String getIndexValue(String key)
	{
		try
		{
			String metadataKey = key + TileCache.suffixI;

			// without a stored value, default to a path inside the directory
			if (!this.store.contains(metadataKey))
			{
				// The default path is put into the store but not saved; it reaches the cache file
				// only on the next save().
				String end = this.directory + "" + key + strings[8];
				this.store.put(metadataKey, end);
			}
			return this.store.getString(metadataKey, strings[7]);
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}

		return strings[7];
	}

	public IndexFile getWebCache(String path) 
	{
		try
		{
			if (!this.webCache.containsKey(path))
			{
				IndexFile webb = new IndexFile();
				String indexPath = this.getIndexValue(path);

				try
				{
					// A missing index file leaves the new IndexFile unloaded instead of failing.
					if (FileUtil.exists(indexPath))
					{
						webb.load(indexPath);
					}
				}
				catch (Exception err)
				{
					throw err;
				}
				webb.changed = false;
				this.webCache.put(path, webb);
			}

			return this.webCache.get(path);
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}

		// A null result follows an error that is already logged; in loadTables the next update
		// call on it throws, and the remaining tables are skipped.
		return null;
	}

	public void loadTables()
	{
		try
		{
			IndexFile webb;
			webb = this.getWebCache(TileCache.tableNameT);
			webb.update(this.getIndexValue(TileCache.tableNameT));
			webb = this.getWebCache(TileCache.tableNameU);
			webb.update(this.getIndexValue(TileCache.tableNameU));
			webb = this.getWebCache(TileCache.tableNameV);
			webb.update(this.getIndexValue(TileCache.tableNameV));
		} 
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	public TileCache(String basePath) throws Exception
	{
		try
		{
			this.basePath = basePath;
			// The directory is basePath resolved against the work directory, and the cache file
			// sits inside it.
			this.directory = FileUtil.join(Environment.getWorkDir(), this.basePath);
			this.cacheFile = this.directory + "" + strings[6];

			this.store.readFrom(this.cacheFile);

			// Set only when reading the store succeeds; a failure is logged inside the constructor
			// and leaves ready false.
			this.ready = true;
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	protected boolean readTableHeaders()
	{
		try
		{
			// The columns are checked one at a time; the first missing one sets its own
			// errorMessage and stops, so column indexes are read only when all three exist.
			if (!this.tableV.hasColumn(strings[5]))
			{
				this.errorMessage = strings[4];
				return false;
			}

			if (!this.tableV.hasColumn(strings[1]))
			{
				this.errorMessage = strings[3];
				return false;
			}

			if (!this.tableV.hasColumn(strings[2]))
			{
				this.errorMessage = strings[0];
				return false;
			}
			
			// read column indexes
			this.startIndexH = this.tableV.getColumnIndex(strings[1]);
			this.endIndexI = this.tableV.getColumnIndex(strings[2]);
			this.indexJ = this.tableV.getColumnIndex(strings[5]);

			return true;
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
		return false;
	}

	protected boolean parseIndexes()
	{
		try
		{
			// reset indexes
			this.pieces.clear();
			this.indexes.clear();

			int i;

			if (!this.tableT.hasColumn(strings[15])) 
			{
				this.errorMessage = strings[19];
				return false;
			}
			if (!this.tableV.hasColumn(strings[16])) 
			{
				this.errorMessage = strings[13];
				return false;
			}

			this.colKeyB = this.tableT.getColumnIndex(strings[15]);
			this.colKeyE = this.tableV.getColumnIndex(strings[16]);

			// The flag column is optional in tableT, but when tableT has it tableV must have its
			// counterpart; the optional column below follows the same rule.
			this.hasFlag = this.tableT.hasColumn(strings[18]);
			if (this.hasFlag)
			{
				if (!this.tableV.hasColumn(strings[20])) 
				{
					this.errorMessage = strings[10];
					return false;
				}

				this.colKeyD = this.tableT.getColumnIndex(strings[18]);
				this.colKeyG = this.tableV.getColumnIndex(strings[20]);
			}

			try
			{
				this.hasOptionalA = this.tableT.hasColumn(strings[11]);
				if (this.hasOptionalA)
				{
					if (!this.tableV.hasColumn(strings[14])) 
					{
						this.errorMessage = strings[9];
						return false;
					}
					this.colKeyC = this.tableT.getColumnIndex(strings[11]);
					this.colKeyF = this.tableV.getColumnIndex(strings[14]);
				}
			}
			catch (Exception err)
			{
				throw err;
			}

			// index the rows of tableT by their key columns; duplicate keys are an error
			for (i = 0; i < this.tableT.getRowCount(); i++)
			{
				// -9999 fills the slot of an absent optional column, and tableV rows use the same
				// value, so keys still match. E.g. with neither optional column, tableT row 3 with
				// B = 7 gets the key (-9999, 7, -9999).
				int c = -9999;
				int valueB = this.tableT.getInt(i, this.colKeyB);
				int valueD = -9999;

				if (this.hasFlag)
				{
					valueD = this.tableT.getInt(i, this.colKeyD);
				}

				if (this.hasOptionalA)
				{
					c = this.tableT.getInt(i, this.colKeyC);
				}

				// A second tableT row with the same key triple sets errorMessage and aborts the
				// whole parse.
				if (this.indexes.contains(c, valueB, valueD))
				{
					this.errorMessage = strings[12];
					return false;
				}

				this.indexes.put(new Integer(i), c, valueB, valueD);

				if (instanceCounter != 0)
				{
					break;
				}
			}

			// attach the rows of tableV to their pieces
			int count = 0;
			// Each tableV row's value in this column picks the piece it belongs to.
			int d = this.tableV.getColumnIndex(strings[17]);

			for (i = 0; i < this.tableV.getRowCount(); i++)
			{
				int valueA = this.tableV.getInt(i, d);

				boolean got;
				try
				{
					got = this.pieces.contains(valueA);
					if (!got)
					{
						// A piece is created on the first row naming its ID, even when that row
						// matches no tableT key.
						this.pieces.put(new Piece(this, valueA), valueA);
					}
				}
				catch (Exception err)
				{
					throw err;
				}

				int valueC = -9999;
				int valueE = this.tableV.getInt(i, this.colKeyE);
				int valueF = -9999;
				if (this.hasFlag)
				{
					valueF = this.tableV.getInt(i, this.colKeyG);
				}

				if (this.hasOptionalA)
				{
					valueC = this.tableV.getInt(i, this.colKeyF);
				}

				try
				{
					// Continuing the example, a tableV row with E = 7 and no optional columns
					// finds key (-9999, 7, -9999), joins its piece and sets the piece's tableRow
					// to 3; later matching rows of the same piece overwrite tableRow.
					if (this.indexes.contains(valueC, valueE, valueF))
					{
						Piece key = this.pieces.get(valueA);
						key.records.add(i);
						key.tableRow = this.indexes.get(valueC, valueE, valueF);
					}
					else
					{
						count ++;
					}
				}
				catch (Exception err)
				{
					throw err;
				}

				if (instanceCounter != 0)
				{
					break;
				}
			}

			return true;
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
		return false;
	}

	/**
	 * counts a miss unless a record of the piece covers the position
	 */
	public void checkPiece(int pieceID, int pos, ByteBuffer p, int h)
	{
		try
		{
			// An unknown piece counts as a miss at once.
			boolean found = this.pieces.contains(pieceID);
			if (!found)
			{
				this.missCount ++;
				return;
			}

			Piece piece = this.pieces.get(pieceID);
			for (Integer recordIndex : piece.records)
			{
				int i;
				i = this.tableV.getInt(recordIndex, this.startIndexH);
				int j = this.tableV.getInt(recordIndex, this.endIndexI);
				this.tableV.getInt(recordIndex, this.indexJ);

				try
				{
					// Ranges are inclusive: a record with start 100 and end 200 covers pos 100 and
					// 200 but not 201; the first covering record ends the check without a miss.
					if (pos >= i && pos <= j)
					{
						return;
					}
				}
				catch (Exception err)
				{
					throw err;
				}

				if (instanceCounter != 0)
				{
					break;
				}
			}

			// Reached only when no record of the piece covers pos.
			this.missCount ++;
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	/**
	 * picks the tables and builds the indexes
	 *
	 * @return boolean success
	 */
	public boolean load()
	{
		try
		{
			// Counting restarts on each load, before any step that can fail.
			this.missCount = 0;

			// A name absent from tables gives null here; for tableT or tableV the header or index
			// step then throws, logs the error and makes load() return false.
			this.tableT = this.tables.get(TileCache.tableNameT);
			this.tableU = this.tables.get(TileCache.tableNameU);
			this.tableV = this.tables.get(TileCache.tableNameV);

			if (!this.readTableHeaders()) return false;
			if (!this.parseIndexes()) return false;

			return true;
		} 
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
		return false;
	}
}
