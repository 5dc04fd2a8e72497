/*
 * Holds a histogram as four parallel arrays (index, count, weight, ratio per entry) plus an origin
 * point, and reads and writes it in a binary file format. The format starts with the magic number
 * 876332 and a version. Version 1000 stores entries row by row; they are read into a column table
 * and then copied into the arrays by loadFromStore. Version 1001 packs each entry into 16 bytes
 * and is read straight into the arrays. Only version 1001 is written. After loading, the table is
 * dropped and the arrays hold the data.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class HistogramData
{
    /**
     * Origin coordinates; both file versions store them as two doubles straight after the version
     * number.
     */
    public double originX;
    public double originY;
    public int tally;
    public int total;
    /**
     * Column table used only as a staging area; it is set to null once loadFromStore has copied
     * it, and for version 1001 files it is never filled.
     */
    protected DataTable store;
    /**
     * Column ids returned by addColumn; loadFromStore uses them to read each row back.
     */
    protected int indexColumn;
    protected int valueColumn;
    protected int weightColumn;
    protected int ratioColumn;
    /**
     * Number of entries; once loaded it equals the length of each of the four arrays.
     */
    public int size;
    /**
     * Entry i is made up of indices[i], counts[i], weights[i] and ratios[i]; the arrays stay null
     * until loadFromStore or a version 1001 read fills them.
     */
    public int[] indices;
    public int[] counts;
    public float[] weights;
    public float[] ratios;
    final PointGrid parent;

    /**
     * Builds an empty histogram with its four table columns ready; size stays 0 and the arrays
     * stay null until loadFromStore runs.
     */
    public HistogramData(PointGrid parent, double originX, double originY)
    {
        this.parent = parent;
        this.store = new ArrayTableData();
        this.size = 0;
        try
        {
            this.store = new ArrayTableData();
            this.originX = originX;
            this.originY = originY;
            // Columns are added in the order index, count, weight, ratio, the same order in which
            // each entry's fields appear in the file.
            this.indexColumn = this.store.addColumn(strings[3], ColumnType.Int);
            this.valueColumn = this.store.addColumn(strings[0], ColumnType.Int);
            this.weightColumn = this.store.addColumn(strings[2], ColumnType.Float);
            this.ratioColumn = this.store.addColumn(strings[1], ColumnType.Float);
        }
        catch (Exception ex)
        {
            // Errors are logged and not thrown, so the object may exist with only some of its
            // columns added.
            ErrorLogger.log(ex);
        }
    }

    /**
     * Reads a histogram saved in version 1000 or 1001; any other magic number or version throws
     * after logging.
     */
    public HistogramData(PointGrid parent, RandomAccessFile file) throws Exception
    {
        int flag = Config4.flag;
        int magic, version, i, row, byteCount;
        ByteBuffer buffer;
        this.parent = parent;
        this.store = new ArrayTableData();
        this.size = 0;
        read:
        {
            try
            {
                magic = file.readInt();
                try
                {
                    // Must match the value save writes; a mismatch stops the read before anything
                    // else is taken from the file.
                    if (magic != 876332)
                    {
                        throw new Exception(strings[5]);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                version = file.readInt();
                // Columns are set up before the version is checked so that the version 1000 path
                // can fill them; the version 1001 path discards the table.
                this.indexColumn = this.store.addColumn(strings[3], ColumnType.Int);
                this.valueColumn = this.store.addColumn(strings[0], ColumnType.Int);
                this.weightColumn = this.store.addColumn(strings[2], ColumnType.Float);
                this.ratioColumn = this.store.addColumn(strings[1], ColumnType.Float);
                try
                {
                    // Row-wise format, converted to arrays afterwards
                    if (version == 1000)
                    {
                        this.originX = file.readDouble();
                        this.originY = file.readDouble();
                        this.size = file.readInt();
                        // Each entry takes 16 bytes (two ints and two floats), so the count cannot
                        // exceed the remaining bytes divided by 16; for example, 160 bytes left
                        // allows at most 10 entries. Negative or oversized counts are rejected
                        // before any array is allocated.
                        if (this.size < 0 || this.size > (file.length() - file.getFilePointer()) / 16)
                        {
                            throw new Exception("Invalid entry count: " + this.size);
                        }
                        for (i = 0; i < this.size; i++)
                        {
                            try
                            {
                                // One table row per entry; fields are read in the order int, int,
                                // float, float.
                                row = this.store.appendRow();
                                this.store.setInt(row, this.indexColumn, file.readInt());
                                this.store.setInt(row, this.valueColumn, file.readInt());
                                this.store.setFloat(row, this.weightColumn, file.readFloat());
                                this.store.setFloat(row, this.ratioColumn, file.readFloat());
                            }
                            catch (Exception ex)
                            {
                                throw ex;
                            }
                            if (flag != 0) break;
                        }
                        try
                        {
                            // Copies the rows into the four arrays and releases the table.
                            this.loadFromStore();
                            // Leaving the labelled block skips the version 1001 check and the
                            // unsupported-version throw below.
                            if (flag == 0) break read;
                        }
                        catch (Exception ex)
                        {
                            throw ex;
                        }
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                try
                {
                    // Packed format: 16 bytes per entry
                    if (version == 1001)
                    {
                        // The packed layout fills the arrays directly, so the staging table is not
                        // needed.
                        this.store = null;
                        this.originX = file.readDouble();
                        this.originY = file.readDouble();
                        this.size = file.readInt();
                        if (this.size < 0 || this.size > (file.length() - file.getFilePointer()) / 16)
                        {
                            throw new Exception("Invalid entry count: " + this.size);
                        }
                        this.indices = new int[this.size];
                        this.counts = new int[this.size];
                        this.weights = new float[this.size];
                        this.ratios = new float[this.size];
                        // Bytes for the entry block; for example, 3 entries need 48 bytes.
                        byteCount = 16 * this.size;
                        buffer = Buffers.allocate(0, byteCount);
                        file.read(buffer.array(), 0, byteCount);
                        i = 0;
                        while (i < this.size)
                        {
                            // Field order per entry is the same as in save, so written files read
                            // back entry for entry.
                            this.indices[i] = buffer.getInt();
                            this.counts[i] = buffer.getInt();
                            this.weights[i] = buffer.getFloat();
                            this.ratios[i] = buffer.getFloat();
                            i++;
                            if (flag != 0) break;
                        }
                        if (flag == 0) break read;
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                try
                {
                    // Reached only when the version is neither 1000 nor 1001.
                    throw new Exception(strings[4]);
                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }
            catch (Exception ex)
            {
                // Every failure is logged and then rethrown, so callers still see the exception.
                ErrorLogger.log(ex);
                throw ex;
            }
        }
        if (AppContext4.flag != 0)
        {
            flag++;
            Config4.flag = flag;
        }
    }

    /**
     * Copies every table row into freshly sized arrays, sets size to the row count, then drops the
     * table. When the table is already null the method returns at once, so calling it again leaves
     * the arrays unchanged.
     */
    public void loadFromStore()
    {
        int flag = Config4.flag;
        int i;
        try
        {
            if (this.store == null)
            {
                return;
            }
            this.size = this.store.getRowCount();
            if (this.size < 0) return;
            this.indices = new int[this.size];
            this.counts = new int[this.size];
            this.weights = new float[this.size];
            this.ratios = new float[this.size];
            i = 0;
            while (i < this.size)
            {
                this.indices[i] = this.store.getInt(i, this.indexColumn);
                this.counts[i] = this.store.getInt(i, this.valueColumn);
                this.weights[i] = this.store.getFloat(i, this.weightColumn);
                this.ratios[i] = this.store.getFloat(i, this.ratioColumn);
                i++;
                if (flag != 0) break;
            }
            // A null table marks the arrays as the only copy of the data.
            this.store = null;
            return;
        }
        catch (Exception ex)
        {
            // Errors are logged and swallowed, which can leave the arrays partly filled and the
            // table still in place.
            ErrorLogger.log(ex);
        }
    }

    /**
     * Writes the magic number, version 1001, the origin, the entry count, and then all entries as
     * one 16-byte-per-entry block.
     */
    public void save(RandomAccessFile file) throws Exception
    {
        int flag = Config4.flag;
        int magic;
        int version;
        int byteCount;
        ByteBuffer buffer;
        int i;
        try
        {
            // With no entries nothing is written, not even the header.
            if (this.size < 1)
            {
                return;
            }
            magic = 876332;
            version = 1001;
            file.writeInt(magic);
            file.writeInt(version);
            if (version == 1001)
            {
                file.writeDouble(this.originX);
                file.writeDouble(this.originY);
                // Size of the entry block; for example, 10 entries give 160 bytes.
                byteCount = 16 * this.size;
                buffer = Buffers.allocate(0, byteCount);
                // The count goes after the origin and before the entries, the same order the
                // reader expects.
                file.writeInt(this.size);
                i = 0;
                while (i < this.size)
                {
                    buffer.putInt(this.indices[i]);
                    buffer.putInt(this.counts[i]);
                    buffer.putFloat(this.weights[i]);
                    buffer.putFloat(this.ratios[i]);
                    i++;
                    if (flag != 0) break;
                }
                // The whole entry block is written with one call after it has been filled in
                // memory.
                file.write(buffer.array(), 0, byteCount);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // Logged and rethrown so the caller knows the save did not complete.
            throw ex;
        }
    }

    /**
     * Text used for the column names and error messages above, filled once by the static block
     * below.
     */
    private static final String[] strings;

    static
    {
        String[] _s = new String[6];
        int _si = 0;
        String _ss = "";
        int _sm = -1;
        decode:
        while (true)
        {
            char[] _sa = _ss.toCharArray();
            int _sk = _sa.length;
            for (int _sj = 0; _sk > _sj; _sj++) _sa[_sj] ^= _sj % 5 == 0 ? '9' : _sj % 5 == 1 ? '1' : _sj % 5 == 2 ? '>' : _sj % 5 == 3 ? 'a' : 'm';
            _s[_si] = new String(_sa).intern();
            switch (_sm)
            {
                case 0:
                    _si = 2;
                    _sm = 1;
                    _ss = "";
                    continue;
                case 1:
                    _si = 3;
                    _sm = 2;
                    _ss = "";
                    continue;
                case 2:
                    _si = 4;
                    _sm = 3;
                    _ss = "";
                    continue;
                case 3:
                    _si = 5;
                    _sm = 4;
                    _ss = "";
                    continue;
                case 4:
                    break decode;
                default:
                    _si = 1;
                    _sm = 0;
                    _ss = "";
                    continue;
            }
        }
        strings = _s;
    }
}
