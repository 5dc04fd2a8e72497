/*
 * Builds a top-level menu on the given menu bar with a single item that opens the import window
 * when selected. The constructor adds the menu to the bar and then creates the item through
 * addMenuItem, which registers this object as the item's action listener. actionPerformed compares
 * each event's source with that stored item. Failures at each step are logged rather than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 *  Chart menu for data import commands
 */
public class ChartMenu implements ActionListener
{
    private static final String[] strings;
    /**
     * The title comes from the decoded table at index 2; the item label is index 0.
     */
    protected JMenu menu = new JMenu(ChartMenu.strings[2]);
    protected JMenu toolsMenu = new JMenu(ChartMenu.strings[1]);
    protected JMenuItem openItem;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five masks chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     *  Constructor to create chart menu 
     * and add to parent menu bar
     */
    public ChartMenu(JMenuBar menuBar)
    {        
        try
        {
            // The menu goes onto the bar before its item is created; if that add throws, openItem
            // stays null.
            menuBar.add(menu);
            // chart menu items
            openItem = addMenuItem(menu, ChartMenu.strings[0]);
        } 
        catch (Exception x)
        {
            ErrorLogger.log(x);
        }
    }
    
    /**
     *  Helper method to add menu item with listening and return item
     */
    protected JMenuItem addMenuItem(JMenu menu, String label)
    {
        try
        {
            JMenuItem item = new JMenuItem(label);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } 
        catch (Exception x)
        {
            ErrorLogger.log(x);
            // A null return leaves the caller's field null, so actionPerformed never matches an
            // event to it.
            return null;
        }
    }
    
    /**
     *  Menu event handler method
     */    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        
        try
        {      
            // An identity check: only events from the stored open item act, and all others are
            // ignored.
            if (event.getSource() == openItem)
            {
	        Environment.getInstance().openWindow(ImportWindow.class.getName(), 256);
            }
        } 
        catch (Exception x)
        {
            ErrorLogger.log(x);
        }
    }
}
