/*
 * Captures a mouse, wheel or key event on a Chart2 together with its position and modifier keys,
 * so a mouse tool reads one object whatever the input. Mouse events supply their own position; key
 * events carry none, so the caller passes it in.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * An input event on a plot, as passed to the plot's mouse tools.
 */
public class Event2 {
    public MouseAction type;
    public int x;
    public int y;
    public Chart2 view;
    public MouseEvent mouseEvent;
    public MouseWheelEvent wheelEvent;
    public KeyEvent keyEvent;
    public boolean shiftDown;
    public boolean ctrlDown;
    public boolean altDown;
    /**
     * True for Shift or Control, not for Alt.
     */
    public boolean modifierDown;

    public Event2(Chart2 view, MouseAction type, MouseEvent mouseEvent) {
        this.view = view;
        this.type = type;
        this.mouseEvent = mouseEvent;
        // Set only for wheel events; otherwise it stays null, as keyEvent does for mouse events.
        if (mouseEvent instanceof MouseWheelEvent) {
            this.wheelEvent = (MouseWheelEvent) mouseEvent;
        }
        this.x = mouseEvent.getX();
        this.y = mouseEvent.getY();
        this.shiftDown = mouseEvent.isShiftDown();
        this.ctrlDown = mouseEvent.isControlDown();
        this.altDown = mouseEvent.isAltDown();
        this.modifierDown = this.shiftDown || this.ctrlDown;
    }

    public Event2(Chart2 view, KeyEvent keyEvent, int x, int y) {
        this.view = view;
        this.type = MouseAction.KeyPressed;
        this.keyEvent = keyEvent;
        this.x = x;
        this.y = y;
        this.shiftDown = keyEvent.isShiftDown();
        this.ctrlDown = keyEvent.isControlDown();
        this.altDown = keyEvent.isAltDown();
        this.modifierDown = this.shiftDown || this.ctrlDown;
    }
}
