/**
 * The geometry of a survey: the coordinates of its stations, by station index. The layouts a
 * survey may be recorded in are the constants: along a line, or picked interactively.
 */
public class SurveyGeometry {
    /**
     * Both constants are shared instances with no stations, since the arrays start empty.
     */
    public static final SurveyGeometry Linear = new SurveyGeometry();
    public static final SurveyGeometry InteractivePicks = new SurveyGeometry();

    protected double[] x = new double[0];
    protected double[] y = new double[0];

    public double getX(int index) {
        // There is no bounds check, so an index outside 0 to getStationCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return x[index];
    }

    public double getY(int index) {
        return y[index];
    }

    public int getStationCount() {
        // The count is taken from x alone.
        return x.length;
    }
}
