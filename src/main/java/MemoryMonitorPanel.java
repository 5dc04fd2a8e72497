/*
 * Shows the JVM's free heap in megabytes in a row of bevelled labels, refreshing every five
 * seconds. The constructor creates the labels and starts a Swing Timer whose ticks arrive in
 * actionPerformed on the event thread. Each tick requests garbage collection, formats the free
 * memory into the first label, and colours it by a fixed threshold.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMonitorPanel extends FormPanel implements ActionListener
{
    /**
     * The timer fires on the Swing event thread, so actionPerformed may update labels directly.
     */
    protected Timer refreshTimer = new Timer(5000, this);

    public MemoryMonitorPanel(int count)
    {
        super(Orientation.Horizontal, 0, null);
        int skipFirst = StringComboBox.loopFlag;

        try
        {
            for (int index = 0; index < count; ++index)
            {
                JLabel label = new JLabel();
                label.setBorder(BorderFactory.createRaisedBevelBorder());
                addComponent(label, 8);
                // labels is initialised before this constructor body runs, even though it is
                // declared lower in the class.
                labels.add(label);

                if (skipFirst != 0)
                    break;
            }

            refreshTimer.start();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == refreshTimer)
            {
                System.currentTimeMillis();
                // Requesting a collection first makes the free-memory reading reflect reclaimable
                // garbage as already freed.
                System.gc();
                System.currentTimeMillis();
                // Divides by 1,000,000, not 1,048,576, so 73,400,320 free bytes shows as 73.
                long value = Runtime.getRuntime().freeMemory() / 1000000;
                String text = String.format(memoryFormat, value);

                // Only the first label is written; if count was 0 this throws and the error is
                // logged.
                labels.get(0).setText(text);

                // Under 50 MB of free heap the text turns red as a warning.
                if (value < 50)
                {
                    labels.get(0).setForeground(Color.red);

                    if (StringComboBox.loopFlag == 0)
                        return;
                }

                labels.get(0).setForeground(Color.blue);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected ArrayList<JLabel> labels = new ArrayList<JLabel>();

    private static final String memoryFormat;
    static
    {
        memoryFormat = decode("");
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        int index = 0;

        if (chars.length > 0) do
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 42;
                break;
            case 1:
                mask = 84;
                break;
            case 2:
                mask = 127;
                break;
            case 3:
                mask = 11;
                break;
            default:
                mask = 125;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
            ++index;
        }
        while (index < chars.length);

        return new String(chars).intern();
    }
}
