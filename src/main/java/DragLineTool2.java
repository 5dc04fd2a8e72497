/*
 * Tracks a press, drag and release of one mouse button and turns them into a world-space line with
 * an angle and length, then draws that line while the drag lasts. The dragging flag carries the
 * state between events: a matching press starts it, each drag event updates the end point and may
 * notify listeners, and a release ends it and notifies. Screen positions become world coordinates
 * through the event's view, and draw reads the same fields that handleEvent writes.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class DragLineTool2 extends BaseHandler  {
    public Color highlightColor = Color.MAGENTA;
    public Stroke stroke = new BasicStroke(3);

    public boolean dragging = false;
    public boolean notifyOnRelease = true;
    public int button = MouseEvent.BUTTON1;

    public int pressX, pressY;
    public int currentX, currentY;

    public double startWorldX, startWorldY;
    public double currentWorldX, currentWorldY;
    
    public boolean isClick = true;   
    public double angle = 0.0;         
    public double length;     
    public int thickness = 3;
    public double lineLength = 5000;

    @Override
    public void handleEvent(Event2 args) 
    {
        try{
            // While not dragging, only a press of the configured button starts a drag; every other
            // event just clears active and returns.
            if (!this.dragging) {
                this.active = false;
                if (args.type != MouseAction.MousePressed) return;
                if (args.mouseEvent.getButton() != this.button) return;

                this.pressX = args.x;
                this.pressY = args.y;
                this.startWorldX = args.view.toWorldX(this.pressX);
                this.startWorldY = args.view.toWorldY(this.pressY);

                this.currentY = args.y;
                this.currentX = args.x;
                this.currentWorldX = args.view.toWorldX(this.currentX);
                this.currentWorldY = args.view.toWorldY(this.currentY);

                this.dragging = true;
            }
            else if (args.type == MouseAction.MouseDragged) {
                this.active = true;
                this.currentY = args.y;
                this.currentX = args.x;
                this.currentWorldX = args.view.toWorldX(this.currentX);
                this.currentWorldY = args.view.toWorldY(this.currentY);

                // A move under 3 pixels on both axes counts as a click, so a press at (100,100)
                // with the pointer at (102,98) is a click but (103,100) is not.
                this.isClick = (Math.abs(this.currentX - this.pressX) < 3) && (Math.abs(this.currentY - this.pressY) < 3);
                if (this.isClick) { this.angle = 0; this.length = 0; }
                // Angle and length are measured in world units from the press point; a delta of
                // (3,4) gives length 5 and an angle of about 0.927 radians. When
                // BaseHandler.counter is nonzero they are computed even for a click.
                if (!this.isClick || BaseHandler.counter != 0) {
                    double deltaX = this.currentWorldX - this.startWorldX;
                    double deltaY = this.currentWorldY - this.startWorldY;
                    this.angle = Math.atan2(deltaY, deltaX);
                    this.length = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
                }

                // This flag only gates notifications during the drag; a release notifies whatever
                // its value.
                if (this.notifyOnRelease) notifyListeners(this, null);
            }
            else if (args.type == MouseAction.MouseReleased) {
                this.active = false;
                this.dragging = false;

                this.currentY = args.y;
                this.currentX = args.x;
                this.currentWorldX= args.view.toWorldX(this.currentX);
                this.currentWorldY = args.view.toWorldY(this.currentY);

                this.isClick = (Math.abs(this.currentX - this.pressX) < 3) && (Math.abs(this.currentY - this.pressY) < 3);
                if (this.isClick) { this.angle = 0; this.length = 0; }
                if (!this.isClick || BaseHandler.counter != 0) {
                    double deltaX = this.currentWorldX - this.startWorldX;
                    double deltaY = this.currentWorldY - this.startWorldY;
                    this.angle = Math.atan2(deltaY, deltaX);
                    this.length = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
                }
                // Listeners are told after dragging is cleared, so they see the final angle and
                // length.
                this.notifyListeners(this, null);
            }
         } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void draw(DrawContext context) 
    {
        try {
            if (!this.dragging) return;          
            if (this.isClick) return;                
            Graphics2D g2f = context.graphics;
            g2f.setStroke(this.stroke);
            g2f.setColor(this.highlightColor);
            // Integer division means a thickness of 3 gives offset 1, which draws three parallel
            // copies at n = -1, 0 and 1.
            int offset = this.thickness / 2;
            double deltaX = this.currentWorldX - this.startWorldX;
            double deltaY = this.currentWorldY - this.startWorldY;            
            // Adding π/2 gives the direction perpendicular to the line, and dividing by the
            // projection scale turns one pixel into world units, so each copy sits about one pixel
            // to the side of the last.
            double angle = Math.atan2(deltaY, deltaX) + (Math.PI / 2);
            double lineDX = Math.cos(angle) / context.projection.getScaleX();
            double lineDY = Math.sin(angle) / context.projection.getScaleY();
            for(int n=-offset; n<=offset; n++) {
                context.drawLine(this.startWorldX + (n * lineDX), this.startWorldY + (n * lineDY), 
                                 this.currentWorldX + (n * lineDX), this.currentWorldY + (n * lineDY));
                // When BaseHandler.counter is nonzero, only the n = -offset copy is drawn.
                if (BaseHandler.counter != 0) break;
            }          
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void reset()
    {
        try{
            // Reset ends the drag without notifying listeners and leaves the last positions, angle
            // and length in place.
            this.dragging = false;
            this.active = false;
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }
}
