/**
 * Scale helpers for axes.
 */
public class ScaleUtils {
    /** A round step (1, 2 or 5 times a power of ten) that cuts the range into about count parts. */
    public static double niceStep(double range, int count) {
        try {
            // A range that is zero, negative or NaN, or a count below 1, gives 1.0.
            if (!(range > 0.0) || count < 1) {
                return 1.0;
            }
            double raw = range / count;
            // Example: range 73 with count 5 gives raw 14.6, decade 10 and f 1.46, so the step is
            // 20.
            double decade = Math.pow(10.0, Math.floor(Math.log10(raw)));
            double f = raw / decade;
            if (f <= 1.0) {
                return decade;
            }
            if (f <= 2.0) {
                return 2.0 * decade;
            }
            if (f <= 5.0) {
                return 5.0 * decade;
            }
            return 10.0 * decade;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return 1.0;
    }
}
