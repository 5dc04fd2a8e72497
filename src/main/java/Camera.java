import java.io.FileWriter;
import java.io.PrintWriter;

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
    public double projectedX;
    public double projectedY;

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

    /** Writes the camera (position, angle and scales) to a text file, one number a line. */
    public void save(String path) throws Exception {
        PrintWriter out = new PrintWriter(new FileWriter(path));
        try {
            out.println(this.x);
            out.println(this.y);
            out.println(this.angle);
            out.println(this.scaleX);
            out.println(this.scaleY);
        } finally {
            out.close();
        }
    }

    public double toScreenX(double wx, double wy) {
        return this.scaleX * ((wx - this.x) * Math.cos(this.angle) + (wy - this.y) * Math.sin(this.angle));
    }

    public double toScreenY(double wx, double wy) {
        return this.scaleY * ((wy - this.y) * Math.cos(this.angle) - (wx - this.x) * Math.sin(this.angle));
    }

    /** Projects screen coordinates back to the world point, kept in projectedX and projectedY. */
    public void project(double sx, double sy) {
        double rx = sx / this.scaleX;
        double ry = sy / this.scaleY;
        this.projectedX = this.x + rx * Math.cos(this.angle) - ry * Math.sin(this.angle);
        this.projectedY = this.y + rx * Math.sin(this.angle) + ry * Math.cos(this.angle);
    }

    /** Converts a world point to whole screen coordinates, kept in convertedX and convertedY. */
    public void convert(double wx, double wy) {
        this.convertedX = (int) Math.round(toScreenX(wx, wy));
        this.convertedY = (int) Math.round(toScreenY(wx, wy));
    }
}
