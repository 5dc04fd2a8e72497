//============================================================
// stand-in for the heat map layout: the map renderer that
// lays a property of the traces out on the map is not part of
// this tree, so laying out leaves the data as it is
//============================================================
public class HeatmapLayoutManager2
{
    /**
     * Any dataset, property or redraw flag, null included, is accepted without a check, since the
     * body reads none of them.
     */
    public void apply(Dataset dataset, String property, boolean redraw)
    {
    }
}
