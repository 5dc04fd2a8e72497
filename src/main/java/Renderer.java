/*
 * Produces a blank white RGB image of the asked size, raised to at least one pixel each way
 * because BufferedImage rejects a zero size. handlePress always returns false, so a press never
 * reports a change.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Plain stand-in for the plot renderer behind a CursorPlotPanel: it renders an empty
 * white image of the asked size and takes no presses.
 */
public class Renderer {
    public BufferedImage render(int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    /** @return true when the press changed what is drawn. */
    public boolean handlePress(int x, int y) {
        return false;
    }
}
