/*
 * Collects line segments in data coordinates and, as a TableModel3 layer, draws them with a
 * half-transparent red 6-pixel stroke and widens two axes to cover them. addLine stores each
 * segment as a Bounds, render maps its endpoints through the projection, and connect feeds the
 * same endpoints to the axes. Both loops stop early when Config4.haltFlag is nonzero.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineOverlay
implements TableModel3 {
	protected ArrayList<Bounds> lines = new ArrayList();
	public Color color = new Color(255, 0, 0, 128);
	public BasicStroke stroke = new BasicStroke(6.0f);

	public void addLine(double x1, double y1, double x2, double y2) {
		try {
			this.lines.add(new Bounds(this, x1, y1, x2, y2));
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	public void clear() {
		this.lines.clear();
	}

	@Override
	public boolean isVisibleAt(int n) {
		return false;
	}

	@Override
	public int getLevel(int n) {
		return 0;
	}

	@Override
	public void render(DrawContext drawContext, int level) {
		try {
			// Draws only on pass 0; on any other pass the overlay is left untouched.
			if (drawContext.pass != 0) {
				return;
			}
			ColorMap colorMap = drawContext.colorMap;
			Projection projection = drawContext.projection;
			Graphics2D graphics = drawContext.graphics;
			graphics.setStroke(this.stroke);
			graphics.setColor(this.color);
			double scaleX = projection.getScaleX();
			double tranX = projection.getOffsetX();
			double scaleY = projection.getScaleY();
			double tranY = projection.getOffsetY();

			for (Bounds p : this.lines) {
				// Screen coordinate is scale times data value plus offset, truncated to int, e.g.
				// scale 2, offset 10, x 3.5 gives 17.
				int x1 = (int)(scaleX * p.originX + tranX);
				int y1 = (int)(scaleY * p.originY + tranY);
				int x2 = (int)(scaleX * p.extentX + tranX);
				int y2 = (int)(scaleY * p.extentY + tranY);
				graphics.drawLine(x1, y1, x2, y2);
				if (Config4.haltFlag != 0) break;
			}
		}
		catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	@Override
	public void attach(Axis axis, int n) {
	}

	@Override
	public void connect(Axis axis, Axis axis2, int n) {
		try {
			for (Bounds p : this.lines) {
				axis.include(p.originX);
				axis.include(p.extentX);
				axis2.include(p.originY);
				axis2.include(p.extentY);
				if (Config4.haltFlag != 0) break;
			}
		}
		catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
}
