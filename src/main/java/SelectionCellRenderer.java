/*
 * Renders each table cell as an opaque button that shows the cell value's text. Selected cells
 * take the table's selection colours unless Snapshot.counter is nonzero. Unselected cells, and
 * selected ones in that case, use the table's foreground and a background looked up in UIManager
 * under colorKey.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionCellRenderer extends JButton
    implements TableCellRenderer
{
    /**
     * The UIManager key for the non-selection background, decoded once at class load.
     */
    private static final String colorKey;
    static 
    {
        colorKey = decode("");
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        int position = 0;
        if (chars.length > 0) do
        {
            switch(position % 5)
            {
            case 0:
                chars[position] = (char)(chars[position] ^ '|');
                break;

            case 1:
                chars[position] = (char)(chars[position] ^ '\016');
                break;

            case 2:
                chars[position] = (char)(chars[position] ^ 'c');
                break;

            case 3:
                chars[position] = (char)(chars[position] ^ 'x');
                break;

            default:
                chars[position] = (char)(chars[position] ^ '0');
                break;
            }
            position++;
        } while(position < chars.length);
        return (new String(chars)).intern();
    }

    public SelectionCellRenderer()
    {
        // Opacity is needed for the background colours set below to be painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if(isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            if(Snapshot.counter != 0)
            {
                setForeground(table.getForeground());
                setBackground(UIManager.getColor(colorKey));
            }
        } else
        {
            setForeground(table.getForeground());
            setBackground(UIManager.getColor(colorKey));
        }
        setText(obj != null ? obj.toString() : "");
        // Swing reuses this one instance for every cell, so each call must set the colours and
        // text again.
        return this;
    }


}
