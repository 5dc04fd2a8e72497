/*
 * Runs the registry's tasks in order on its own thread and keeps a Swing table model whose rows
 * are those tasks. begin() starts the thread. run() marks each task Running, hands it the
 * ProgressTracker through matchFilter, then marks it Done or Failed, and it stops at the first
 * task that fails or throws. stopTask() and run() share stopRequested and current under the
 * object's lock, so a stop made between tasks ends the loop. isFinished() turns true once run()
 * leaves, whether it completed, failed or was stopped.
 */
import java.lang.ref.WeakReference;

import javax.swing.table.AbstractTableModel;

// The worker thread that runs the tasks of a TaskRegistry one after another,
// reporting to its ProgressTracker; its table model lists the tasks and their state.
public class Document2 extends Thread
{
    public int nameColumn = 0;
    public int typeColumn = 1;
    public int sizeColumn = 2;
    public int pathColumn = 3;

    protected TaskRegistry registry = new TaskRegistry();
    protected ProgressTracker tracker = new ProgressTracker();
    protected PipelineStage current = null;
    protected boolean stopRequested = false;
    protected boolean finished = false;

    /**
     * Reads the registry field on every call, so the rows follow load() and tasks added later.
     * Column 0 gives the task's typeName, 1 its status name, 2 its progress cut to a whole number,
     * and any other column its caption.
     */
    protected AbstractTableModel model = new AbstractTableModel()
    {
        @Override
        public int getRowCount()
        {
            return registry.taskCount();
        }

        @Override
        public int getColumnCount()
        {
            return 4;
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            PipelineStage stage = registry.getTask(row);
            if (stage == null)
                return "";
            if (column == nameColumn)
                return stage.typeName;
            if (column == typeColumn)
                return stage.status.name();
            if (column == sizeColumn)
                return Integer.toString((int) stage.progress);
            return stage.caption;
        }
    };

    /**
     * run() and the model read this field on each use, so a call after begin() changes which tasks
     * the running loop visits next.
     */
    public void load(TaskRegistry registry)
    {
        this.registry = registry;
    }

    public AbstractTableModel getModel()
    {
        return model;
    }

    public ProgressTracker getProgressTracker()
    {
        return tracker;
    }

    /**
     * Thread.start() may be called only once; a second begin() throws IllegalThreadStateException.
     */
    public void begin()
    {
        start();
    }

    public synchronized boolean isFinished()
    {
        return finished;
    }

    // Lets the remaining tasks run again after stopTask().
    public synchronized void startTask()
    {
        stopRequested = false;
    }

    // Asks the running task to stop and runs no further task.
    public synchronized void stopTask()
    {
        stopRequested = true;
        if (current != null)
        {
            // Marks the running task as loaded and cancelled; the loop itself checks stopRequested
            // only before it starts the next task.
            current.loaded = true;
            current.cancelled = true;
        }
    }

    @Override
    public void run()
    {
        try
        {
            for (int i = 0; i < registry.taskCount(); i++)
            {
                PipelineStage stage = registry.getTask(i);
                synchronized (this)
                {
                    if (stopRequested)
                        break;
                    current = stage;
                }
                stage.parent = new WeakReference<Document2>(this);
                stage.status = Status.Running;
                tracker.setInfo(stage.typeName);
                tracker.setProgress(0);
                // a set pause flag has PageProgressPanel redraw the task table (and clear the flag)
                tracker.setPaused(true);

                boolean ok = false;
                try
                {
                    ok = stage.matchFilter(tracker);
                }
                catch (Exception ex)
                {
                    ErrorLogger.log(ex);
                    stage.caption = ex.getMessage();
                    stage.modified = true;
                }
                if (ok)
                    stage.progress = 100;
                stage.status = ok ? Status.Done : Status.Failed;
                tracker.setPaused(true);
                registry.notifyListeners();
                // A failed task ends the run: later tasks keep their status, and finished is set
                // below.
                if (!ok)
                    break;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        synchronized (this)
        {
            current = null;
            finished = true;
        }
    }
}
