/*
 * Paints a round compass whose red needle shows the owner panel's view direction. paintComponent
 * draws a filled, outlined circle sized to the smaller of width and height, then a needle from the
 * centre. The public fields azimuth, elevation, reversed and baseColor are read at each paint, so
 * callers set them and then repaint. A component smaller than 8 pixels draws nothing.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Small compass of the rotation control panel: a circle with a needle along the view azimuth
 * (degrees clockwise from north), drawn shorter the higher the elevation, reversed when the
 * view is reversed.
 */
public class CompassView extends JComponent {
    final RotationControlPanel owner;
    public Color baseColor = Color.lightGray;
    public double azimuth = 0.0;
    public double elevation = 45.0;
    public boolean reversed = false;

    public CompassView(RotationControlPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            int size = Math.min(getWidth(), getHeight()) - 4;
            if (size < 4) return;
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            g.setColor(baseColor);
            g.fillOval(cx - size / 2, cy - size / 2, size, size);
            g.setColor(Color.darkGray);
            g.drawOval(cx - size / 2, cy - size / 2, size, size);
            double a = Math.toRadians(reversed ? azimuth + 180.0 : azimuth);
            // The needle is half the diameter times cos(elevation), with elevation capped at 90.
            // At 60 degrees it is a quarter of the diameter; at 90 and above it has zero length.
            double length = 0.5 * size * Math.cos(Math.toRadians(Math.min(elevation, 90.0)));
            g.setColor(Color.red);
            // Screen y grows downward, hence cy minus: azimuth 0 points up and 90 points right.
            g.drawLine(cx, cy, cx + (int) (length * Math.sin(a)), cy - (int) (length * Math.cos(a)));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
