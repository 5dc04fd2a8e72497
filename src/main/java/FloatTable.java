// The values of one grid cell of a GridCellUpdater, each kept for a pair of whole
// offset components; accepts() finds the pair and leaves its value in value.
public class FloatTable
{
    public int keysX[] = new int[0];
    public int keysY[] = new int[0];
    public float values[] = new float[0];
    public int size = 0;
    public float value;

    /**
     * Searches the first size entries of the parallel key and value arrays in order; the first
     * match wins, and on a miss value keeps its previous contents.
     */
    public boolean accepts(int x, int y)
    {
        for (int i = 0; i < size; i++)
        {
            if (keysX[i] == x && keysY[i] == y)
            {
                value = values[i];
                return true;
            }
        }
        return false;
    }
}
