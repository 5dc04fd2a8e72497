/*
 * Pairs a name with a list of SimulationState items and keeps a DebugFlags3 reference.
 */
import java.util.ArrayList;

public class NamedItemList
{
    public String name;
    public ArrayList<SimulationState> items;
    final DebugFlags3 flags;
    
    protected NamedItemList(DebugFlags3 flags)
    {
        this.flags = flags;
        name = "";
        items = new ArrayList<SimulationState>();
    }
}
