/*
 * Lays a Chart2 in the centre of a BorderLayout with labels around it. The axis names, zoom, pan
 * and background settings are passed on to the chart. The labels only show text; the chart is
 * where drawing and mouse handling happen.
 */
import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A map or plot component: a Chart2 plot, which holds the layers and the mouse tools,
 * with a title and the series name above it, the x axis name below and the y axis name on its left.
 */
public class MapPanel extends JPanel {
    protected Chart2 chart = new Chart2();
    protected JLabel titleLabel = new JLabel("", JLabel.CENTER);
    protected JLabel seriesLabel = new JLabel("", JLabel.RIGHT);
    protected JLabel xLabel = new JLabel("", JLabel.CENTER);
    protected JLabel yLabel = new JLabel("", JLabel.CENTER);

    /**
     * @param interactive true to let the user zoom (mouse wheel) and pan (middle button) the plot.
     */
    public MapPanel(boolean interactive) {
        super(new BorderLayout());
        // A failure while building the layout is logged, and the panel is left as far as it got.
        try {
            JPanel top = new JPanel(new BorderLayout());
            top.add(this.titleLabel, BorderLayout.CENTER);
            top.add(this.seriesLabel, BorderLayout.EAST);
            add(top, BorderLayout.NORTH);
            add(this.xLabel, BorderLayout.SOUTH);
            add(this.yLabel, BorderLayout.WEST);
            add(this.chart, BorderLayout.CENTER);
            // interactive turns both axes on or off together; enableZoom and enablePan can later
            // set the axes apart.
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

    public void setSeriesLabel(String name) {
        this.seriesLabel.setText(name);
    }

    public void setXLabel(String name) {
        this.xLabel.setText(name);
        // The chart takes both names in one call, so the other name is read back from its label; a
        // name not set yet passes as the empty label text.
        this.chart.setAxisNames(name, this.yLabel.getText());
    }

    public void setYLabel(String name) {
        this.yLabel.setText(name);
        this.chart.setAxisNames(this.xLabel.getText(), name);
    }

    public void enableZoom(boolean x, boolean y) {
        this.chart.enableZoom(x, y);
    }

    public void enablePan(boolean x, boolean y) {
        this.chart.enablePan(x, y);
    }

    public void setBackgroundColor(Color color) {
        // Repainted at once so the new colour shows without waiting for another change.
        this.chart.setBackground(color);
        this.chart.repaint();
    }
}
