/**
 * Turns world (survey) coordinates into the screen coordinates of a view: the offset from
 * the camera position, turned by the camera angle and scaled.
 */
public class Camera {
    protected double x = 0.0;
    protected double y = 0.0;
    protected double angle = 0.0;
    protected double scaleX = 1.0;
    protected double scaleY = 1.0;
    public int convertedX;
    public int convertedY;

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getAngle() {
        return this.angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setScale(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public double toScreenX(double wx, double wy) {
        return this.scaleX * ((wx - this.x) * Math.cos(this.angle) + (wy - this.y) * Math.sin(this.angle));
    }

    public double toScreenY(double wx, double wy) {
        return this.scaleY * ((wy - this.y) * Math.cos(this.angle) - (wx - this.x) * Math.sin(this.angle));
    }

    /** Converts a world point to whole screen coordinates, kept in convertedX and convertedY. */
    public void convert(double wx, double wy) {
        this.convertedX = (int) Math.round(toScreenX(wx, wy));
        this.convertedY = (int) Math.round(toScreenY(wx, wy));
    }
}
