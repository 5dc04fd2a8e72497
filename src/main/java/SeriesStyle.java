/*
 * Holds a line color, black by default, and a default index starting at -9999, for its owning
 * BubbleLayer.
 */
import java.awt.Color;

public class SeriesStyle
{
   public int defaultIndex;
   public Color lineColor;

   final BubbleLayer owner;

   protected SeriesStyle(BubbleLayer delegate)
   {
      owner = delegate;

      defaultIndex = -9999;
      lineColor = Color.black;
   }
}
