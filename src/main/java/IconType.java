/**
 * The images of the small tool buttons; each one is read from /icons/ under its name in lower case.
 */
public enum IconType {
    Refresh,
    /**
     * Its image name is the whole name in lower case, as filenew.
     */
    FileNew
}
