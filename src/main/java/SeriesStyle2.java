/*
 * Keeps legend entries as four parallel lists, where index i of each list is series i. addSeries
 * appends to all four and clear empties all four, which keeps them the same length. The lists are
 * public, so direct edits can break that alignment.
 */
import java.awt.Color;
import java.util.ArrayList;

// The legend of a plotted Dataset: one entry (label, color, marker size and shape) per series.
public class SeriesStyle2 {

    public ArrayList<String> labels = new ArrayList<String>();
    public ArrayList<Color> colors = new ArrayList<Color>();
    public ArrayList<Integer> sizes = new ArrayList<Integer>();
    public ArrayList<MarkerShape> shapes = new ArrayList<MarkerShape>();

    public void clear() {
        labels.clear();
        colors.clear();
        sizes.clear();
        shapes.clear();
    }

    public void addSeries(String label, Color color, int size, MarkerShape shape) {
        labels.add(label);
        colors.add(color);
        sizes.add(size);
        shapes.add(shape);
    }
}
