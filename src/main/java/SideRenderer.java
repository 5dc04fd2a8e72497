/*
 * Renders a value scale into a new transparent ARGB image of the given size. Evenly spaced ticks
 * are labelled with values interpolated from min to max.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a vertical value scale: a line down the right edge of the image with ticks and their
 * values from the minimum at the top to the maximum at the bottom.
 */
public class SideRenderer {
    public Color color = Color.black;

    public BufferedImage render(int width, int height, double min, double max) {
        // The image is at least 1 by 1 because BufferedImage rejects zero sizes, but the drawing
        // still uses the given width and height.
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(color);
            int x = width - 2;
            g.drawLine(x, 0, x, height - 1);
            // One tick per 60 pixels, with at least 2 intervals: height 300 gives 5 intervals,
            // with ticks at 0, 59, 119, 179, 239 and 299.
            int ticks = Math.max(2, height / 60);
            for (int i = 0; i <= ticks; i++) {
                int y = (height - 1) * i / ticks;
                g.drawLine(x - 4, y, x, y);
                String text = CsvUtils.format(min + (max - min) * i / ticks, 0);
                int w = g.getFontMetrics().stringWidth(text);
                // Labels end 6 pixels left of the line, clamped at 0, and their baselines stay
                // between 10 and the bottom row.
                g.drawString(text, Math.max(x - 6 - w, 0), Math.min(Math.max(y + 5, 10), height - 1));
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
