import javax.swing.JPopupMenu;

/**
 * Pop-up menu of a view; its entries are MenuEntry items.
 */
public class ContextMenu extends JPopupMenu {
}
