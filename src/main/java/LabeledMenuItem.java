/*
 * Menu item that carries a label string and checked flag.
 */
import javax.swing.JMenuItem;

public class LabeledMenuItem
  extends JMenuItem
{
  public boolean checked = false;
  public String menuLabel = "";
  
  public LabeledMenuItem(String xText)
  {
    menuLabel = xText;
  }
}
