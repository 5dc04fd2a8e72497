/*
 * Shows an image produced by the Renderer, sized to the panel, with a light grey vertical cursor
 * line drawn over it at the last mouse x position. The panel registers itself as its own
 * component, mouse, wheel and key listener. Mouse movement updates cursorX and repaints. A press
 * is handed to the renderer and repaints only when the renderer reports a change. A resize
 * repaints so the image is rendered again at the new size, and entering the panel requests
 * keyboard focus.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public class CursorPlotPanel extends JPanel implements ComponentListener, KeyListener, MouseWheelListener, MouseMotionListener, MouseListener
    {
    /**
     * Created with the panel and exposed through getRenderer so callers can configure it;
     * paintComponent calls its render method with the current width and height on every repaint.
     */
    protected Renderer renderer = new Renderer();

    public Renderer getRenderer()
        {
        return renderer;
        }

    public CursorPlotPanel()
        {
        try
            {
            addComponentListener(this);
            addMouseMotionListener(this);
            addMouseWheelListener(this);
            addMouseListener(this);
            addKeyListener(this);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    public void paintComponent(Graphics g)
        {
        try
            {
            Dimension size = getSize();
            Graphics2D g2 = (Graphics2D) g;
            // The image is drawn first so the cursor line painted after it stays visible on top of
            // it.
            g2.drawImage(renderer.render(size.width, size.height), 0, 0, null);

            g2.setColor(Color.lightGray);
            g2.setStroke(StrokeStyles.strokeWidth1);
            g2.drawLine(cursorX, 0, cursorX, size.height);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    /**
     * Starts at -9, left of the visible area, so no cursor line shows until the first mouse
     * movement sets a real x.
     */
    public int cursorX = -9;

    /**
     * Every change repaints so the line follows the mouse; no y position is kept because the line
     * always spans the full height.
     */
    protected void setCursorX(int x)
        {
        try
            {
            this.cursorX = x;
            repaint();
            }
            catch (Exception e)
                {
                ErrorLogger.log(e);
                }
        }

    public void componentHidden(ComponentEvent e)
        {
        }

    public void componentMoved(ComponentEvent e)
        {
        }

    /**
     * Repainting after a resize makes paintComponent call render again with the new width and
     * height.
     */
    public void componentResized(ComponentEvent e)
        {
        try
            {
            repaint();
            }
            catch (Exception ee)
            {
            ErrorLogger.log(ee);
            }
        }

    public void componentShown(ComponentEvent e)
        {
        }

    public void keyPressed(KeyEvent e)
        {
        }

    public void keyReleased(KeyEvent e)
        {
        }

    public void keyTyped(KeyEvent e)
        {
        }

    public void mouseClicked(MouseEvent e)
        {
        }

    public void mouseDragged(MouseEvent e)
        {
        }

    public void mouseEntered(MouseEvent e)
        {
            try
            {
            // Taking focus on entry lets this panel's own KeyListener receive key events without
            // the user clicking first.
            requestFocus();
            }
            catch (Exception ee)
            {
            ErrorLogger.log(ee);
            }
        }

    public void mouseExited(MouseEvent e)
        {
        }

    public void mouseMoved(MouseEvent e)
        {
            try
            {
            setCursorX(e.getX());
            }
            catch (Exception ee)
            {
            ErrorLogger.log(ee);
            }
        }

    public void mousePressed(MouseEvent e)
        {
        try
            {
            // handlePress reports whether the press changed anything; a false result skips the
            // repaint.
            if (renderer.handlePress(e.getX(), e.getY()))
                {
                repaint();
                }
            }
            catch (Exception ee)
            {
            ErrorLogger.log(ee);
            }
        }

    public void mouseReleased(MouseEvent e)
        {
        }

    public void mouseWheelMoved(MouseWheelEvent e)
        {
        }
    }
