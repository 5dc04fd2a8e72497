/*
 * Modal dialog that shows a message line and a progress bar while a Cell task runs, acting as the
 * task's Host for progress and message updates. The constructor builds the widgets, starts a 100
 * ms Swing timer and then blocks in setVisible. The timer's third tick stops the timer and calls
 * task.start with this dialog as host; when start returns, the dialog disposes itself, which lets
 * the constructor return. setProgress and showMessage paint their component at once, so updates
 * can draw while start is still running on the event thread.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ProgressDialog2 extends JDialog implements ActionListener, Host
{
    protected JProgressBar progressBar;
    protected JTextField messageField;
    /**
     * Started at most once from the timer handler; taskStarted guards against a second start.
     */
    protected Cell task;
    protected boolean taskStarted;
    /**
     * Fires every 100 ms on the event thread; it is nulled after stopping, so any late event from
     * it no longer matches e.getSource() == ticker.
     */
    protected Timer ticker;
    /**
     * Counts timer events; the task starts on the third, about 300 ms after the timer starts.
     */
    protected int ticks;

    public ProgressDialog2(Cell task, String title)
    {
        super();
        progressBar = new JProgressBar();
        messageField = new JTextField("");
        taskStarted = false;
        ticker = new Timer(100, this);
        ticks = 0;

        try
        {
            this.task = task;

            this.getContentPane().setLayout(new BorderLayout());

            FormPanel fp = new FormPanel(Orientation.Vertical, 3, null);
            fp.addComponent(messageField, 0);
            fp.addComponent(progressBar, 0);
            progressBar.setMinimum(0);
            // A range of 0 to 1000 gives ten steps per percent point, matching the scaling in
            // setProgress.
            progressBar.setMaximum(1000);

            this.getContentPane().add(fp, strings[0]);

            // Start the timer that runs the task
            ticker.start();

            this.setModalityType(ModalityType.APPLICATION_MODAL); // Dialog is modal
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.pack();

            // pack sizes the dialog to its contents, then the width grows by 300 pixels while the
            // packed height is kept.
            int w = this.getSize().width + 300;
            int h = this.getSize().height;
            this.setSize(w, h);
            this.setTitle(title);
            this.setLocationRelativeTo(null);
            // The ticker started earlier keeps firing while this call waits, and the dispose in
            // its handler is what lets this call return.
            this.setVisible(true);  // modal dialog blocks here(!)

            this.requestFocus();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // Host implementation:
    @Override
    public void setProgress(double progress)
    {
        try
        {
            // Progress is a percentage clamped to 0..99.99 and scaled by 10: 45.5 becomes 455, 150
            // becomes 999 because the cast drops the fraction of 999.9, and a negative value
            // becomes 0, so the bar never shows full.
            double p2 = Math.min(Math.max(progress, 0), 99.99);
            progressBar.setValue((int) (10.0 * p2));
            // paintImmediately draws right away instead of queueing a repaint, which the event
            // thread could not process while it is busy inside task.start.
            progressBar.paintImmediately(0, 0, 500, 30);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void showMessage(String message)
    {

        try
        {
            messageField.setText(message);
            // Same immediate painting as setProgress, so the text shows while the task is still
            // running.
            messageField.paintImmediately(0, 0, 500, 30);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // Timer
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Events from any other source fall through to the empty else branch and are ignored.
            if (e.getSource() == ticker)
            {
                System.out.println(strings[1] + ticks);
                ticks++;

                // Ticks 1 and 2 only return; on the third event ticks is 3, so the timer stops and
                // is cleared before the task runs.
                if (ticks < 3)
                    return;
                else
                {
                    this.ticker.stop();
                    this.ticker = null;
                }

                try
                {
                    if (!taskStarted)
                    {
                        taskStarted = true;

                        try
                        {
                            // dispose runs only if start returns without throwing; otherwise the
                            // exception reaches the outer catch and is logged while the dialog
                            // stays open.
                            task.start(AppContext4.getInstance(), this);
                            System.out.println(strings[2]);
                            this.dispose();
                        }
                        catch (Exception ex2)
                        {
                            throw ex2;
                        }
                    }
                    else
                    {
                        try
                        {
                            // Reached only when taskStarted is already true; it closes the dialog
                            // without starting the task again.
                            System.out.println(strings[3]);

                            this.dispose();
                        }
                        catch (Exception ex2)
                        {
                            throw ex2;
                        }
                    }
                }
                catch (Exception ex3)
                {
                    throw ex3;
                }

            }
            else
            {
                return;
            }
        }
        catch (Exception ex2)
        {
            ErrorLogger.log(ex2);
        }
    }

    /**
     * Console messages and the layout constraint for the form panel, decoded when the class loads.
     */
    private static final String[] strings;

    // Strings are stored XOR-encoded with a repeating five-value key
    static
    {
        String[] encoded = { "", "", "", "" };
        String[] strs = new String[4];
        for (int i = 0; i < strs.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                char c;
                switch (k % 5)
                {
                    case 0:
                        c = 60;
                        break;
                    case 1:
                        c = 91;
                        break;
                    case 2:
                        c = 83;
                        break;
                    case 3:
                        c = 31;
                        break;
                    default:
                        c = 71;
                        break;
                }
                // The key position wraps every five chars, so index 5 uses the first value again
                // and index 9 uses the last.
                chars[k] = (char) (chars[k] ^ c);
            }
            strs[i] = new String(chars).intern();
        }
        strings = strs;
    }
}
