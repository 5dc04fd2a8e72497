/**
 * Plain stand-in for the cursor of a DocumentView.
 */
public class Cursor2 {
}
