/**
 * Stores two x,y coordinate pairs, given as x0,y0 and x1,y1, with the LineOverlay that owns them.
 */
public class Bounds {
	public double originX, originY, extentX, extentY;
	final LineOverlay owner;
	public Bounds(LineOverlay value,double x0,double y0,double x1,double y1) {
		this.owner = value;
		originX = x0;
		originY = y0;
		extentX = x1;
		extentY = y1;
	}
}
