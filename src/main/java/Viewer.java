/**
 * Plain stand-in for the section viewer the export panel draws for; it keeps the trace axis it
 * is given.
 */
public class Viewer {
    protected Axis2 axis;

    public void setAxis(Axis2 axis) {
        this.axis = axis;
    }
}
