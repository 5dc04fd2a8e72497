/*
 * Internal frame that shows one supplied component filling a BorderLayout content pane, at an
 * initial size of 800 by 700 pixels.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame
{
    protected JComponent content;

    public ContentFrame(JComponent content, String title)
    {
        // The four flags make the frame resizable, closable, maximizable and iconifiable, in that
        // order.
        super(title, true, true, true, true);
        try
        {
            this.content = content;
            setSize(800, 700);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(this.content, strings);
        }
        catch (Exception ex)
        {
            // Failures are logged rather than thrown, so the frame is still returned, possibly
            // without its content.
            ErrorLogger.log(ex);
        }
    }

    public JComponent getContent()
    {
        return this.content;
    }

    private static final String strings;

    static
    {
        char[] _sa = "".toCharArray();
        int _sk = _sa.length;
        for (int _sj = 0; _sk > _sj; _sj++) _sa[_sj] ^= _sj % 5 == 0 ? '\u0012' : _sj % 5 == 1 ? '~' : _sj % 5 == 2 ? ']' : _sj % 5 == 3 ? '/' : ']';
        strings = new String(_sa).intern();
    }
}
