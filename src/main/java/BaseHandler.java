/**
 * A mouse tool installed on a plot: it receives the plot's input events, draws its
 * marks over the plot and tells its listeners what it tracks.
 */
public abstract class BaseHandler extends ChangeNotifier {
    /**
     * counter and mode are static, so every handler shares one value of each.
     */
    public static int counter;
    public static int mode;

    /**
     * A new handler starts enabled but inactive, not dragging, with nothing in progress.
     */
    public boolean enabled = true;
    public boolean active = false;
    public boolean dragging = false;
    public boolean inProgress = false;

    public abstract void handleEvent(Event2 event);

    public abstract void draw(DrawContext context);

    public abstract void reset();
}
