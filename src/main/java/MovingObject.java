/**
 * A thing that moves over the map: its position, its heading (radians) and its speed.
 */
public class MovingObject {
    /**
     * A new object starts at the origin with heading 0.
     */
    protected double x = 0.0;
    protected double y = 0.0;
    /**
     * setAngle stores any value without wrapping it into a range.
     */
    protected double angle = 0.0;
    /**
     * Starts at 100; setSpeed accepts any value, including zero or a negative one.
     */
    protected double speed = 100.0;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
