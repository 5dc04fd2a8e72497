// the kind of event a trace is marked with
public enum EventType
{
    Peak,
    Trough,
    /**
     * With NoEvent, EventSetter leaves each trace's eventTime at NaN.
     */
    NoEvent
}
