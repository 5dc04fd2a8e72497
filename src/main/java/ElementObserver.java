// Told that the elements of a project changed (sender, name of the changed property).
public interface ElementObserver {
    /**
     * property names what changed; sender is the object that reported it.
     */
    void onElementsChanged(Object sender, String property);
}
