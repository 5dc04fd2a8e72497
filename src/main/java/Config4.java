// Switches (zero in a release build), and the project polygon's corner coordinates;
// as a map layer it draws the polygon.
public class Config4 implements TableModel3 {
    public static int verboseDebug = 0;
    public static int flag = 0;
    public static int flags = 0;
    public static int haltFlag = 0;
    public static int controlFlag = 0;

    /**
     * Corners are paired by index: render reads yCoords at each index of xCoords, so both arrays
     * need the same length.
     */
    public double[] xCoords;
    public double[] yCoords;

    public void attach(Axis axis, int level) {
    }

    public void connect(Axis x, Axis y, int level) {
        if (xCoords != null) {
            x.addValues(xCoords);
            y.addValues(yCoords);
        }
    }

    public boolean isVisibleAt(int level) {
        // Visible only with two or more corners, whatever the level.
        return xCoords != null && xCoords.length > 1;
    }

    public int getLevel(int level) {
        return 0;
    }

    public void render(DrawContext context, int level) {
        // Draws only in pass 0, so a multi-pass render outlines the polygon once.
        if (xCoords == null || context.pass != 0) return;
        context.graphics.setColor(java.awt.Color.magenta);
        int n = xCoords.length;
        for (int i = 0; i < n; i++) {
            // j wraps to 0 on the last corner, closing the outline: with 4 corners the edges are
            // 0-1, 1-2, 2-3 and 3-0.
            int j = (i + 1) % n;
            context.drawLine(xCoords[i], yCoords[i], xCoords[j], yCoords[j]);
        }
    }
}
