/*
 * Shared, reusable line strokes for drawing, and a helper that pales a color toward white.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class StrokeStyles 
{
   /**
    * Width 0 draws the thinnest line the output device can show.
    */
   public static Stroke hairlineStroke = new BasicStroke(0);

   public static Stroke strokeWidth1 = new BasicStroke(1);
   public static Stroke strokeWidth2 = new BasicStroke(2);
   public static Stroke strokeWidth3 = new BasicStroke(3);
   public static Stroke strokeWidth4 = new BasicStroke(4);

   /**
    * Dash array {10} draws 10 units and skips 10, with miter limit 10 and no phase offset.
    */
   public static Stroke dashedStroke1 = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
				       10.0f,
				       new float[]{10.0f},
				       0.0f);

   public static Stroke dashedStroke2 = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
				       10.0f,
				       new float[]{10.0f},
				       0.0f);

   /**
    * Phase 5 starts drawing halfway into the first 10-unit dash.
    */
   public static Stroke dashedStroke3 =  new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
				       15.0f,
				       new float[]{10.0f, 10.0f},
				       5.0f);

   public static Stroke dashedStroke5 =  new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
				       15.0f,
				       new float[]{10.0f, 10.0f},
				       5.0f);

   public static Color lighten(Color inColor)
   {
      try
      {
	 int red = inColor.getRed();
	 int green = inColor.getGreen();
	 int blue = inColor.getBlue();
	 
	 // Each channel is averaged with 255 by integer division, so 100 becomes 355 / 2 = 177; alpha
	 // is dropped and the result is opaque.
	 red += 255;
	 red /= 2;

	 green += 255;
	 green /= 2;

	 blue += 255;
	 blue /= 2;

	 return new Color(red, green, blue);
      }
      catch(Exception e)
      {
	 ErrorLogger.log(e);
      }

      // Reached only after an exception, in which case the input is returned unchanged.
      return inColor;
   }
}
