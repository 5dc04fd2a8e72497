/*
 * One shared instance keeps weak references to ModelListeners, so registering does not keep a view
 * alive. post() hands an event to each live listener and drops the ones that were collected.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Carries the program's model events to the views that listen to them.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    protected ArrayList<WeakReference<ModelListener>> listeners = new ArrayList<WeakReference<ModelListener>>();

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(ModelListener listener) {
        try {
            if (listener != null) {
                this.listeners.add(new WeakReference<ModelListener>(listener));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /** Tells every listener of the event. */
    public static void post(Event event, Object sender, Object args) {
        try {
            // Walks from the end, so removing a cleared entry does not shift the entries still to
            // visit; listeners added last hear first.
            ArrayList<WeakReference<ModelListener>> list = instance.listeners;
            for (int i = list.size() - 1; i >= 0; --i) {
                ModelListener l = list.get(i).get();
                if (l != null) {
                    l.handleEvent(event, sender, args);
                } else {
                    list.remove(i);
                }
            }
        } catch (Exception ex) {
            // A listener's exception is logged and ends the walk, so listeners earlier in the list
            // miss this event.
            ErrorLogger.log(ex);
        }
    }

    /** Asks the views to show the record with the key. */
    public static void openRecord(Object sender, int key) {
        post(Event.RecordOpened, sender, key);
    }

    /** Asks the views to show the shared record with the key. */
    public static void openSharedRecord(Object sender, int key) {
        post(Event.SharedRecordOpened, sender, key);
    }
}
