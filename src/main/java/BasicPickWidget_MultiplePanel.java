import javax.swing.JPanel;

/**
 * Panel of the pick widget that shows several views; its state is kept in a PanelState.
 */
public class BasicPickWidget_MultiplePanel extends JPanel {
}
