/**
 * Fits a least-squares line y = slope * x + intercept from running sums. addSample accumulates the
 * sums and clears valid. fit solves the normal equations when there are at least two samples with
 * distinct x, and then sets valid. project finds the foot of the perpendicular from a point to the
 * fitted line.
 */
public class LinearRegression
{
    public double sumX;
    public double sumY;
    public double sumXX;
    public double sumXY;
    public double fitX;
    public double fitY;
    public double fitDistance;
    public int count;
    public double slope;
    public double intercept;
    protected boolean valid;
    public LinearRegression()
    {
        sumX = 0.0D;
        sumY = 0.0D;
        sumXX = 0.0D;
        sumXY = 0.0D;
        count = 0;
        slope = 0.0D;
        intercept = 0.0D;
        valid = false;
    }

    public boolean getValid()
    {
        return valid;
    }

    public void reset()
    {
        // slope and intercept keep their last values; only valid shows that they are stale.
        valid = false;
        sumX = 0.0D;
        sumY = 0.0D;
        sumXX = 0.0D;
        sumXY = 0.0D;
        count = 0;
    }

    public void project(double d, double d1)
    {
        try
        {
            double d2 = d1 - (slope * d + intercept);
            d2 = d + slope * d1 - slope * intercept;
            // Example: slope 1, intercept 0 and point (2, 0) give fitX = (2 + 0 - 0) / 2 = 1, and
            // fitY is then 1.
            fitX = (d + slope * d1 - slope * intercept) / (1.0D + slope * slope);
            fitY = slope * fitX + intercept;
            // Scaling fitX by sqrt(1 + slope²) gives the distance along the line from its point at
            // x = 0.
            fitDistance = fitX * Math.sqrt(1.0D + slope * slope);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    public void addSample(double d, double d1)
    {
        valid = false;
        sumX += d;
        sumY += d1;
        sumXX += d * d;
        sumXY += d * d1;
        count++;
    }

    public boolean fit()
    {
        try
        {
            double d = 0.0D;
            valid = false;
            if(count < 2)
            {
                return false;
            }
            d = (double)count * sumXY - sumX * sumY;
            double d1 = (double)count * sumXX - sumX * sumX;
            // A near-zero denominator means all x values are about equal, so no slope can be
            // found.
            if(Math.abs(d1) < 1E-20D)
            {
                return false;
            }
            slope = d / d1;
            intercept = (sumY - slope * sumX) / (double)count;
            valid = true;
            return true;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        return false;
    }
}
