/*
 * Associates ids with three-int keys, keeping rows in four IntColumns (id plus three key parts)
 * and an in-memory Grid4 lookup filled through put and queried through get and contains. append
 * adds a row to both, load reads the columns from a file and replays them into the lookup, and
 * save writes the columns back. resolveKey answers a key query, and fillDerived uses it to stamp
 * resolved ids onto every record of a DataSet. When hasFirstKey or hasSecondKey is false, the
 * first or third key part is replaced by -9999 in both append and resolveKey, so stored and
 * queried keys match.
 */
import java.io.RandomAccessFile;

public class RecordIndex {

    /**
     * Persisted by save and restored by load; each flag set to false makes its key part a -9999
     * wildcard on every insert and query.
     */
    public boolean hasFirstKey = true;
    public boolean hasSecondKey = true;

    protected int   count = 0;
    protected IntColumn idColumn;
    protected IntColumn valueColumn;
    protected IntColumn groupColumn;
    protected IntColumn weightColumn;

    private static final String[] strings;
    static { String[] A = new String[10];
    A[0] = build('(','5','/','@','6','9','j','M','1','/','^','A','3','`','l','?','>','v','3','-','S','-');
    A[1] = build('4',';',']',',','3','=',',');
    A[2] = build('#','#','Z','V','\\','4');
    A[3] = build('`','9','}','D',']','=','+','\\','g',':','^',']',':','8','>','8','c','M','N');
    A[4] = build('W','L','X','j','+','5','8');
    A[5] = build('U','V','Q');
    A[6] = build('Z',':','[','X','3','8','k');
    A[7] = build('x','Q','u','w','J',':','1','D','Z','2','1');
    A[8] = build('I',';','_','P',';');
    A[9] = build('[','0','c',';','4','+','c');
    strings = A; }
    private static String build(char ...chars) { return new String(chars).intern(); }
    private static String text(int index) { return strings[index]; }

    /**
     * Not written to the file; load rebuilds it from the four columns.
     */
    protected Grid4<Integer> lookup = new Grid4<>();

    public int getCount() {
        return count;
    }

    /**
     * Column names come from the string table. On failure the error is only logged, leaving the
     * remaining columns null.
     */
    public RecordIndex() { try {
        idColumn = new IntColumn(text(4));
        valueColumn = new IntColumn(text(1));
        groupColumn = new IntColumn(text(2));
        weightColumn = new IntColumn(text(3));
    } catch (Exception error) { ErrorLog.log(error); } }

    /**
     * -9999 marks both a column that is absent from the schema and a key part that was not read.
     */
    public void fillDerived(
        DataSet parent,
        String prefix) {

        boolean b = Settings2.flag;

        try {
            int id = parent.getSchema().addColumn(text(7), prefix + text(4), ColumnType.Int);

            int elementIndex = parent.getSchema().addColumn(prefix, prefix + text(4), ColumnType.Int);

            int geometryIndex = -9999;
            if (parent.getSchema().hasColumn(prefix, text(9))) {
                geometryIndex = parent.getSchema().getColumnIndex(prefix, text(9));
            }

            int variableIndex = -9999;
            if (parent.getSchema().hasColumn(prefix, text(8))) {
                variableIndex = parent.getSchema().getColumnIndex(prefix, text(8));
            }

            int depthIndex = -9999;
            if (parent.getSchema().hasColumn(prefix, text(6))) {
                depthIndex = parent.getSchema().getColumnIndex(prefix, text(6));
            }

            for (int i = 0; i < parent.getRecordCount(); i++) {

                AbstractField field = parent.getRecord(i).getField();

                int key1 = -9999;
                if (geometryIndex >= 0) {
                    key1 = field.getInt(geometryIndex);
                }

                int key2 = -9999;
                if (variableIndex >= 0) {
                    key2 = field.getInt(variableIndex);
                }

                int key3 = -9999;
                if (depthIndex >= 0) {
                    key3 = field.getInt(depthIndex);
                }

                // Argument order matters: the value read through text(8) goes in the first slot,
                // the one through text(9) in the second, and text(6) in the third.
                key1 = resolveKey(key2, key1, key3);

                // The same resolved id goes into both added columns. An exception on any record is
                // logged and stops the loop, so earlier records keep their new values and later
                // ones are left untouched.
                field.setInt(id, key1);
                field.setInt(elementIndex, key1);

            }

        } catch (Exception error) {

            ErrorLog.log(error);

        }
    }

    public void load(String fileName) {

        boolean b = Settings2.flag;

        try {			
            // text(5) is the RandomAccessFile access mode.
            RandomAccessFile input = new RandomAccessFile(fileName, text(5));

            // Layout: version, count, the two key flags, then the four columns in id, value,
            // group, weight order, the same order save writes.
            int version = input.readInt();

            try {
                // For any version other than 1000 nothing more is read, so count and the columns
                // keep their previous contents.
                if (version == 1000) {
                    count = input.readInt();

                    hasFirstKey = input.readBoolean();
                    hasSecondKey = input.readBoolean();

                    idColumn.readFrom(input);
                    valueColumn.readFrom(input);
                    groupColumn.readFrom(input);
                    weightColumn.readFrom(input);
                }                
            } 

            catch (Exception error) {
                throw error;
            }

            input.close();

            // BUILD TREE

            for (int i = 0; i < count; i++) {

                int id = idColumn.getInt(i);
                int value = valueColumn.getInt(i);
                int group = groupColumn.getInt(i);
                int weight = weightColumn.getInt(i);

                // Replays each stored row into the lookup with the same argument order append
                // uses.
                lookup.put(new Integer(id), value, group, weight);

            } 

        } 

        catch (Exception error) { 

            ErrorLog.log(error); 
        }
    }

    public void save(String fileName) { try {
        
        // The file is opened with the same mode load uses.
        RandomAccessFile output = new RandomAccessFile(fileName, text(5));
        
        int version = 1000;

        try {
            output.writeInt(version);

            if (version == 1000) {
                output.writeInt(count);

                output.writeBoolean(hasFirstKey);
                output.writeBoolean(hasSecondKey);

                idColumn.writeTo(output);
                valueColumn.writeTo(output);
                groupColumn.writeTo(output);
                weightColumn.writeTo(output);
            }
        } catch (Exception error) {
            throw error;
        }

        output.close();
        
    } catch (Exception error) { ErrorLog.log(error); } }
    
    /**
     * Applies the same masking as append before querying, so a key stored with a masked part is
     * found again.
     */
    public int resolveKey(int key1, int key2, int key3) throws Exception {
        try { 
            
            if (!hasFirstKey) {
                key1 = -9999;
            }

            if (!hasSecondKey) {
                key3 = -9999;
            }

            return lookup.get(key1, key2, key3);

        } 

        catch (Exception error) { 

            ErrorLog.log(error);
            throw error;
        }
    }

    /**
     * Order matters: masking, then the duplicate check, then the row write. A rejected key
     * therefore throws before any column is written, leaving count and the lookup unchanged.
     */
    public void append(int id, int key1, int key2, int key3) throws Exception { 

        boolean b = Settings2.flag;

        try {

            if (!hasFirstKey) {
                key1 = -9999;
            }

            if (!hasSecondKey) {
                key3 = -9999;
            }

            try {
                if (lookup.contains(key1, key2, key3)) {
                    throw new Exception(text(0));
                }
            } catch (Exception error) {
                throw error;
            }

            // The new row goes at index count, which keeps the columns dense from 0 to count - 1
            // for save and load.
            idColumn.setInt(count, id);
            valueColumn.setInt(count, key1);
            groupColumn.setInt(count, key2);
            weightColumn.setInt(count, key3);

            count++;

            lookup.put(new Integer(id), key1, key2, key3);

        } catch (Exception error) {
            ErrorLog.log(error);
            throw error;
        }   

        // Reached only when the append succeeded, and increments ErrorLog.counter only if
        // Settings2.flag was set on entry.
        if (b) ErrorLog.counter++;
    }
}
