/*
 * Display settings for one series in a SeriesSet; the colour starts as black.
 */
import java.awt.Color;

public class SeriesStyle3
{
    public Color color;
    public String label;
    public boolean visible;
    public int order;
    final SeriesSet owner;

    protected SeriesStyle3(SeriesSet owner)
    {
        this.owner = owner;
        this.color = Color.BLACK;
    }
}
