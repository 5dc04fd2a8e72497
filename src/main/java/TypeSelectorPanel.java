import javax.swing.JPanel;

/**
 * One row of the attribute table panel, where the type of an item is chosen.
 */
public class TypeSelectorPanel extends JPanel {
}
