/*
 * Reads and writes one tile's binary file. The file holds a 36-byte header (magic int, version
 * int, entry count, two double offsets, tile X and Y) followed by serialized QuantizedMatrix
 * entries. New entries collect in the entries list. flush appends them to the file, writing a
 * header first if the file is absent, and adds them to entryCount. saveHeader then rewrites the
 * header with the final count, or deletes the file when there are no entries. The reading
 * constructor checks magic and version and reads the header, but it loads entries only when
 * logging is set. render copies the loaded entries into a DataSet as rows.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class TileFile
{
	/**
	 * Supplies the file path for a tile's coordinates.
	 */
	final CacheOwner store;
	public int tileX;
	public int tileY;
	public int entryCount;
	public double offsetX;
	public double offsetY;
	/**
	 * Buffer of entries waiting for flush, or entries read by the logging constructor.
	 */
	public ArrayList<QuantizedMatrix> entries;
	/**
	 * False after a failed read or a file whose magic or version does not match.
	 */
	public boolean loaded;

    public TileFile(CacheOwner store)
    {
    	this.store = store;
    	this.entryCount = 0;
    	entries = new ArrayList<QuantizedMatrix>();
    	loaded = true;
    }
    public TileFile(CacheOwner store,String path,boolean logging)
    {
    	this.store = store;
    	this.entryCount = 0;
    	entries = new ArrayList<QuantizedMatrix>();
    	loaded = true;
    	try
    	{
        	// Cleared first, so each early return and each exception leaves the tile marked as not
        	// loaded.
        	this.loaded = false;
    		RandomAccessFile rafs = new RandomAccessFile(path,strings[1]);    		
    		int magic = rafs.readInt();
    		if (magic != 838383)
    	       	{
        			rafs.close();
        			return;    			    			
    	       	}
    		int version = rafs.readInt();
    		if (version != 1000)
         	{
    		    rafs.close();
    			return;    			    			
         	}
    		this.entryCount = rafs.readInt();
    		this.offsetX = rafs.readDouble();
    		this.offsetY = rafs.readDouble();
    		this.tileX = rafs.readInt();
    		this.tileY = rafs.readInt();
			// the entries are only read together with the log output
			if (logging)
			{
				String msg = String.format(strings[2],this.tileX,this.tileY,this.entryCount);
		        System.out.println(msg);
				
	    		for(int i=0;i<this.entryCount;i++)
	    		{
	    			// Guards against a file that holds fewer entries than its header claims; each
	    			// missing one prints a message, and entries ends up shorter than entryCount.
	    			if (rafs.getFilePointer() < rafs.length())
		    		{
		    			entries.add(new QuantizedMatrix(rafs));
		    		}
					else
					{
						String missing = String.format(strings[0],i,this.entryCount);
				        System.out.println(missing);					
					}
	    		}
			}
    		rafs.close();
        	this.loaded = true;
    	}
    	catch(Exception e)
    	{
    		ErrorLog.log(e);
        	this.loaded = false;
    	}
    }
    public void render(DataSet ds)
    {
    	try
    	{
    		ds.setAutoUpdate(false);
            // The three int columns go into the same group, and the indices they return address
            // each row's fields below.
            int colIndex = ds.getSchema().addColumn(strings[8],strings[5],ColumnType.Int);
            int colChannel = ds.getSchema().addColumn(strings[8],strings[7],ColumnType.Int);
            int colDepth = ds.getSchema().addColumn(strings[8],strings[6],ColumnType.Int);
            // The sample buffer is reused across matrices and is reallocated only when a matrix
            // has a different length, so each row gets exactly data.length samples.
            float[] values = new float[10];
            
        	for(QuantizedMatrix matrix : this.entries)
        	{
        		Record row = ds.addRow();
                row.getField().setInt(colIndex,matrix.index);
                row.getField().setInt(colChannel,matrix.channel);
                row.getField().setInt(colDepth,matrix.depth);
                
                if (matrix.data.length != values.length)
                {
                 values = new float[matrix.data.length];                    
                }
                matrix.dequantize(values);
                
                row.getSamples().setSamples(values,values.length);
                row.getSamples().setLowerBound(matrix.lowerBound);
                row.getSamples().setUpperBound(matrix.upperBound);
        	}
    	}
    	catch(Exception e)
    	{
    		ErrorLog.log(e);
    	}
    }
    public void saveHeader()
    {
    	try
    	{
    		int magic = 838383;
    		int version = 1000;
    		String path = this.store.getTilePath(this.tileX,this.tileY);
    		// An empty tile is not kept as a header-only file; an existing file is removed
    		// instead.
    		if (this.entryCount < 1)
    		{
            	if (FileUtil.exists(path))
            	{
    	        	FileUtil.delete(path);
            	}
    			return;
    		}
    		// Opening does not truncate, so writing from offset 0 replaces only the 36 header
    		// bytes and keeps the appended entries.
    		RandomAccessFile rafs = new RandomAccessFile(path,strings[1]);    		
    		rafs.writeInt(magic);
    		rafs.writeInt(version);
    		rafs.writeInt(this.entryCount);
    		rafs.writeDouble(this.offsetX);
    		rafs.writeDouble(this.offsetY);
    		rafs.writeInt(this.tileX);
    		rafs.writeInt(this.tileY);
    		rafs.close();
            System.out.println(String.format(strings[3],this.tileX,this.tileY,this.entryCount,this.entries.size()));
    	}
    	catch(Exception e)
    	{
    		ErrorLog.log(e);
    	}
    }
    /**
     * flush the current entries in entries list
     * then clear it
     */
    public void flush()
    {
    	// A header written for a new file carries the count from before this flush; for example, 3
    	// entries on an empty tile write 0, then entryCount becomes 3, so saveHeader must run
    	// afterwards to record it.
    	try
    	{
    		if (this.entries.size() < 1)
    		{
    			return;
    		}
    		
    		int magic = 838383;
    		int version = 1000;
    		
    		String path = this.store.getTilePath(this.tileX,this.tileY);
    		
        	if (!FileUtil.exists(path))
        	{
        		RandomAccessFile rafs = new RandomAccessFile(path,strings[1]);
	    		rafs.writeInt(magic);
	    		rafs.writeInt(version);
	    		rafs.writeInt(this.entryCount);
	    		rafs.writeDouble(this.offsetX);
	    		rafs.writeDouble(this.offsetY);
	    		rafs.writeInt(this.tileX);
	    		rafs.writeInt(this.tileY);
	    		rafs.close();
        	}

    		File f = new File(path);
        	RandomAccessFile caf = new RandomAccessFile(path,strings[1]);
    		// Seeks to the current end, past the header and any earlier entries, so the writes
    		// append.
    		caf.seek(f.length());
    		
        	for(QuantizedMatrix qm : entries)
        	{
        		qm.writeTo(caf);
        	}
        	
    		caf.close();
    		
    		// The count is raised only after every entry has been written; an exception before
    		// this leaves entryCount and the buffer unchanged.
    		entryCount += entries.size();
    		
            System.out.println(String.format(strings[4],this.tileX,this.tileY,this.entryCount,this.entries.size()));

        	// Clearing the buffer keeps the next flush from appending these entries a second time.
        	entries.clear();
    	}
    	catch(Exception e)
    	{
    		ErrorLog.log(e);
    	}    	
    }
    private final static String[] strings = new String[] 
    {
    "گRڊپW؁qڗ¡",
    "!پׁEس؁Dڜ",
    "گKرتڈũـڰ¨رت±EªwJf",
    "گRڊپܠ_ڟΨہګRڰ!Q!JofS",
    "گTڄکـٚ٥Dرtسپ!ےHxIS",
    "dسترXgyؑ",
    "cب٠acؑiة0U",
    "مܩب˹ݱ",
    "cستإ",
    };
}
