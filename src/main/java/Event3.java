/*
 * Holds the window over a FrameBuilder's frames as three public counts, which start at zero, and
 * keeps the callbacks to be told when that window changes.
 */
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Strip showing a window of the frames of a FrameBuilder: itemCount frames in all,
 * visibleCount of them shown from offset on. Its callbacks hear of changes of the window.
 */
public class Event3 extends JComponent {
    public int itemCount = 0;

    public int visibleCount = 0;

    public int offset = 0;

    protected FrameBuilder frameBuilder;

    protected ArrayList<Callback> callbacks = new ArrayList<Callback>();

    public Event3(FrameBuilder frameBuilder) {
        this.frameBuilder = frameBuilder;
    }

    public void addCallback(Callback callback) {
        // A null callback is skipped.
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }
}
