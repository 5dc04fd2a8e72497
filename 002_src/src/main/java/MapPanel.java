import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A map or plot component: a title over a Chart2 plot, which holds the layers and the mouse tools.
 */
public class MapPanel extends JPanel {
    protected Chart2 chart = new Chart2();
    protected JLabel titleLabel = new JLabel("", JLabel.CENTER);

    /**
     * @param interactive true to let the user zoom (mouse wheel) and pan (middle button) the plot.
     */
    public MapPanel(boolean interactive) {
        super(new BorderLayout());
        try {
            add(this.titleLabel, BorderLayout.NORTH);
            add(this.chart, BorderLayout.CENTER);
            enableZoom(interactive, interactive);
            enablePan(interactive, interactive);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public Chart2 getChart() {
        return this.chart;
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    public void enableZoom(boolean x, boolean y) {
        this.chart.enableZoom(x, y);
    }

    public void enablePan(boolean x, boolean y) {
        this.chart.enablePan(x, y);
    }

    public void setBackgroundColor(Color color) {
        this.chart.setBackground(color);
        this.chart.repaint();
    }
}
