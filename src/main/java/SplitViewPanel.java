/*
 * Shows two PanelEntry views that share one ColorMap and one Projection, either one at a time
 * (Toggle mode, picked by selectedIndex) or side by side, with a vertical divider that follows the
 * mouse. loadPanel attaches a dataset to an entry and fits the shared projection to that entry's
 * bounds. Resizing pushes the panel size into the projection, and painting renders each entry's
 * view image. Each handler logs exceptions instead of throwing.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

public class SplitViewPanel extends JPanel implements ComponentListener,
                                                      MouseMotionListener,
                                                      MouseListener {

    /**
     * Passed to both entries, so a change here affects both views.
     */
    public ColorMap          viewport = new ColorMap(30);
    public Projection   settings = new Projection();
    /**
     * Holds exactly two entries after construction; in side-by-side mode index 0 is drawn left of
     * the divider and index 1 right of it.
     */
    public ArrayList<PanelEntry> panels   = new ArrayList<PanelEntry>();
    public ViewMode      layoutMode = ViewMode.Toggle;

    /**
     * Entry drawn in Toggle mode; any value other than 0 or 1 makes panels.get throw, and
     * paintComponent logs it.
     */
    public int  selectedIndex = 0;
    /**
     * Pixel x of the divider, set from the mouse in side-by-side mode; paintComponent caps it at
     * width minus one.
     */
    public int  dividerX      = 0;

    // Back-reference to the host pane
    final SeismicSplitPane host;

    // ----------------------------------------------------------
    public SplitViewPanel(SeismicSplitPane host) {

    	// ----------------------------------------------------------
        super();

        this.host = host;

        try {

            settings.setBasemap(BasemapType.Inverted);

            // Two entries sharing the colour map and projection
            panels.add(new PanelEntry(host, viewport, settings));
            panels.add(new PanelEntry(host, viewport, settings));

            // The panel listens to its own resize and mouse events.
            addComponentListener(this);
            addMouseMotionListener(this);
            addMouseListener(this);

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    // ----------------------------------------------------------
    @Override
    public void mousePressed(MouseEvent e) {}
    @Override
    public void mouseReleased(MouseEvent e) {}
    @Override
    public void mouseDragged(java.awt.event.MouseEvent e) {}
    @Override
    public void mouseClicked(java.awt.event.MouseEvent e) {}

    // ----------------------------------------------------------
    @Override
    public void mouseEntered(java.awt.event.MouseEvent e) {

        try {
            // Takes keyboard focus whenever the pointer enters.
            requestFocus();
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    // ----------------------------------------------------------
    @Override
    public void mouseExited(java.awt.event.MouseEvent e) {}

    // ----------------------------------------------------------
    @Override
    public void mouseMoved(java.awt.event.MouseEvent e) {

        try {

            // In Toggle mode, moves are ignored and the divider keeps its last position.
            if (layoutMode == ViewMode.SideBySide) {
                dividerX = e.getX();
                repaint();
            }

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    // ----------------------------------------------------------
    public void refreshAll() {
        try {
            // Detaches the dataset from every entry; no repaint is requested.
            for (PanelEntry entry : panels) {
                entry.source.setSource((Dataset) null);
            }
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    // ----------------------------------------------------------
    public void loadPanel(int index, String label, Dataset dataset) {

        try {

            // A null label becomes empty, so stringWidth and drawString in paintComponent are
            // never given null.
            if (label == null) {
                label = "";
            }

            // An index outside 0..1 throws here, is logged below, and leaves everything unchanged.
            PanelEntry entry = panels.get(index);

            entry.label = label;

            entry.source.setSource(dataset);

            entry.view.update();

            entry.view.prepare();

            // Invalid bounds keep the projection's previous origin and extent, but its size is
            // still reset to the panel size.
            if (entry.view.getBounds().isValid()) {

                settings.setOrigin(
                    entry.view.getBounds().getX(),
                    entry.view.getBounds().getY());

                settings.setExtent(
                    entry.view.getLimits().getX(),
                    entry.view.getLimits().getY());
            }

            settings.setSize(getSize().width, getSize().height);
            settings.refresh();

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    // ----------------------------------------------------------
    @Override
    public void paintComponent(Graphics gr) {

        try {

            // Refreshed on every paint, so changes to the shared projection show without an extra
            // call.
            settings.refresh();

            Graphics2D gr2 = (Graphics2D) gr;

            gr2.setFont(Fonts.labelFont);

            gr2.getFontMetrics().getHeight();

            // ----------------------------------------------------------
            if (layoutMode == ViewMode.Toggle) {

                PanelEntry active = panels.get(selectedIndex);

                gr2.drawImage(active.view.render(), 0, 0, null);

                int sw = gr2.getFontMetrics().stringWidth(active.label);
                // Centres the label, for example width 800 and label width 100 give x = 400 - 50 =
                // 350, with the baseline at y 20.
                int x  = settings.width() / 2 - sw / 2;

                gr2.setColor(java.awt.Color.BLACK);
                gr2.drawString(active.label, x, 20);

                return;
            }

            // ----------------------------------------------------------
            int hh = getSize().height;
            int ww = getSize().width;

            Math.max(dividerX, 0);
            // Example: width 800 and dividerX 900 give vx2 799, so the right image is skipped and
            // the left one fills x 0 to 798.
            int vx2 = Math.min(dividerX, ww - 1);

            BufferedImage im1 = panels.get(0).view.render();
            BufferedImage im2 = panels.get(1).view.render();

            // Source and destination rectangles match, so each image is clipped, not scaled, at
            // the divider.
            if (vx2 > 1)
                gr2.drawImage(im1,
                              0,   0, vx2 - 1, hh - 1,
                              0,   0, vx2 - 1, hh - 1,
                              null);

            if (vx2 < ww - 1)
                gr2.drawImage(im2,
                              vx2, 0, ww - 1, hh - 1,
                              vx2, 0, ww - 1, hh - 1,
                              null);

            // Yellow line marks the divider between the two images.
            gr2.setColor(Color.yellow);
            gr2.drawLine(vx2, 0, vx2, hh);

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    // ----------------------------------------------------------
    @Override
    public void componentHidden(java.awt.event.ComponentEvent e) {}
    @Override
    public void componentMoved(java.awt.event.ComponentEvent e) {}

    // ----------------------------------------------------------
    @Override
    public void componentResized(java.awt.event.ComponentEvent e) {

        try {

            // Keeps the projection sized to the panel before the repaint.
            settings.setSize(getSize().width, getSize().height);
            settings.refresh();

            repaint();

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    // ----------------------------------------------------------
    @Override
    public void componentShown(java.awt.event.ComponentEvent e) {}
}
