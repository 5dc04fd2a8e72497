/**
 * Listener told of a change by a ChangeNotifier or a control.
 */
public interface ChangeListener2 {
    void onChange(Object sender, Object context);
}
