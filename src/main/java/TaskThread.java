/**
 * Runs a single Task on its own thread and passes any exception from execute() to ErrorReporter.
 */
public class TaskThread
    extends Thread {
  public TaskThread(TaskRunner inParent, Task inTask) {
    super();
    parent = inParent;
    task = inTask;
  }

  @Override
  public void run() {
    try {
      task.execute();
    }
    catch (Exception x) {
      ErrorReporter.report(x);
    }
  }

  final TaskRunner parent;
  protected Task task;
}
