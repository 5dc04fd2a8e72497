/*
 * Stores a growable column of boolean values by row index and serves the typed accessors inherited
 * from AbstractField by converting numbers and strings to and from true/false. Every numeric and
 * string setter goes through setBoolean, which grows the array with ensureSize before writing and
 * then calls markChanged. Every getter goes through getBoolean, which also grows the array, so
 * reading past the end returns false instead of failing. writeTo and readFrom share one binary
 * layout: two fixed header ints, the name as modified UTF-8, the element count, then one two-byte
 * short per element.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BooleanVector extends AbstractField {

    /**
     * Backing storage whose length is capacity, not a count of filled rows; writeTo saves every
     * slot, including trailing false ones.
     */
    protected boolean[] values = new boolean[100];


    /**
     * Leaves name unset and skips prepare, unlike the named constructors; readFrom fills name and
     * values afterwards.
     */
    public BooleanVector() { }

    @Override
    public String getTypeName() {
        // The type name is the fourth entry of the strings table built in the static initializer.
        return strings[3];
    }

    /**
     * An empty name throws an Exception carrying strings[0]; a null name throws
     * NullPointerException from n.length(). Either way the failure is logged and rethrown, so no
     * half-built vector escapes.
     */
    public BooleanVector(String n) throws Exception {
        try {
            if(n.length() >= 1) {
                this.name = n;
                this.values = new boolean[100];
                this.prepare();
            } else {
                throw new Exception(strings[0]);
            }
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public BooleanVector(String n, int size) throws Exception {
        try {
            if(n.length() >= 1) {
                this.name = n;
                // Capacity always leaves about 100 spare slots past size: size 0 gives 100, size
                // 50 gives 150, and size -300 gives max(100, -200) = 100.
                this.values = new boolean[Math.max(100, size + 100)];
                this.prepare();
            } else {
                throw new Exception(strings[0]);
            }
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }
    
    @Override
    public void trimTo(int size) {
    }

    @Override
    public void writeTo(RandomAccessFile out) throws Exception {
        try {
            // readFrom rejects a stream whose first two ints differ from these values, so the two
            // methods must change together.
            out.writeInt(92876464);
            out.writeInt(1000);
            out.writeUTF(this.name);
            // The full capacity is written, not a used count, so readFrom restores exactly this
            // array length.
            out.writeInt(this.values.length);

            // Each element takes two bytes as a short, so 150 elements need 300 bytes.
            int bytesLength = this.values.length * 2;
            // bb.array() is used below, so the buffer must be backed by an accessible array.
            ByteBuffer bb = Buffers.allocate(0, bytesLength);
            for(int i = 0; i < this.values.length; i++) {
                try {
                    // true is stored as 1 and false as 0.
                    if(this.values[i])
                        bb.putShort((short)1);
                    else
                        bb.putShort((short)0);
                }catch(Exception ex) {
                    throw ex;
                }
            }
            out.write(bb.array(), 0, bytesLength);
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void readFrom(RandomAccessFile in) throws Exception {
        try {
            // A mismatch in the first header int reports strings[1]; a mismatch in the second
            // reports strings[2].
            int hdr1 = in.readInt();

            try {
                if(hdr1 != 92876464)
                    throw new Exception(strings[1]);
            }catch(Exception ex) {
                throw ex;
            }

            int hdr2 = in.readInt();
            if(hdr2 != 1000)
                throw new Exception(strings[2]);

            // The name is replaced before the length is checked, so a failure below leaves the new
            // name alongside the old values.
            this.name = in.readUTF();

            int len = in.readInt();
            // Rejects a negative count and any count needing more bytes than remain. Using 2L
            // makes the product a long, so a count of 1_500_000_000 gives 3_000_000_000 rather
            // than wrapping. With 980 bytes left, 490 passes and 491 fails.
            if(len < 0 || 2L * len > in.length() - in.getFilePointer())
                throw new IOException("Invalid vector length: " + len);
            // After a read, capacity equals the stored count, with no spare slots like the
            // constructors add.
            this.values = new boolean[len];

            int bytesLength = 2 * len;
            ByteBuffer bb = Buffers.allocate(0, bytesLength);
            // The whole block is read in one call; getShort then consumes it from position 0.
            in.read(bb.array(), 0, bytesLength);
            for(int i = 0; i < this.values.length; i++) {
                try {
                    // Any nonzero short reads as true, not only 1.
                    this.values[i] = bb.getShort() != 0 ? true : false;
                }catch(Exception ex) {
                    throw ex;
                }
            }
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public AbstractField copy() {
        try {
            // The copy is built with capacity of this length plus 100.
            BooleanVector bc = new BooleanVector(name, this.values.length);

            for(int i = 0; i < this.values.length; i++) {
                // Copying through setBoolean marks each index as changed in the copy.
                bc.setBoolean(i, this.values[i]);
            }
            // prepare runs once more here, after every value has been copied.
            bc.prepare();
            return bc;
        }catch(Exception ex) {
            ErrorLog.log(ex);
            // Failures are logged and turned into a null result, so callers must check for null.
            return null;
        }
    }

    @Override
    public ColumnType getType() {
        return ColumnType.Bool;
    }

    // grows the array when the index does not fit
    protected void ensureSize(int sz) throws Exception {
        try {
            // Grows only when sz is at or past the end, to sz plus half the old length: length 100
            // with sz 100 becomes 150, and sz 400 becomes 450. A negative sz leaves the array as
            // it is.
            if(sz >= this.values.length) {
                int ne = sz + (this.values.length / 2);
                boolean[] vals = Arrays.copyOf(this.values, ne);
                for(int i = this.values.length; i < ne; i++) {
                    vals[i] = false;
                }
                this.values = null;
                this.values = vals;
            }
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void removeAt(int index) {
        try {
            // Shifts later elements one place left; capacity is unchanged and the last slot keeps
            // its old value, so [a, b, c] with index 0 becomes [b, c, c]. Errors are only logged,
            // never thrown.
            for(int i = index; i < this.values.length - 1; i++) {
                this.values[i] = this.values[i + 1];
            }
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void setBoolean(int index, boolean value) throws Exception {
        try {
            // Growing first lets any index at or past the current capacity be written.
            this.ensureSize(index);
            this.values[index] = value;
            this.markChanged(index);
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public boolean getBoolean(int index) throws Exception {
        try {
            // A read also grows storage, so reading index 500 of a 100-slot vector enlarges it and
            // returns false.
            this.ensureSize(index);
            return this.values[index];
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setLong(int index, long value) throws Exception {
        try {
            // Any nonzero value stores true and getLong returns 1 or 0, so writing 5 then reading
            // gives 1.
            this.setBoolean(index, value != 0);
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public long getLong(int index) throws Exception {
        try {
            return this.getBoolean(index) ? 1 : 0;
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setInt(int index, int value) throws Exception {
        try {
            this.setBoolean(index, value != 0);
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public int getInt(int index) throws Exception {
        try {
            return this.getBoolean(index) ? 1 : 0;
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setFloat(int index, float value) throws Exception {
        try {
            // NaN compares unequal to 0 and so stores true, while -0.0f equals 0 and stores false;
            // the same holds for setDouble.
            this.setBoolean(index, value != 0);
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public float getFloat(int index) throws Exception {
        try {
            return this.getBoolean(index) ? 1 : 0;
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setDouble(int index, double value) throws Exception {
        try {
            this.setBoolean(index, value != 0);
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public double getDouble(int index) throws Exception {
        try {
            return this.getBoolean(index) ? 1 : 0;
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public void setString(int index, String str) throws Exception {
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or
            // null store false.
            this.setBoolean(index, Boolean.parseBoolean(str));
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    @Override
    public String getFormatted(int index, int length) throws Exception {
        // The length argument is ignored; the result is always "true" or "false".
        return this.getString(index);
    }

    @Override
    public String getString(int index) throws Exception {
        try {
            // The output "true" or "false" parses back to the same value through setString.
            return Boolean.toString(this.getBoolean(index));
        }catch(Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Four entries: index 0 is the empty-name message, 1 and 2 are the header errors, and 3 is the
     * type name.
     */
    private static final String[] strings;
    // decode the obfuscated string constants
    static {
        String encodedStrings[] = new String[4];
        encodedStrings[0] = "";
        encodedStrings[1] = "";
        encodedStrings[2] = "";
        encodedStrings[3] = "";
        // Each character is XORed with a key chosen by its position modulo 5, using 10, 47, 22, 34
        // and 3 in turn; position 5 starts over at 10. Applying the same key twice restores the
        // character.
        for(int i = 0; i < encodedStrings.length; i++) {
            char[] chars = encodedStrings[i].toCharArray();
            for(int j = 0; j < chars.length; j++) {
                char c = chars[j];
                int mod = j % 5;
                switch(mod) {
                    case 0:
                        mod = 10;
                        break;
                    case 1:
                        mod = 47;
                        break;
                    case 2:
                        mod = 22;
                        break;
                    case 3:
                        mod = 34;
                        break;
                    default:
                        mod = 3;
                        break;
                }
                chars[j] = (char)(c ^ mod);
            }
            encodedStrings[i] = new String(chars);
            encodedStrings[i] = encodedStrings[i].intern();
        }
        strings = encodedStrings;
    }

}
