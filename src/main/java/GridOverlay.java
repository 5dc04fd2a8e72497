/*
 * Builds and draws a rectangular grid over the extent of points read from two data-source queries.
 * rebuildGrid resets the bounds and widens them with scanRange for each query. It then places
 * horizontal lines every yStep and vertical lines every xStep inside that box and projects each
 * line end through the camera once. render only scales and offsets those stored positions, so the
 * grid follows camera changes only after rebuildGrid runs again.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class GridOverlay implements TableModel3 {

	protected int xStep = 1;
	protected int yStep = 1;
	protected int minX, maxX, minY, maxY;

	protected ArrayList<SceneBounds> verticalLines = new ArrayList<SceneBounds>();
	protected ArrayList<HorizontalGridLine> horizontalLines = new ArrayList<HorizontalGridLine>();

	private final static String[] strings;
	static {
		strings = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode("") };
	}

	// Stored strings are XOR-masked with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The first argument becomes yStep and the second xStep; both are clamped to at least 1 so the
	 * snapping division cannot divide by zero and the stepping loops always advance.
	 */
	public GridOverlay(int step, int step2) {
		try {
			xStep = Math.max(1, step2);
			yStep = Math.max(1, step);
			rebuildGrid();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void rebuildGrid() {

		// A nonzero value makes each loop below stop after its first pass.
		int flag = AppSettings.flag;
		try {
			horizontalLines.clear();
			verticalLines.clear();

			maxX = Integer.MIN_VALUE;
			minX = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;
			minY = Integer.MAX_VALUE;

			scanRange(strings[1]);
			scanRange(strings[0]);
			// No row was read, so the bounds are still at their sentinels and both line lists stay
			// empty.
			if (minY > maxY) {
				return;
			}

			// Integer division truncates toward zero, so the loop raises bottom to the first
			// multiple of yStep at or above minY: minY 7 with step 5 gives 5, then 10; minY -7
			// gives -5 directly.
			int bottom = minY / yStep * yStep;

			while ((bottom < minY)) {
				bottom += yStep;
				if(flag != 0){
					break;
				}				
			}
			

			// With no multiple inside the range, one line goes at the midpoint, e.g. minY 11, maxY
			// 13, step 5 gives 12; if minY equals maxY nothing is drawn. Lines stop before maxY,
			// so a multiple equal to maxY is skipped.
			if (bottom > maxY) {
				bottom = (maxY + minY) / 2;
			}

			while (bottom < maxY) {
				HorizontalGridLine h = new HorizontalGridLine();
				h.y = bottom;
				h.endX = maxX;
				h.startX = minX;
				horizontalLines.add(h);
				bottom += yStep;
				if(flag != 0){
					break;
				}	
			}

			int top = minX / xStep * xStep;
			while (top < minX) {
				top += xStep;
				if(flag != 0){
					break;
				}				
			}
			if (top > maxX) {
				top = (maxX + minX) / 2;
			}

			while (top < maxX) {
				// Vertical lines reuse SceneBounds: width holds the x position, height the lower y
				// end and depth the upper, later projected into originX/originY and scaleX/scaleY.
				SceneBounds v = new SceneBounds();
				v.depth = maxY;
				v.height = minY;
				v.width = top;
				verticalLines.add(v);
				top += xStep;
				if(flag != 0){
					break;
				}				
			}

			Camera camera = AppContext4.getInstance().getCamera();

			for (HorizontalGridLine line : horizontalLines) {
				line.screenStartX = camera.toScreenX(line.startX,
						line.y);
				line.screenStartY = camera.toScreenY(
						line.startX, line.y);

				line.screenEndX = camera.toScreenX(
						line.endX, line.y);
				line.screenEndY = camera.toScreenY(line.endX,
						line.y);				
				if(flag != 0){
					break;
				}				
			}

			for (SceneBounds line : verticalLines) {
				line.originX = camera.toScreenX(line.width,
						line.height);
				line.originY = camera.toScreenY(line.width,
						line.height);
				line.scaleX = camera.toScreenX(line.width,
						line.depth);
				line.scaleY = camera.toScreenY(line.width,
						line.depth);
				if(flag != 0){
					break;
				}				
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
	}

	protected void scanRange(String usingTable) {

		int flag = AppSettings.flag;
		try {
			Camera c = AppContext4.getInstance().getCamera();

			// Each row's two columns are converted by the camera and widen the shared bounds; a
			// null data source or failing query is logged, keeping whatever bounds were reached.
			DataTable q = getDataset().runQuery(usingTable,
					strings[4] + usingTable, Labels.current);

			int colX = q.getColumnIndex(strings[3]);
			int colY = q.getColumnIndex(strings[2]);
			int i=0;
			while(i<q.getRowCount()){
				c.convert(q.getDouble(i, colX),
						q.getDouble(i, colY));

				maxX = Math.max(maxX, c.convertedX);
				minX = Math.min(minX, c.convertedX);
				maxY = Math.max(maxY, c.convertedY);
				minY = Math.min(minY, c.convertedY);
				
				if(flag != 0){
					break;
				}
				
				i++;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected DataSource4 getDataset() {
		try {
			return AppContext4.getInstance().getDataSource();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	public void connect(Axis x, Axis y, int priority) {
	}

	@Override
	public void attach(Axis axisX, int priority) {
	}

	@Override
	public boolean isVisibleAt(int zoom) {
		return false;
	}

	@Override
	public int getLevel(int axisCount) {
		return 1;
	}

	@Override
	public void render(DrawContext ctx, int axisCount) {
		int flag = AppSettings.flag;

		try {
			// Only pass 1 draws; the stored screen positions are scaled and offset by the current
			// projection.
			if (ctx.pass != 1) {
				return;
			}
			Projection p = ctx.projection;
			Graphics2D g = ctx.graphics;

			double scaleX = p.getScaleX();
			double offsetX = p.getOffsetX();
			double scaleY = p.getScaleY();
			double offsetY = p.getOffsetY();
			g.setColor(Color.red);
			g.setStroke(StrokeStyles.strokeWidth2);

			for (HorizontalGridLine line : horizontalLines) {

				g.drawLine((int) (scaleX * (line.screenStartX) + offsetX),
						(int) (scaleY * line.screenStartY + offsetY),
						(int) (scaleX * (line.screenEndX) + offsetX),
						(int) (scaleY * line.screenEndY + offsetY));
				
				if(flag != 0){
					break;
				}
				
			}

			for (SceneBounds line : verticalLines) {

				g.drawLine((int) (scaleX * (line.originX) + offsetX),
						(int) (scaleY * line.originY + offsetY),
						(int) (scaleX * (line.scaleX) + offsetX),
						(int) (scaleY * line.scaleY + offsetY));
				if(flag != 0){
					break;
				}
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
