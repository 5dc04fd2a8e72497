/**
 * Callback that receives an event, the id of its source and an immediacy flag.
 */
public interface EventListener {
    void onEvent(ListenerEvent event, int sourceId, boolean immediate);
}
