/**
 * Builds the frames shown by a strip (Event3) and by the export and analysis views.
 * Only the type is written here; its members come from the views that use it.
 */
public class FrameBuilder {
}
