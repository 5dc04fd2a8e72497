import javax.swing.JPanel;

/**
 * Plain stand-in for the pick controls page of the profile analysis widget: its controls are not
 * part of this tree.
 */
public class PickControlPanel extends JPanel {
}
