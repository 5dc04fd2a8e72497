import javax.swing.JPanel;

/**
 * Panel whose components sit in slots (ComponentSlot) of a grid.
 */
public class SlotPanel extends JPanel {
}
