/*
 * Keeps the dataset last set and asks Swing to repaint the panel each time it changes.
 */
import javax.swing.JPanel;

/**
 * Plain stand-in for the trace plot of a DocumentView: a panel that keeps the dataset it shows.
 */
public class Plot extends JPanel {
    protected Dataset dataset;

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
        repaint();
    }
}
