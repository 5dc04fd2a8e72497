import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * One of the trace charts of a DocumentView: the dataset's traces side by side, each drawn as
 * a wiggle scaled to the largest amplitude, in colour A on a background of colour B.
 */
public class Chart extends JPanel {
    public Color colorA = Color.BLACK;
    public Color colorB = Color.WHITE;
    protected Dataset dataset;

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        try {
            Dimension size = getSize();
            g.setColor(this.colorB);
            g.fillRect(0, 0, size.width, size.height);
            if (this.dataset == null || this.dataset.getTraceCount() < 1) {
                return;
            }
            int count = this.dataset.getTraceCount();
            float max = 0.0f;
            for (int i = 0; i < count; i++) {
                if (this.dataset.getTrace(i).hasSamples()) {
                    max = Math.max(max, this.dataset.getTrace(i).getSamples().getMaxAbs());
                }
            }
            double width = (double) size.width / count;
            g.setColor(this.colorA);
            for (int i = 0; i < count; i++) {
                Trace trace = this.dataset.getTrace(i);
                if (!trace.hasSamples()) {
                    continue;
                }
                DataSource samples = trace.getSamples();
                float[] values = new float[samples.getLength()];
                samples.read(values);
                double center = (i + 0.5) * width;
                double scale = max > 0.0f ? 0.5 * width / max : 0.0;
                for (int j = 1; j < values.length; j++) {
                    int y1 = (int) ((double) (j - 1) * size.height / values.length);
                    int y2 = (int) ((double) j * size.height / values.length);
                    g.drawLine((int) (center + values[j - 1] * scale), y1, (int) (center + values[j] * scale), y2);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
