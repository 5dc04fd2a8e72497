/**
 * Stores curve points in parallel xValues and yValues arrays sized by FrequencyTable.maxLength.
 * The count field says how many leading entries are in use, and interpolate returns linearly
 * interpolated y values between those points.
 */
public class CurveTable
{
   /**
    * Owning table.
    **/
   final FrequencyTable owner;

   public int count;

   public double[] scratchA;
   public double[] scratchB;
   public double xMax;
   public double yMax;

   public double[] xValues;
   public double[] yValues;

   public CurveTable(FrequencyTable delegate)
   {
      owner = delegate;

      xMax = 1000;
      yMax = 1000;

      count = 0;

      scratchA = new double[FrequencyTable.maxLength];
      scratchB = new double[FrequencyTable.maxLength];

      xValues = new double[FrequencyTable.maxLength];
      yValues = new double[FrequencyTable.maxLength];
   }

   /**
    * Finds the first segment whose half-open range from xValues[i] up to xValues[i+1] contains x,
    * which assumes x ascends over the first count entries.
    */
   public double interpolate(double x)
   {
      try
      {
	 for(int i = 0; i < count - 1; i++)
	 {
	   if(x >= xValues[i] &&
	      x < xValues[i+ 1])
	   {
	      double floatIndex = x;

	      floatIndex -= xValues[i];
	      floatIndex /= (xValues[i + 1] - xValues[i]);

	      // Example: points (2, 10) and (4, 30) with x = 3 give floatIndex 0.5, so the result is
	      // 10 + 0.5 * 20 = 20.
	      return yValues[i] + floatIndex * (yValues[i+ 1] - yValues[i]);
	   } // end if(x >= xValues[i] && x < xValues[i + 1])
	 } // end for(int i = 0; i < count - 1; i++)
      }
      catch(Exception e)
      {

	 e.printStackTrace();
      }
      
      // Sentinel returned for x outside the points, x equal to the last point, fewer than two
      // points, or a caught exception.
      return -9999;
   }
} // end class
