/*
 * Bins an array of values into a Histogram and paints it as vertical bars in a white panel.
 * setValues finds the value range, builds a new Histogram over it, fills it and repaints. binOf
 * maps a value to a bin from that same data, and paintComponent scales every bar against the
 * fullest bin.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The bar chart of one histogram of the pick histogram widget: each bar is the count of a bin,
 * or its percent of all the counts.
 */
public class HistogramModel extends JPanel implements HistogramOwner {
    final PickHistogramWidget widget;
    public Histogram data;
    public Color barColor = Color.blue;
    public boolean showPercent = true;

    public HistogramModel(PickHistogramWidget widget) {
        this.widget = widget;
        setPreferredSize(new Dimension(300, 150));
        setBackground(Color.white);
    }

    // Counts the values into bins over their range.
    public void setValues(double[] values, int binCount) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // A new Histogram replaces the old one on every call, so earlier counts are dropped.
        data = new Histogram(this);
        if (values.length > 0) {
            data.reset(min, max, binCount);
            for (double v : values) {
                data.add(v);
            }
        } else {
            // With no values, min and max would keep their start sentinels, so a fixed 0 to 1
            // range is used instead.
            data.reset(0, 1, binCount);
        }
        data.updateMaxBin();
        repaint();
    }

    // The bin that holds the value.
    public int binOf(double value) {
        if (data == null) return 0;
        // Example: 10 bins over 0..50 and value 23 give 10*23/50 = 4.6, so bin 4. Value 50 gives
        // 10 and is clamped to 9 below, and values outside the range land in the end bins.
        int bin = (int) (data.bins.length * (value - data.min) / (data.max - data.min));
        return Math.min(Math.max(bin, 0), data.bins.length - 1);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        try {
            // Nothing is drawn before setValues has run or while every bin is empty.
            if (data == null || data.maxBin < 1) return;
            int total = 0;
            for (int count : data.bins) total += count;
            int w = getWidth();
            int h = getHeight() - 4;
            // top is the fullest bin in the same unit as the bars, so that bar spans the full
            // height. For example, bins 2, 6, 2 make top 60 percent and give the first bar
            // h*20/60, a third of h.
            double top = showPercent ? 100.0 * data.maxBin / total : data.maxBin;
            g.setColor(barColor);
            for (int i = 0; i < data.bins.length; i++) {
                double value = showPercent ? 100.0 * data.bins[i] / total : data.bins[i];
                int barHeight = (int) (h * value / top);
                int x0 = i * w / data.bins.length;
                int x1 = (i + 1) * w / data.bins.length;
                // Integer division spreads the leftover pixels across the bars, and each bar is
                // drawn one pixel narrower to leave a gap, but never narrower than 1. The baseline
                // sits 2 pixels above the bottom edge.
                g.fillRect(x0, h + 2 - barHeight, Math.max(1, x1 - x0 - 1), barHeight);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
