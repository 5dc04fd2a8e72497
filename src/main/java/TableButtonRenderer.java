/*
 * Renders a JTable cell as a button showing the cell value's text, reusing one button for every
 * cell. Selected cells use the table's selection colours unless Dataset2.debug is set. Unselected
 * cells, and selected ones in debug mode, use the table foreground and a background read from
 * UIManager under colorKey.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableButtonRenderer extends JButton implements TableCellRenderer {

	  public TableButtonRenderer() {
		  super();
	    // Opaque, so the background colour set per cell fills the whole cell.
	    setOpaque(true);
	  }
	  
	  @Override
	  public Component getTableCellRendererComponent(JTable table, Object value,
	      boolean isSelected, boolean hasFocus, int r, int column) { 
		  if (isSelected) {
			  setForeground(table.getSelectionForeground());
			  setBackground(table.getSelectionBackground());
			  // In debug mode the selection colours set just above are replaced, so selected cells
			  // look like unselected ones.
			  if(Dataset2.debug)	{
				  setForeground(table.getForeground());
				  setBackground(UIManager.getColor(colorKey));
			  }
		  } else {
			  setForeground(table.getForeground());
			  setBackground(UIManager.getColor(colorKey));
		  }
		  
		  // A null value shows as an empty label, and anything else shows its toString text.
		  setText((value == null) ? "" : value.toString());
		  return this; 
	  }
	  
	  // strings are stored XOR-masked
	  private static String decode(String text) {
		  char[] chars = text.toCharArray();
		  for(int i=0;i<chars.length;++i) {
			  int mask;
			  switch(i%5) {
			  case 0: mask = 30; break;
			  case 1: mask = 28; break;
			  case 2: mask = 105; break;
			  case 3: mask = 34; break;
			  default: mask = 54; break;
			  }
			  chars[i] = (char)(chars[i]^mask);
		  }
		  return new String(chars).intern();
	  }
	  
	  /**
	   * Initialised once when the class loads, and then used as the UIManager key for the cell
	   * background.
	   */
	  private final static String colorKey = decode("");
	}
