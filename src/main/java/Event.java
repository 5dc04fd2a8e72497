/**
 * The program's model events, posted through the EventBus to its ModelListeners.
 */
public enum Event {
    ColumnsModified,
    HvaComputed,
    ProfileSemblanceRecomputed,
    ProjectPolygonModified,
    TraceTableReloaded,
    /**
     * These two carry the record's key, boxed, as the event's args.
     */
    RecordOpened,
    SharedRecordOpened
}
