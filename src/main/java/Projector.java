//============================================================
// the direction a scene is seen from: azimuth and elevation
// (radians), and whether the view is reversed
//============================================================
public class Projector
{
    protected double azimuth = 0.0;
    protected double elevation = Math.PI / 4.0;
    protected boolean reversed = false;

    public void setView(double azimuth, double elevation, boolean reversed)
    {
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.reversed = reversed;
    }

    //============================================================
    // whether a direction (degrees) faces the viewer: within a
    // quarter turn of the azimuth, or away from it when reversed
    //============================================================
    public boolean isInView(double direction)
    {
        // IEEEremainder wraps the difference into -180..180 degrees, with the azimuth turned from
        // radians to degrees, so the comparison goes the short way round; e.g. direction 350 with
        // azimuth 0 gives -10 and is in view. Exactly 90 counts as facing, and reversing swaps the
        // two halves.
        double difference = Math.IEEEremainder(direction - Math.toDegrees(azimuth), 360.0);
        boolean facing = Math.abs(difference) <= 90.0;
        return reversed ? !facing : facing;
    }
}
