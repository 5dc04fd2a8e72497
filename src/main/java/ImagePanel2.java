/*
 * Paints an image that a TopRenderer draws for the panel's current size and a stored value range,
 * asking for a fresh image on every paint. The setters pass a colour or label to the renderer or
 * store the range, and each method logs exceptions through ErrorLogger instead of throwing.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

    protected TopRenderer renderer=new TopRenderer();

    public void setColor(Color color) {

        try {

            // A null colour is ignored, so the renderer keeps its previous one; no repaint is
            // requested here, unlike setRange.
            if (color!=null) {
                renderer.color=color;
            }
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }



    }

    public void setLabel(String str) {

        try {

            renderer.setLabel(str);
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    protected double minValue=0;
    protected double maxValue=100;

    public void setRange(double minValue,double maxValue) {

        try {
            this.minValue=minValue;
            this.maxValue=maxValue;

            repaint();
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }

    }


    @Override
    public void paintComponent(Graphics gr) {

        try {

            Dimension dims=getSize();

            ((Graphics2D)gr).drawImage(renderer.render(dims.width,dims.height,minValue,maxValue),0,0,null);

        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }



}
