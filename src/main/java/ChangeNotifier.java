import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the listeners of a control or model and tells them of its changes.
 */
public class ChangeNotifier {
    protected ArrayList<WeakReference<ChangeListener2>> listeners = new ArrayList<WeakReference<ChangeListener2>>();

    public void addListener(ChangeListener2 listener) {
        try {
            if (listener != null) {
                this.listeners.add(new WeakReference<ChangeListener2>(listener));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /** Tells the listeners that a column of a table changed: the table is the sender, the column name the context. */
    public void columnChanged(Object table, String column) {
        notifyListeners(table, column);
    }

    public void notifyListeners(Object sender, Object context) {
        try {
            for (int i = this.listeners.size() - 1; i >= 0; --i) {
                ChangeListener2 l = this.listeners.get(i).get();
                if (l != null) {
                    l.handleValueChange(sender, context);
                } else {
                    this.listeners.remove(i);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
