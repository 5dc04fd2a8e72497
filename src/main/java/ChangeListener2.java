/**
 * Listener told of a change by a ChangeNotifier or a control.
 */
public interface ChangeListener2 {
    void handleValueChange(Object sender, Object context);
}
