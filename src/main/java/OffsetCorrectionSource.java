/**
 * Adjusts values in the context's data tables from per-trace header offsets and also describes
 * itself through a label, unit and description. The constructor and both correction methods first
 * zero the same context value and its default. correctOffsets and correctGains run the same loop:
 * for each trace, they read an offset and a base value from the header and add the scaled offset
 * when it is within range. They write the result to the table row found through a column index and
 * to the cache. They differ only in the header group, column index, table and cache key they use.
 */
public class OffsetCorrectionSource extends DebugFlags3 implements LabeledItem
{
    /**
     * Filled by the static initializer below; keys[1] names the context value and table column
     * that both correction methods write.
     */
    private static final String[] keys;
    
    // decodes the string table at class initialisation
    static
    {
        // Builds each entry by XORing every char of the current input string with a mask chosen by
        // position modulo 5, then interning it; the step counter walks slots 0 to 7 in order.
        String[] decoded = new String[8];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1)
            {
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int mask;
                        switch (pos % 5)
                        {
                            case 0:
                                mask = 4;
                                break;
                            case 1:
                                mask = 5;
                                break;
                            case 2:
                                mask = 69;
                                break;
                            case 3:
                                mask = 112;
                                break;
                            default:
                                mask = 16;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if (limit != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos)
                {
                    String value = new String(buffer).intern();
                    // The first pass takes the default case and fills slot 0; case 6 fills the
                    // last slot, 7, and publishes keys, so every slot is set before keys is read.
                    switch (current)
                    {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            keys = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
    
    @Override
    public String getLabel2()
    {
        return keys[4];
    }
    
    @Override
    public String getUnit()
    {
        return keys[6];
    }
    
    @Override
    public String getDescription2()
    {
        return  keys[7];
    }
    
    @Override
    public boolean isEnabled()
    {
        return true;
    }
    
    /**
     * Passes 3000 to the superclass and zeroes both the current and default context value under
     * keys[1]; a failure is only logged, so construction still completes.
     */
    public OffsetCorrectionSource()
    {
        super(3000);
        
        try
        {
            AppContext4 cx = AppContext4.getInstance();
            
            cx.putValue(keys[1], 0.0);
            cx.putDefault(keys[1], 0.0);
            
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void correctOffsets()
    {
        try
        {
            // An empty session returns before the context value is reset or any table is touched.
            if (sessionData.getTraceCount() < 1)
            {
                // can't apply to an empty collection
                return;
            }
            
            AppContext4 cx = AppContext4.getInstance();
            
            // Resets the value and its default to zero on every run before rows are rewritten.
            cx.putValue(keys[1], 0.0);
            cx.putDefault(keys[1], 0.0);
            
            // The offset comes from the same header column in both correction methods; only the
            // base-value column differs, here taken from the keys[0] group.
            int offsetColumn = sessionData.getSchema().getColumnIndex(keys[3], keys[2]);
            int voltageColumn = sessionData.getSchema().getColumnIndex(keys[0], keys[1]);
            
            // Uses the first column index and the primary table; the row for each trace is looked
            // up by trace id, so the table need not be in trace order.
            ColumnIndex columnIndex = cx.firstIndex();
            DataTable dataTable = cx.getPrimaryTable();
            int dataColumn = dataTable.getColumnIndex(keys[1]);
            
            // get the divisor - use the default value if not valid
            double divisor = 0.01 * FieldParser.parseDouble(factorField, 50.0, 5.0, 100.0);
            
            // divisor is 1% of the parsed factor, so the default 50 gives 0.5. For example, an
            // offset of 200 and a base value of 10 give 10 + 200 * 0.5 = 110.
            for (int i = 0; i < sessionData.getTraceCount(); i++)
            {
                Trace trace = sessionData.getTrace(i);
                int row = columnIndex.get(trace.id);
                
                double offset = trace.getHeader().getDouble(offsetColumn);
                double opp = trace.getHeader().getDouble(voltageColumn);
                
                // The bounds are strict, so offsets of exactly plus or minus 3000 and beyond leave
                // both the table row and the cache unchanged.
                if (offset > -3000.0 && offset < 3000.0)
                {
                    opp += offset * divisor;
                    
                    // update the offset
                    dataTable.setDouble(row, dataColumn, opp);
                    
                    // update the loaded dataset
                    getCache().put(keys[0], keys[1], trace.id, opp);
                }
                // The stop flag is checked only after a trace is finished, so the current row is
                // always fully written.
                if (Grid.stopFlag)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Same algorithm as correctOffsets but uses the keys[5] header group, the second column index,
     * the secondary table and a keys[5] cache entry.
     */
    @Override
    public void correctGains()
    {
        try
        {
            if (sessionData.getTraceCount() < 1)
            {
                // can't apply to an empty collection
                return;
            }
            
            AppContext4 cx = AppContext4.getInstance();
            
            cx.putValue(keys[1], 0.0);
            cx.putDefault(keys[1], 0.0);
            
            int offsetColumn = sessionData.getSchema().getColumnIndex(keys[3], keys[2]);
            int voltageColumn = sessionData.getSchema().getColumnIndex(keys[5], keys[1]);
            
            // Rows are looked up in the secondary table's own index, so ids must be present there
            // and not just in the primary table.
            ColumnIndex columnIndex = cx.secondIndex();
            DataTable dataTable = cx.getSecondaryTable();
            int dataColumn = dataTable.getColumnIndex(keys[1]);
            
            // get the divisor - use the default value if not valid
            double divisor = 0.01 * FieldParser.parseDouble(factorField, 50.0, 5.0, 100.0);
            
            for (int i = 0; i < sessionData.getTraceCount(); i++)
            {
                Trace trace = sessionData.getTrace(i);
                int row = columnIndex.get(trace.id);
                
                double offset = trace.getHeader().getDouble(offsetColumn);
                double opp = trace.getHeader().getDouble(voltageColumn);
                
                if (offset > -3000.0 && offset < 3000.0)
                {
                    opp += offset * divisor;
                    
                    // update the table
                    dataTable.setDouble(row, dataColumn, opp);
                    
                    // update the loaded dataset
                    getCache().put(keys[5], keys[1], trace.id, opp);
                }
                // Like correctOffsets, it checks the shared stop flag after each trace; rows
                // already written stay changed.
                if (Grid.stopFlag)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
