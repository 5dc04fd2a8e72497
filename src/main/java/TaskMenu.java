/*
 * Builds the Tasks menu, adds it to the given menu bar and makes this object the one listener of
 * every item. actionPerformed matches the event source against the stored items and builds the
 * matching PipelineStage, asking for sort keys or a chart file first where that is needed. It then
 * hands the task to run, which wraps it in a new TaskRegistry and a ProgressDialog. OptimizerTask
 * writes the current table into a ProblemSpec and steps an Optimizer until it finishes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

// The menu of the table and trace tasks of the main window. Each item adds its task
// to a TaskRegistry and runs it in a ProgressDialog on the project held by AppContext4.
public class TaskMenu extends JMenu implements ActionListener
{
    protected JMenuItem exportItem;
    protected JMenuItem typedExportItem;
    protected JMenuItem zeroItem;
    protected JMenuItem sortItem;
    protected JMenuItem traceTableItem;
    protected JMenuItem chartItem;
    protected JMenuItem optimizeItem;

    public TaskMenu(JMenuBar menuBar)
    {
        super("Tasks");
        try
        {
            // The menu joins the bar before its items are made, so a failure while adding items
            // still leaves a partial menu on the bar.
            menuBar.add(this);
            exportItem = addItem("Export table as text");
            typedExportItem = addItem("Export table as text with typed headers");
            zeroItem = addItem("Zero column");
            sortItem = addItem("Sort traces");
            traceTableItem = addItem("Import trace table");
            chartItem = addItem("Load chart file");
            optimizeItem = addItem("Optimize");
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected JMenuItem addItem(String text)
    {
        JMenuItem item = new JMenuItem(text);
        add(item);
        // Every item shares this listener, so actionPerformed has to tell the items apart by the
        // event source.
        item.addActionListener(this);
        return item;
    }

    // Runs the task in a ProgressDialog.
    protected void run(PipelineStage task)
    {
        // Each run gets its own registry holding only this task, so runs never share one.
        TaskRegistry registry = new TaskRegistry();
        registry.addTask(task);
        new ProgressDialog(registry);
    }

    // Works through the current table with an Optimizer, one batch of rows at a time.
    static class OptimizerTask extends PipelineStage
    {
        @Override
        public boolean matchFilter(ProgressListener listener)
        {
            try
            {
                AppContext4 context = AppContext4.getInstance();
                DataTable table = context.getTable();
                // The problem files go in an optimizer folder under the project path and are named
                // after the table.
                ProblemSpec problem = new ProblemSpec(FileUtil.join(context.getPath(), "optimizer"), table.getName(), table, 8);
                problem.write(table);
                // The spec is written and closed before the Optimizer is built on it.
                problem.close(null);

                Optimizer optimizer = new Optimizer(problem);
                optimizer.reset();
                // The loop stops when step returns false or the inherited loaded flag is set, and
                // it reports the optimizer's progress after each step.
                while (!loaded && optimizer.step(true, false))
                {
                    listener.setProgress(optimizer.progress());
                }
                return true;
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
                caption = ex.getMessage();
                // On failure the message becomes the caption and the inherited modified flag is
                // set before false is returned.
                modified = true;
                return false;
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Object source = event.getSource();
            if (source == exportItem)
            {
                run(new CsvExporter());
            }
            else if (source == typedExportItem)
            {
                run(new CsvExportTask());
            }
            else if (source == zeroItem)
            {
                run(new ZeroColumnTask());
            }
            else if (source == sortItem)
            {
                // A cancelled or blank entry returns without running anything.
                String keys = JOptionPane.showInputDialog(this, "Sort keys (one, or two separated by a comma)");
                if (keys == null || keys.trim().isEmpty())
                    return;
                String[] names = keys.split(",");
                // "x, y" gives the keys "x" and "y"; "x" alone gives "x" and null; any keys after
                // the second are ignored.
                run(new ExternalSorter(names[0].trim(), names.length > 1 ? names[1].trim() : null));
            }
            else if (source == traceTableItem)
            {
                run(new TraceTableLoader());
            }
            else if (source == chartItem)
            {
                JFileChooser chooser = new JFileChooser();
                // Cancelling the file chooser runs nothing.
                if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
                    return;
                ChartFileLoader loader = new ChartFileLoader();
                // The loader gets the absolute path of the chosen file before it runs.
                loader.filePath = chooser.getSelectedFile().getAbsolutePath();
                run(loader);
            }
            else if (source == optimizeItem)
            {
                run(new OptimizerTask());
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
