/**
 * Event passed to an EventListener.
 */
public class ListenerEvent {
}
