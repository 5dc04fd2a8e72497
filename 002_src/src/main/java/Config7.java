import javax.swing.JPanel;

/**
 * Panel of a processing sequence (shown as a tab of the analysis widget); its static toggle
 * flag is flipped by some views.
 */
public class Config7 extends JPanel {
    public static boolean toggle;
}
