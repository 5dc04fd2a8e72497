/*
 * Displays a background task's result table, live status texts, elapsed and remaining time, and a
 * progress bar, with start and stop buttons. The Document2 passed in supplies the table model,
 * column indexes, thread state and a ProgressTracker. Each refresh call polls the tracker, copies
 * any pending messages and progress into the labels, and, once the task has finished, resets the
 * display and logs the thread state a single time. Button presses are forwarded to the task's
 * start and stop methods.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class PageProgressPanel extends FormPanel implements ActionListener
{
    protected Document2 task;
    protected TableScrollPane table = new TableScrollPane();
    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel statusLabel = new JLabel("", JLabel.CENTER);
    protected JLabel titleLabel = new JLabel("", JLabel.CENTER);
    protected JLabel detailLabel = new JLabel("", JLabel.CENTER);
    protected JLabel sizeLabel = new JLabel("", JLabel.CENTER);
    protected JLabel countLabel = new JLabel("", JLabel.CENTER);
    protected JButton startButton = new JButton(strings[2]);
    protected JButton stopButton = new JButton(strings[6]);
    /**
     * Guards the end-of-task reset so it happens on only one refresh after the task finishes.
     */
    protected boolean reported = false;

    public PageProgressPanel(Document2 task)
    {
        super(Orientation.Vertical, 3, null);

        try
        {
            this.task = task;

            addComponent(table, 10);
            // The column indexes used below must exist in this model, or the lookups throw and the
            // rest of the layout is skipped.
            table.getTable().setModel(task.getModel());
            // With auto-resize off the minimum widths hold and wide tables scroll horizontally.
            table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.getTable().getColumnModel().getColumn(task.nameColumn).setMinWidth(180);
            table.getTable().getColumnModel().getColumn(task.typeColumn).setMinWidth(180);
            table.getTable().getColumnModel().getColumn(task.sizeColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(task.pathColumn).setMinWidth(80);

            statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            statusLabel.setForeground(Color.blue);

            progressBar.setMinimum(0);
            // A range of 0 to 1000 stores progress in tenths of a percent.
            progressBar.setMaximum(1000);
            progressBar.setStringPainted(true);

            GridBuilder grid = addGrid(3, null, 0);
            int row = 0;

            grid.addCell(new JLabel(strings[0]), row, 0, 3, 4);
            // Row is incremented on the value cell, so each caption and its value share one grid
            // row.
            grid.addCell(statusLabel, row++, 1, 1.0, 10.0);

            grid.addCell(new JLabel(strings[4]), row, 0, 3, 4);
            grid.addCell(titleLabel, row++, 1, 1.0, 10.0);

            grid.addCell(new JLabel(strings[4]), row, 0, 3, 4);
            grid.addCell(detailLabel, row++, 1, 1.0, 10.0);

            grid.addCell(new JLabel(strings[1]), row, 0, 3, 4);
            grid.addCell(sizeLabel, row++, 1, 1.0, 10.0);

            grid.addCell(new JLabel(strings[3]), row, 0, 3, 4);
            grid.addCell(countLabel, row++, 1, 1.0, 10.0);

            grid.addCell(new JLabel(strings[5]), row, 0, 3, 4);
            grid.addCell(progressBar, row++, 1, 1.0, 10.0);

            LayoutUtil.applyLayout(grid, 2, null, true);

            startButton.addActionListener(this);
            stopButton.addActionListener(this);

            FormPanel buttons = addPanel(Orientation.Horizontal, 3, null, 0);
            buttons.addComponent(startButton, 0);
            buttons.addComponent(stopButton, 0);
            buttons.setSpacing(10);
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
            if (event.getSource() == startButton)
                task.startTask();
            else if (event.getSource() == stopButton)
                task.stopTask();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void refresh()
    {
        try
        {
            ProgressTracker progress = task.getProgressTracker();

            // Both buttons are enabled only while the task thread is alive, and disabled
            // otherwise.
            startButton.setEnabled(task.isAlive());
            stopButton.setEnabled(task.isAlive());

            // A paused tracker is taken as a cue to redraw the whole table, then the flag is
            // cleared so the redraw happens once per pause.
            if (progress.isPaused())
            {
                task.getModel().fireTableDataChanged();
                progress.setPaused(false);
            }

            if (task.isAlive())
            {
                // takeMessage consumes a pending text, so the label changes only when a new
                // message for that slot arrives.
                if (progress.hasMessage(0))
                    statusLabel.setText(progress.takeMessage(0));

                if (progress.hasMessage(2))
                    titleLabel.setText(progress.takeMessage(2));

                if (progress.hasMessage(3))
                    detailLabel.setText(progress.takeMessage(3));

                sizeLabel.setText(progress.describeElapsed());
                countLabel.setText(progress.estimateRemaining());

                if (progress.hasProgressChanged())
                {
                    // A percentage of 42.37 becomes 423 after scaling and truncation and is
                    // clamped into 0 to 1000.
                    int percent = Math.min(Math.max((int)(10.0 * progress.takeProgress()), 0), 1000);
                    progressBar.setValue(percent);
                    // Divides back to one decimal, so 423 is shown as 42.3.
                    progressBar.setString(Double.toString(percent / (double)10) + "");
                }
            }
            else if (task.isFinished() && !reported)
            {
                reported = true;
                java.lang.Thread.State state = task.getState();
                // Prints the final Thread.State name, such as TERMINATED, to standard output.
                System.out.println(strings[8] + state.name());
                progressBar.setValue(0);
                titleLabel.setText("");
                detailLabel.setText("");
                sizeLabel.setText("");
                statusLabel.setText(strings[7]);
                // Redraws the table once so it shows the final data after the run.
                task.getModel().fireTableDataChanged();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private static final String[] strings;
    static
    {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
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
                mask = 121;
                break;
            case 1:
                mask = 69;
                break;
            case 2:
                mask = 21;
                break;
            case 3:
                mask = 112;
                break;
            default:
                mask = 65;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
            ++index;
        }
        while (index < chars.length);

        return new String(chars).intern();
    }
}
