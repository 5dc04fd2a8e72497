/*
 * Draws a line between a start and an end point, with an optional marker at each end, and widens
 * two axes to cover both points. Points are in data units and are mapped to pixels by the
 * context's projection during render. isVisibleAt reports the overlay only while it is visible and
 * dirty, and render clears dirty after a full draw.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class ShapeOverlay implements TableModel3
{
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	public boolean visible = false;
	public boolean dirty = true;

	public MarkerShape startShape = MarkerShape.X;
	public Color startColor = Color.BLUE;
	public int startSize = 11;

	public MarkerShape endShape = MarkerShape.HollowOval;
	public Color endColor = Color.GREEN;
	public int endSize = 11;

	public boolean showEnds = true;
	public int layer = 0;
	public Color lineColor = Color.YELLOW;

	@Override
	public boolean isVisibleAt(int zoomLevel)
	{
		if (!this.visible) return false;
		return this.dirty;
	}

	@Override
	public int getLevel(int zoomLevel)
	{
		return this.layer;
	}

	/**
	 * draws the end markers and the line between them
	 * @param context display context
	 * @param i level
	 */
	@Override
	public void render(DrawContext context, int i)
	{
		try
		{
			int x1, y1, x2, y2;

			if (!this.visible) return;
			// Every drawing pass except the one equal to layer is skipped.
			if (context.pass != this.layer) return;

			ColorMap colorMap = context.colorMap;
			Projection projection = context.projection;
			Graphics2D g = context.graphics;

			double sx = projection.getScaleX();
			double ox = projection.getOffsetX();
			double sy = projection.getScaleY();
			double oy = projection.getOffsetY();

			g.setStroke(StrokeStyles.strokeWidth2);

			// Pixel = value * scale + offset, truncated to int; e.g. startX 2.5, scale 10, offset
			// 5 gives x1 = 30.
			x1 = (int)((this.startX * sx) + ox);
			y1 = (int)((this.startY * sy) + oy);

			try
			{
				g.setColor(this.startColor);
				if (this.showEnds)
				{
					this.drawShape(g, this.startShape, x1, y1, this.startSize);
				}
			}
			catch (Exception err)
			{
				throw err;
			}

			x2 = (int)((this.endX * sx) + ox);
			y2 = (int)((this.endY * sy) + oy);

			try
			{
				g.setColor(this.endColor);
				if (this.showEnds)
				{
					this.drawShape(g, this.endShape, x2, y2, this.endSize);
				}
			}
			catch (Exception err)
			{
				throw err;
			}

			g.setColor(this.lineColor);
			g.drawLine(x1, y1, x2, y2);
			// Cleared only after the line is drawn, so an error logged below leaves the overlay
			// dirty and still visible to isVisibleAt.
			this.dirty = false;
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	/**
	 * draw specified shape at given coordinates and with specified size
	 */
	protected void drawShape(Graphics2D g, MarkerShape shape, int x, int y, int size)
	{
		int opCode = Config4.controlFlag;
		try
		{
			// Half the size centres the marker; size 11 gives d = 5, so the X spans x-5 to x+5 and
			// the oval's box starts at x-5 with width 11.
			int d = size / 2;

			if (shape == MarkerShape.X)
			{
				g.drawLine(x - d, y - d, x + d, y + d);
				g.drawLine(x - d, y + d, x + d, y - d);

				// When Config4.controlFlag is non-zero this return is skipped and control falls
				// through to the filled square below, so the marker is drawn over a filled square;
				// any other shape gets only the square.
				if (opCode == 0) return;
			}

			if (shape == MarkerShape.HollowOval)
			{
				g.drawOval(x - d, y - d, size, size);

				if (opCode == 0) return;
			}

			g.fillRect(x - d, y - d, size, size);
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	/**
	 * extends the axes to cover both end points
	 * @param view horizontal axis
	 * @param target vertical axis
	 * @param i level
	 */
	@Override
	public void connect(Axis view, Axis target, int i)
	{
		try
		{
			// Hidden overlays leave both axes unchanged.
			if (!this.visible) return;

			view.include(this.startX);
			target.include(this.startY);
			view.include(this.endX);
			target.include(this.endY);
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	@Override
	public void attach(Axis view, int i)
	{

	}
}
