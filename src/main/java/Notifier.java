/**
 * Receives the notice that a model it depends on changed.
 */
public interface Notifier {
    /**
     * The sender lets one implementation tell apart the models it watches.
     */
    void notifyChange(Object sender);
}
