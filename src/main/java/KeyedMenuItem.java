/*
 * A menu item that keeps a key and label in public fields, without passing either to the item's
 * text.
 */
import javax.swing.JMenuItem;

public class KeyedMenuItem
   extends JMenuItem
   {
   public KeyedMenuItem(
      String Key,
      String Label)
      {
      key = Key;
      label = Label;
      }
   public String key = "";
   public String label = "";
   }
