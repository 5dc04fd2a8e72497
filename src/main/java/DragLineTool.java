/*
 * Turns a press, drag and release gesture made with the chosen mouse button into a straight line.
 * The end points are kept in screen pixels and in world coordinates from the event's view.
 * handleEvent starts the line on a press, moves its end on each drag, and finishes it on release,
 * computing angle and length and notifying listeners. draw paints the line only while a gesture is
 * in progress, and reset abandons it.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * DragLine is a handler of mouse events that can
 * be used as widget in a chart. This class allows
 * drawing a straight line over a chart.
 */
  public class DragLineTool
  extends BaseHandler
{
  // Attributes

   public boolean active = false;
  public Color color = Color.magenta;
  public Stroke stroke = new BasicStroke(3);
  /**
   * When true, draw paints a line centred on the start point. For example, start (10,10) and end
   * (15,20) paint from (5,0) to (15,20).
   */
  public boolean mirrored = false;

  /** it determines if the line is been draw */
  public boolean drawing = false;
  public boolean notifyOnDrag = true;
  public int button = 1;
 public int startX;
 public int startY;
  public int endX;
  public int endY;
  public double startValueX;
  public double startValueY;
  public double endValueX;
  public double endValueY;
  public boolean samePoint = true;
  /**
   * In radians from atan2 of the world deltas, so it lies between -π and π.
   */
  public double angle = 0;
  public double length;




  /**events are handled */
  @Override
  public void handleEvent(Event2 event)
  {
    try
    {
      boolean same;

      // With no line in progress, only a press of the configured button is accepted. Both end
      // points are set to the press position, so a zero-length line exists before any drag.
      if (!drawing)
      {
        dragging = false;
        if (event.type != MouseAction.MousePressed )
          return;
        if (event.mouseEvent.getButton() != button)
          return;
         startX = event.x;
        startY = event.y;
        startValueX = event.view.toWorldX(startX);
        startValueY = event.view.toWorldY(startY);
        endY = event.y;
        endX = event.x;
        endValueX = event.view.toWorldX(endX);
        endValueY = event.view.toWorldY(endY);
        drawing = true;
        return;
      }
      if (event.type == MouseAction.MouseDragged )
      {
        dragging = true;
        endY = event.y;
        endX = event.x;
        endValueX = event.view.toWorldX(endX);
        endValueY = event.view.toWorldY(endY);

       // The tolerance is under 3 pixels on each axis. For example, start x 100 and end x 102
       // counts as the same point, but 103 does not.
       same = ((Math.abs(endX - startX) < 3)
                && (Math.abs(endY - startY) < 3));

         samePoint = same;


          if (same)
          {
            length = 0;
            angle = 0;
          }
          else
          {
            double dx = endValueX - startValueX;
            double dy = endValueY - startValueY;
            // Uses world units, so the result depends on the view's scale. For example, dx 3 and
            // dy 4 give length 5 and angle about 0.927 rad.
            angle = Math.atan2(dy, dx);
            length = Math.sqrt((dx * dx) + (dy * dy));
}
        // Drag notifications can be turned off, while a release always notifies.
        if (notifyOnDrag)
          notifyListeners(this, null);
      }
      else
      if (event.type == MouseAction.MouseReleased )
      {
        dragging = false;
        // Cleared before listeners are notified, so draw stops painting the finished line.
        drawing = false;
        endY = event.y;
        endX = event.x;
        endValueX = event.view.toWorldX(endX);
        endValueY = event.view.toWorldY(endY);

        same = ((Math.abs(endX - startX) < 3)
          && (Math.abs(endY - startY) < 3));
        samePoint = same;
        if (samePoint)
        {
          length = 0;
          angle = 0;

        }
        else
        {
          double dx = endValueX - startValueX;
          double dy = endValueY - startValueY;
          angle = Math.atan2(dy, dx);
          length = Math.sqrt((dx * dx) + (dy * dy));
        }
        notifyListeners(this, null);
      }
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }


  }

  /** the handler draws its elements */
  @Override
  public void draw(DrawContext context)
  {
    try
    {
      if (!drawing)
        return;

      Graphics2D g = context.graphics;
      g.setStroke(stroke);
      g.setColor(color);
      if (!mirrored)
      {
        g.drawLine(startX, startY, endX, endY);
      }
      else
      {
        int x2 = endX - startX;
        int y2 = endY - startY;
        g.drawLine(startX - x2, startY - y2, startX + x2, startY + y2);
      }
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }

  /** stops the drawing of the line */
  @Override
  public void reset()
  {
    try
    {
      drawing = false;
      dragging = false;
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }
}
