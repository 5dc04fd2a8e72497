/**
 * A horizontal line of a GridOverlay: its world row and ends, and the ends on the camera's screen.
 */
public class HorizontalGridLine {
    public int y;
    public int startX;
    public int endX;
    /**
     * Each end keeps its own screen y, so the projected line need not stay level on screen.
     */
    public double screenStartX;
    public double screenStartY;
    public double screenEndX;
    public double screenEndY;
}
