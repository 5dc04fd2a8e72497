/**
 * A view told of the program's events by the EventBus: the event, the object that sent it and
 * an argument.
 */
public interface ModelListener {
    /**
     * sender and argument are typed Object, so implementations cast them according to event.
     */
    void handleEvent(Event event, Object sender, Object argument);
}
