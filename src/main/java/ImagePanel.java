/*
 * Displays one image on a pale fill. The image can come from a file through loadImage, be given
 * directly through setImage, or be removed with clearImage, and each of these triggers a repaint.
 * paintComponent clears the whole panel and then draws the image, centred along any axis where the
 * panel is larger than the image.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel 
{

protected BufferedImage image;
protected Color background = new Color(255, 255, 200);

public void loadImage(String imagePath)
{
    try
    {
        // Clearing first means a missing file or a failed read leaves the panel blank instead of
        // showing the previous image.
        image = null;
        File file = new File(imagePath);

        try
        {
            if(file.exists())
            {
                // ImageIO.read returns null for a format it cannot read, which also leaves the
                // panel blank.
                image = ImageIO.read(file);
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }
        
        repaint();
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

public void setImage(BufferedImage image)
{
    try
    {
        this.image = image;
        repaint();
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }    
}

public void clearImage()
{
    try
    {
        image = null;
        repaint();
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }    
}

@Override
public void paintComponent(Graphics graphics)
{
    try
    {
        Graphics2D g2D = (Graphics2D)graphics;
        int width = getSize().width;
        int height = getSize().height;            
        g2D.setColor(background);
        // Filling the full area first erases whatever was painted before.
        g2D.fillRect(0, 0, width, height);
        if(image != null)
        {
            int x = 0;
            // For example, a 400-pixel-wide panel and a 300-pixel image give x = 50. An image
            // wider than the panel stays at x = 0 and is cut off on the right.
            if(width > image.getWidth())
            {
                x = (width - image.getWidth()) / 2;
            }
            int y = 0;
            if(height > image.getHeight())
            {
                y = (height - image.getHeight()) / 2;
            }
            g2D.drawImage(image, x, y, null);
        }
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

}
