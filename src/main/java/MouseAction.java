/**
 * Kind of input event a plot passes to its mouse tools.
 */
public enum MouseAction {
    MousePressed,
    MouseDragged,
    MouseReleased,
    MouseMoved,
    MouseWheelMoved,
    /**
     * Tools compare event.type with these constants using ==, as ListModel does.
     */
    KeyPressed
}
