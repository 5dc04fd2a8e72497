/**
 * Listener told by a widget that its model changed.
 */
public interface ChangeListener {
    void changed(Object sender, Object context);
}
