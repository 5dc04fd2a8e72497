/*
 * Stores a rows-by-columns float matrix as signed bytes with one scale factor per row, carrying
 * index, channel, depth and two bound floats as metadata. The float constructor quantizes, and
 * dequantize reverses it by multiplying each byte by the inverse of its row scale. writeTo and
 * readFrom share one layout: mark, version, index, channel, depth, rows, columns, the two bounds,
 * the row scales, then the bytes. The float constructor and writeTo log errors and swallow them,
 * while readFrom, the file constructor and dequantize log and rethrow.
 */
import java.io.RandomAccessFile;

@SuppressWarnings("resource")
public class QuantizedMatrix {
    
    public int channel;
    public int index;
    public int depth;
    
    public float lowerBound;
    public float upperBound;
    
    public int rows;
    public int columns;
    public float[] scales;    
    public byte[] data;
    
    /**
     * The input may be shorter than rows * columns; elements past its end are stored as 0 bytes.
     */
    public QuantizedMatrix(
        int index,
        int channel,
        int depth,
        float lowerBound,
        float upperBound,
        int rows,
        int columns,
        float[] input) { try {
        
        this.rows = 0;
        this.columns = 0;
        
        this.index = index;
        this.channel = channel;
        this.depth = depth;
        
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        
        this.rows = rows;
        this.columns = columns;
        
        scales = new float[this.rows];
        data = new byte[this.rows * this.columns];
        
        for (int i = 0; i < this.rows; i++) {
            
            // Starting at a tiny positive value keeps 125 / max finite for an all-zero row (scale
            // 1.25e27, every byte 0).
            float max = 1e-25F;
            
            int sourceRow = i * this.columns;
            
            for (int j = 0; j < this.columns; j++) {
                int sourceIndex = sourceRow + j;
                if (sourceIndex < input.length) {
                    max = Math.max(max, Math.abs(input[sourceIndex]));                
                }
            }
            
            // Each row is scaled so that its largest magnitude maps to 125.
            float scale = 125 / max;
            
            for (int j = 0; j < this.columns; j++) {
                int destinationIndex = sourceRow + j;
                
                try {
                    data[destinationIndex] = 0;
                    if (destinationIndex < input.length) {
                        // The cast truncates toward zero. For a row maximum of 2.0 the scale is
                        // 62.5, so 1.0 becomes 62 and -2.0 becomes -125, always within the byte
                        // range.
                        data[destinationIndex] = (byte) (scale * input[destinationIndex]);
                    }
                } 
                
                catch (Exception error) {
                    throw error;
                }
            }
            
            // The stored value is the multiplier used to quantize, so dequantize divides by it
            // rather than multiplying.
            scales[i] = scale;
        }
        
    } catch (Exception error) { ErrorLog.log(error); } }
    
    /**
     * Rows and columns are zeroed first so that readFrom sees no matching dimensions and allocates
     * fresh arrays.
     */
    public QuantizedMatrix(RandomAccessFile input) throws Exception { rows = 0; columns = 0; try {
        
        readFrom(input);
        
    } catch (Exception error) {
        
        ErrorLog.log(error);
        throw error;
    } }
    
    /**
     * Output shorter than the matrix receives only its leading elements; a longer output has its
     * tail past data.length zeroed.
     */
    public void dequantize(float[] output) throws Exception { try {
        
        for (int i = 0; i < rows; i++) {
            
            // Worked example: a scale of 62.5 gives 0.016, so the byte 62 becomes about 0.992, not
            // the original 1.0.
            float scale = 1 / scales[i];
            
            for (int j = 0; j < columns; j++) {
                
                int destinationIndex = i * columns + j;
                
                try {
                    if (destinationIndex < output.length) {
                        output[destinationIndex] = ((float)data[destinationIndex]) * scale;
                    }
                }
                
                catch (Exception error) {
                    throw error;
                }
            }
        }
        
        for (int i = data.length; i < output.length; i++) {
            output[i] = 0;
        }
        
    } catch (Exception error) {
        
        ErrorLog.log(error);
        throw error;
    } }
    
    public void readFrom(RandomAccessFile input) throws Exception { try {
        
        int mark = input.readInt();
        
        try {
            // The stream must start with the mark 24671; otherwise reading stops with an exception
            // before any field changes.
            if (mark != 24671) {
                throw new Exception(text(1));
            }
        } 
        
        catch (Exception error) {
            throw error;
        }
        
        int version = input.readInt();
        
        // Only version 1000 is understood; any other version throws after the mark and version
        // have been consumed.
        if (version == 1000) {
            
            index = input.readInt();
            channel = input.readInt();
            depth = input.readInt();
            
            int rows = input.readInt();
            int columns = input.readInt();
            
            try {
                lowerBound = input.readFloat();
                upperBound = input.readFloat();
                
                // Clearing data whenever the row count changes forces the column check below to
                // reallocate data even when columns are unchanged.
                if (scales == null || this.rows != rows) {
                    data = null;
                    this.rows = rows;
                    scales = new float[this.rows];
                }
            } 
            
            catch (Exception error) {
                throw error;
            }

            try {
                if (data == null || this.columns != columns) {
                    this.columns = columns;
                    data = new byte[this.rows * this.columns];
                }
            } catch (Exception error) {
                throw error;
            }

            // Scales must be read before the bytes, matching the order writeTo uses.
            for (int i = 0; i < this.rows; i++) {
                scales[i] = input.readFloat();
            }

            try {
                input.read(data, 0, data.length);
            } catch (Exception error) {
                throw error;
            }
        } 
        
        else {
            throw new Exception(text(0));
        }
        
    } catch (Exception error) {
        
        ErrorLog.log(error);
        throw error;
    } }
    
    /**
     * Errors are logged and not rethrown, so a caller cannot tell from this method whether the
     * write completed.
     */
    public void writeTo(RandomAccessFile output) { try {
        
        int mark = 24671;
        int version = 1000;
        
        output.writeInt(mark);
        output.writeInt(version);
        
        // The version is fixed at 1000 here, so this branch always runs; it mirrors readFrom's
        // version dispatch.
        if (version == 1000) {
            
            output.writeInt(index);
            output.writeInt(channel);
            output.writeInt(depth);
            
            output.writeInt(rows);
            output.writeInt(columns);
            
            output.writeFloat(lowerBound);
            output.writeFloat(upperBound);
            
            for (int i = 0; i < rows; i++) {
                output.writeFloat(scales[i]);
            }
            
            output.write(data, 0, data.length);
        }
        
    } catch (Exception error) { ErrorLog.log(error); } }
    
    /**
     * Holds the two exception messages readFrom throws, built once from character codes when the
     * class loads.
     */
    private static final String[] strings;
    static { String[] A = new String[2];
    A[0] = build((char)28,(char)26,(char)5,(char)46,(char)24,(char)21,(char)20,(char)28,(char)51,(char)2,(char)31,(char)47,(char)51,(char)5,(char)20,(char)94,(char)29,(char)8,(char)27,(char)28,(char)28,(char)16,(char)110,(char)91,(char)25,(char)59,(char)86,(char)5,(char)59,(char)44,(char)101,(char)50,(char)57,(char)11,(char)45,(char)6,(char)57,(char)24,(char)11,(char)14,(char)61,(char)9,(char)53);
    A[1] = build((char)58,(char)5,(char)27,(char)4,(char)142,(char)79,(char)6,(char)85);
    strings = A; }
    /**
     * Interning makes equal built strings share one instance.
     */
    private static String build(char ...chars) { return new String(chars).intern(); }
    private static String text(int index) { return strings[index]; }
    
}
