/*
 * Holds one entry's action page, label, component, padding, gap and icon, tied to the CardTabPanel
 * that owns it.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class MenuEntry2 {

    public WorkspacePage action;
    public String label;
    public JComponent component;
    public int padding;
    public int gap;
    public ImageIcon icon;

    final CardTabPanel owner;

    public MenuEntry2(CardTabPanel owner) {
        this.owner = owner;
    }

}
