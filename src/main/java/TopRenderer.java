/*
 * Draws the scale into a new transparent ARGB image of at least 1 by 1 and returns it for the
 * caller to place. render puts the axis a third of the way down and spaces ticks about every 80
 * pixels, writing the value of each tick above it. The label is centred along the bottom.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a horizontal value scale: a line along the image with ticks and their values from the
 * minimum at the left to the maximum at the right, and the label under it.
 */
public class TopRenderer {
    public Color color = Color.black;
    protected String label = "";

    public void setLabel(String label) {
        this.label = label;
    }

    public BufferedImage render(int width, int height, double min, double max) {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(color);
            int y = height / 3;
            g.drawLine(0, y, width - 1, y);
            // There are at least 2 intervals, so 3 ticks, even on narrow images; width 400 gives 5
            // intervals and ticks at x = 0, 79, 159, 239, 319 and 399.
            int ticks = Math.max(2, width / 80);
            for (int i = 0; i <= ticks; i++) {
                int x = (width - 1) * i / ticks;
                g.drawLine(x, y - 3, x, y + 3);
                String text = CsvUtils.format(min + (max - min) * i / ticks, 0);
                int w = g.getFontMetrics().stringWidth(text);
                // The value text is centred on its tick but clamped so that it stays inside the
                // image.
                g.drawString(text, Math.min(Math.max(x - w / 2, 0), Math.max(width - w, 0)), y - 5);
            }
            g.drawString(label, Math.max((width - g.getFontMetrics().stringWidth(label)) / 2, 0), height - 2);
        } finally {
            // Disposing in finally frees the graphics context even if drawing throws.
            g.dispose();
        }
        return image;
    }
}
