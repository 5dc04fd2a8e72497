/*
 * Keeps the latest input state from incoming events. Modifier flags are copied from every event.
 * Mouse moves record the screen position and its world coordinates, and key presses record the key
 * and whether it was Escape. Only key presses notify listeners, and draw and reset do nothing.
 */
import java.awt.event.KeyEvent;

public class InputEventState extends BaseHandler 
{

public int mouseX;
public int mouseY;
public double worldX;
public double worldY;
public boolean shiftDown;
public boolean ctrlDown;
public boolean altDown;
public boolean escapePressed;
public char keyChar;
public int keyCode;

@Override
public void draw(DrawContext context)
{
}

@Override
public void handleEvent(Event2 event)
{
    try
    {
        // Modifiers are taken before the type checks, so every event type updates them.
        shiftDown = event.shiftDown;
        ctrlDown = event.ctrlDown;
        altDown = event.altDown;   
        if(event.type == MouseAction.MouseMoved)
        {
            mouseX = event.x;
            mouseY = event.y;
            // World coordinates are converted through the view carried by the event, so they
            // follow that view's current mapping.
            worldX = event.view.toWorldX(mouseX);
            worldY = event.view.toWorldY(mouseY);
            return;
        }
        // Events other than mouse moves and key presses change only the modifier flags.
        if(event.type != MouseAction.KeyPressed)
        {
            return; 
        }
        try
        {
            keyChar = event.keyEvent.getKeyChar();
            keyCode = event.keyEvent.getKeyCode();
            escapePressed = keyCode == KeyEvent.VK_ESCAPE;
        }
        catch(Exception e)
        {
            throw e;
        }
        // Listeners are notified after all key fields are set, so they read consistent values.
        // Mouse moves return earlier and never reach this call.
        notifyListeners(InputEventState.this, null);
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }    
}

@Override
public void reset()
{
}

}
