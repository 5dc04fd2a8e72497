/*
 * Builds the header shown on a tab: a title label and a close button placed left to right with no
 * gaps. The header holds the tabbed pane only through a weak reference. The close listener and the
 * message text are static and are created once when the class loads.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHeaderPanel extends JPanel
{

/**
 * Because the reference is weak, this header does not keep the pane alive; get() returns null once
 * the pane has been collected.
 */
protected WeakReference<JTabbedPane> tabs;

private static final MouseListener closeListener;
private static final String nullMessage;

public TabHeaderPanel(JTabbedPane tabbedPane)
{
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));        
    try
    {
        // A null pane throws here, but the catch below logs it. The constructor then returns an
        // empty header with tabs still null.
        if(tabbedPane == null)
        {
            throw new NullPointerException(nullMessage);
        }
        tabs = new WeakReference<JTabbedPane>(tabbedPane);
        setOpaque(false);
        JLabel label = new TabTitleLabel(this, tabbedPane);
        add(label);
        // Adds a 5-pixel gap between the title and the close button.
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(new TabCloseButton(this));
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

/**
 * Returns the single listener instance created in the static block, shared by all callers.
 */
static MouseListener getCloseListener()
{
    return closeListener;
}

// Decodes a string stored with a repeating five-character XOR key.
private static String decode(String value)
{
    char[] chars = value.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
        int key;
        switch(i % 5)
        {
            case 0:
                key = 39;
                break;
            case 1:
                key = 41;
                break;
            case 2:
                key = 26;
                break;
            case 3:
                key = 64;
                break;
            default:
                key = 32;
                break;
        }
        chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
}

/**
 * Runs once when the class loads, so the message and the listener exist before any header is
 * constructed.
 */
static
{
    nullMessage = decode("");
    closeListener = new TabCloseListener();
}

}
