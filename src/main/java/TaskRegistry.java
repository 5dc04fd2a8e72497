/*
 * Keeps an ordered list of pipeline stages and a list of weak references to listeners, so
 * registering a listener does not keep it alive. Adding or clearing tasks does not notify anyone;
 * callers must call notifyListeners themselves, which skips listeners that have been collected.
 * Null tasks and listeners are ignored, duplicates are kept, and errors are logged rather than
 * thrown.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TaskRegistry {

	public void clearTasks() {
		try {
			tasks.clear();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void addTask(PipelineStage task) {
		try {
			if (task == null) 
				return;
			tasks.add(task);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public int taskCount() {
		return tasks.size();
	}
	
	public PipelineStage getTask(int index) {
		try {
			// An index out of range is logged and gives null instead of an exception.
			return tasks.get(index);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	
	public void addListener(RegistryListener listener) {
		try {
			if (listener == null) 
				return;
			
			// References to collected listeners stay in the list until clearListeners.
			listeners.add(new WeakReference<>(listener));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void clearListeners() {
		try {
			listeners.clear();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void notifyListeners() {
		boolean breakAllLoops = PipelineStage.debug;
		try {
			outer:
			for (WeakReference<RegistryListener> ref : listeners) {
				RegistryListener listener = ref.get();
				if (listener != null) 
					listener.onRegistryChanged(this);
				
				if (breakAllLoops)
					break outer;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public boolean hasRunningTask() {
		boolean breakAllLoops = PipelineStage.debug;
		try {
			outer:
			for (PipelineStage stage : tasks) {
				// Any enabled stage counts as running; an empty registry gives false.
				if (stage.enabled)
					return true;
				
				if (breakAllLoops)
					break outer;
			}
			return false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	
	protected ArrayList<PipelineStage> tasks = new ArrayList<>();
	protected ArrayList<WeakReference<RegistryListener>> listeners = new ArrayList<>();
	
}
