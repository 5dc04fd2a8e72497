/*
 * Stacks titled sections from top to bottom in a vertical BoxLayout. Each addSection call gives
 * the component a titled border, appends it below the earlier ones and revalidates the panel so
 * that it lays out again.
 */
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The left side of an analysis pane: its sections stacked from the top, each under a titled border.
 */
public class SplitLayout extends JPanel {

    public SplitLayout() {
        try {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void addSection(String title, JComponent component) {
        try {
            // Whatever border the component had before is replaced by the titled one.
            component.setBorder(BorderFactory.createTitledBorder(title));
            add(component);
            revalidate();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
