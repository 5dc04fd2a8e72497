/*
 * Builds a menu of tool windows on the given menu bar and opens the one chosen. The constructor
 * creates the menu and its items through createItem, which registers this object as the listener
 * on each. actionPerformed compares the event source with each stored item. It asks the view
 * manager to open the matching widget class, passing a string-table label or the item's own text
 * as both title arguments. A source that matches no item does nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class WidgetMenu implements ActionListener
{
    protected JMenu menu;
    /**
     * Item references are kept so that actionPerformed can match event sources by identity.
     */
    protected JMenuItem volumeWellItem;
    protected JMenuItem lwrsItem;
    protected JMenuItem snapshotViewerItem;
    protected JMenuItem stackProfileItem;
    protected JMenuItem velocityPickerItem;
    protected JMenuItem spareItem;
    protected JMenuItem xdbItem;
    protected JMenuItem krigingItem, javaSeisItem, splitPaneItem;
    public WidgetMenu(final JMenuBar menubar)
    {
        // All eleven string-table entries, 0 to 10, are used by this class; entry 10 labels the
        // menu.
        menu = new JMenu(strings(10));
        try
        {
            // The menu is attached before items are added. If a failure occurs part way, later
            // items stay null and never match an event source.
            menubar.add(menu);
            velocityPickerItem = createItem(menu, strings(9));
            stackProfileItem = createItem(menu, strings(7));
            menu.addSeparator();
            snapshotViewerItem = createItem(menu, strings(8));
            volumeWellItem = createItem(menu, strings(0));
            lwrsItem = createItem(menu, strings(4));
            xdbItem = createItem(menu, strings(5));
            // These three items are labelled with the widget class's simple name, and
            // actionPerformed reuses that text as the window titles.
            krigingItem = createItem(menu, KrigingTestWidget.class.getSimpleName());
            javaSeisItem = createItem(menu, JavaSeisViewerWidget.class.getSimpleName());
            splitPaneItem = createItem(menu, SeismicSplitPane.class.getSimpleName());
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Adds a labelled item to the menu with this object as its action listener, and returns null
     * if that fails.
     */
    protected JMenuItem createItem(JMenu jmenu, String s)
    {
        try
        {
            JMenuItem jmenuitem = new JMenuItem(s);
            jmenu.add(jmenuitem);
            jmenuitem.addActionListener(this);
            return jmenuitem;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            return null;
        }
    }

    /**
     * Throws and catches its own exception, so the message is only logged and callers never
     * receive it, despite the throws clause.
     */
    protected void raiseError()
        throws Exception
    {
        try
        {
            throw new Exception(strings(6));
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            // The view manager is fetched again on each click rather than kept.
            ViewManager viewmanager = Environment.getInstance().getViewManager();
            if(actionevent.getSource() == volumeWellItem)
            {
                // The same label goes to both name arguments, and every openWidget call here
                // passes true as the last argument.
                viewmanager.openWidget(VolumeWellTopManagerWidget.class.getName(), strings(0), strings(0), true);
            } else
            if(actionevent.getSource() == lwrsItem)
            {
                viewmanager.openWidget(LwrsWidget.class.getName(), strings(4), strings(4), true);
            } else
            if(actionevent.getSource() == snapshotViewerItem)
            {
                // This branch and the next two take their titles from entries 2, 3 and 1, separate
                // from the menu labels in entries 8, 7 and 9.
                viewmanager.openWidget(Java2D_EnsembleSnapshotViewerWidget.class.getName(), strings(2), strings(2), true);
            } else
            if(actionevent.getSource() == stackProfileItem)
            {
                viewmanager.openWidget(StackProfileCompositeWidget.class.getName(), strings(3), strings(3), true);
            } else
            if(actionevent.getSource() == velocityPickerItem)
            {
                viewmanager.openWidget(StackingVelocityPickerWidget.class.getName(), strings(1), strings(1), true);
            } else
            if(actionevent.getSource() == xdbItem)
            {
                viewmanager.openWidget(ConsoleWidget.class.getName(), strings(5), strings(5), true);
            } else
            if(actionevent.getSource() == krigingItem)
            {
                viewmanager.openWidget(KrigingTestWidget.class.getName(), krigingItem.getText(), krigingItem.getText(), true);
            } else
            if(actionevent.getSource() == javaSeisItem)
            {
                viewmanager.openWidget(JavaSeisViewerWidget.class.getName(), javaSeisItem.getText(), javaSeisItem.getText(), true);
            } else
            if(actionevent.getSource() == splitPaneItem)
            {
                viewmanager.openWidget(SeismicSplitPane.class.getName(), splitPaneItem.getText(), splitPaneItem.getText(), true);
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    private static String strings(int index)
    {
        return strings[index];
    }

    /**
     * Decoded once at class load; strings(n) indexes it directly.
     */
    private static final String strings[];
    static 
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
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
                chars[position] = (char)(chars[position] ^ 'Y');
                break;

            case 1:
                chars[position] = (char)(chars[position] ^ 'A');
                break;

            case 2:
                chars[position] = (char)(chars[position] ^ '\n');
                break;

            case 3:
                chars[position] = (char)(chars[position] ^ 'n');
                break;

            default:
                chars[position] = (char)(chars[position] ^ '\020');
                break;
            }
            position++;
        } while(position < chars.length);
        return (new String(chars)).intern();
    }
}
