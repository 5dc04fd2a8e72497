/**
 * Fixed-capacity list of int keys paired with float values, searched linearly. capacity must be
 * set before reset allocates the arrays. add ignores entries once size reaches capacity. find
 * copies a match into lastValue instead of returning it, and the earliest entry wins when a key
 * was added twice.
 */
public class FloatLookupTable
{
    public int capacity;
    public int keys[];
    public float values[];
    public int size;
    public float lastValue;
    public int tag;
    public FloatLookupTable(int tag)
    {
        capacity = 0;
        size = 0;
        this.tag = tag;
    }

    public void reset()
    {
        size = 0;
        // The arrays are sized from capacity at this moment, so a later change to capacity has no
        // effect until the next reset.
        keys = new int[capacity];
        values = new float[capacity];
    }

    public boolean find(int key)
    {
        int i = Cell.abortFlag;
        for(int j = 0; j < size; j++)
        {
            if(key == keys[j])
            {
                lastValue = values[j];
                return true;
            }
            if(i != 0)
            {
                break;
            }
        }

        return false;
    }

    public void add(int key, float value)
    {
        try
        {
            if(size >= capacity)
            {
                return;
            }
            keys[size] = key;
            values[size] = value;
            size++;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }
}
