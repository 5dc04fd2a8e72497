import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineTool extends BaseHandler {
	
	/** Sets visibility of line tool on the panel. */
	public boolean selectable = false;
	/** The Color of the line to be drawn. */
	public Color lineColor = Color.BLUE;
	/** The Stroke used for drawing the line tool. */
	public Stroke lineStroke = new BasicStroke(3);

	/** The user currently draws a line (has pressed the mouse). */
	public boolean dragging = false;
	/** The user has released the mouse and ends the drawing phase. */
	public boolean released = false;
	/** Also fires updates while dragging, default true. */
	public boolean updateOnDrag = true;

	/** Selects mouse button. */
	public int button = MouseEvent.BUTTON1;	
	/** The starting x value. */
	public double startX;
	/** The starting y value. */
	public double startY;
	/** The ending x value. */
	public double endX;
	/** The ending y value. */
	public double endY;
	
	// internal use
	/** True if selectColumns has found valid columns. */
	public boolean ready = true;

	/**
	 * Read the start point of the line from the first trace of the given dataset,
	 * using the columns found for the given name.
	 * @param _selectedTable The dataset from which the columns will be selected.
	 * @param _selected The name used to look up the columns.
	 */
	public void selectColumns(Dataset _selectedTable, String _selected) 
	{
		try {
			ready = false;
			dragging = false;
			released = false;

			if (_selectedTable == null)
				return;
			if (_selectedTable.getTraceCount()<1)
				return;

			// get indexes of columns used to store X and Y variables
			int startXIndex = _selectedTable.getSchema().getColumnIndex(_selected, strings[1]);
			int startYIndex = _selectedTable.getSchema().getColumnIndex(_selected, strings[0]);
			try	{
				if (startXIndex<0 || startYIndex<0) return;
			}
			catch (Exception ex) {
				throw ex;
			}
			startX = _selectedTable.getTrace(0).getHeader().getDouble(startXIndex);
			startY = _selectedTable.getTrace(0).getHeader().getDouble(startYIndex);
			ready = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	
	/**
	 * Handle user interface input from the mouse device and notify listeners.
	 * @param event User input.
	 */
	@Override
	public void handleEvent(Event2 event) {
		try	{
			if (!ready)
				return;
			
			if (!this.dragging)
			{
				/** no mouse dragging in progress, wait for the mouse button to be pressed... */
				this.released = false;
				inProgress = false;
				if (event.type != MouseAction.MousePressed)
					return;
				if (event.mouseEvent.getButton() != button) 
					return;
				
				this.endX = event.view.toWorldX(event.x);
				this.endY = event.view.toWorldY(event.y);
				this.dragging = true;
			}
			else /** mouse dragging in progress, draw tool marks as user moves mouse... */
			{
				if (event.type != MouseAction.MouseDragged)
				{
					/** user released the button, end drawing mode and fire an update. */
					if (event.type == MouseAction.MouseReleased)
					{
						released = true;
						inProgress = false;
						dragging = false;
						endX = event.view.toWorldX(event.x);
						endY = event.view.toWorldY(event.y);
						notifyListeners(this, null);
					}					
					return;
				}
				try	{
					inProgress = true;
					endX = event.view.toWorldX(event.x);
					endY = event.view.toWorldY(event.y);
					if (updateOnDrag) {
						notifyListeners(this, null);
					}
				}
				catch (Exception ex) {
					throw ex;
				}
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	

	/**
	 * When dragging, show the line tool.
	 * @param dc drawing context.
	 */
	@Override
	public void draw(DrawContext dc) {
		try	{
		if (!this.dragging)
			return;

		final double fa = dc.projection.getScaleX();
		final double fb = dc.projection.getOffsetX();
		final double ra = dc.projection.getScaleY();
		final double rb = dc.projection.getOffsetY();
		
		final Graphics2D g2 = dc.graphics;
		g2.setColor(this.lineColor);
		g2.setStroke(this.lineStroke);
		g2.drawLine((int)(fa *startX +fb), (int)(ra *startY +rb), (int)(fa *endX +fb), (int)(ra *endY +rb));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	
	@Override
	public void reset() {
		try	{
		// the tool has been cleared, so clear these local variables
		dragging = false;
		inProgress = false;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/** Column lookup keys, stored encoded. */
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 60;
								break;
							case 1:
								key = 26;
								break;
							case 2:
								key = 68;
								break;
							case 3:
								key = 97;
								break;
							default:
								key = 45;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					phase = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
