/*
 * Holds the current ScanMode, which starts at Sequential, and a list of listeners. setMode stores
 * the new mode and then calls each listener in list order with this tracker and the mode.
 */
import java.util.ArrayList;

/**
 * Follows how the viewer steps through the traces (one by one, or by shot, receiver or bin) and
 * keeps the listeners to tell when that changes.
 */
public class Tracker {
    protected ScanMode mode = ScanMode.Sequential;
    protected ArrayList<ChangeListener2> listeners = new ArrayList<ChangeListener2>();

    public ScanMode getMode() {
        return mode;
    }

    /**
     * The list itself is returned, so listeners are added and removed through it.
     */
    public ArrayList<ChangeListener2> getListeners() {
        return listeners;
    }

    // Sets the mode the traces are taken in and tells the listeners.
    public void setMode(ScanMode mode) {
        // The mode is stored before any listener is told, so a listener that calls getMode sees
        // the new mode; an unchanged mode notifies again.
        this.mode = mode;
        for (ChangeListener2 listener : listeners) {
            listener.handleValueChange(this, mode);
        }
    }
}
