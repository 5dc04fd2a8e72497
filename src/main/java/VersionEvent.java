/**
 * What happened in the history store, as told to its reporters.
 */
public enum VersionEvent {
    VersionAdded
}
