/*
 * Draws a coloured bar histogram of a ColorMap, with a count scale on the left and a value axis
 * along the bottom. setData stores the map and repaints. paintComponent clears the panel, then
 * either hands off to paintLogScale or draws the linear version itself. Both paths skip drawing
 * when there is no data, no positive count, or a plot area under 20 pixels, and skip the axes when
 * the value range is below 0.0001. Exceptions during painting are logged, not rethrown.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Widget which displays a histogram of a dataset.
 */
public class HistogramPanel extends JPanel {

	/**
	 * Construct.
	 * 
	 * @param _parent root window.
	 */
	public HistogramPanel(ViewerFrame _parent) {
		super();
		parent = _parent;
	}
	
	/**
	 * Force display of panel contents.
	 */
	public void refresh() {		
		try	{
			repaint();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}			
	}

	final ViewerFrame parent;
	
	/**
	 * Data to be displayed.
	 */
	protected ColorMap data;
	
	/**
	 * Specify data to be displayed.
	 * 
	 * @param _data
	 */	 	 
    public void setData(ColorMap _data) {
		data = _data;
		// Repaint right away so the new map shows without a separate refresh call.
		repaint();
    }
    
    /**
     * True (default) for linear scaling, false to use log scale.
     */
    public boolean linearScale = true;

    /**
     * Paint the histograph intensity scale using a log scale.
     */ 
    protected void paintLogScale(Graphics _g) {
    	try
		{
    		final Dimension size = getSize();
        	final Graphics2D g2 = (Graphics2D) _g;
    		g2.setColor(Color.WHITE);
    		g2.fillRect(0,0, size.width, size.height);
    		
    		// Read the field once so the whole paint uses one map, even if setData replaces it
    		// meanwhile.
    		final ColorMap d = data;
    		
    		// check if there is any data
    		if (d == null)
    			return;
    		
    		final int iCount = d.getMaxCount();
    		final int iBins = d.getBinCount();
    		if (iCount<=0)
    			return;
    		
    		final int LEFT_MARGIN = 80;
    		final int RIGHT_MARGIN = 15;
    		final int TOP_MARGIN = 10;
    		final int BOTTOM_MARGIN = 30;
    		// the log scale keeps an extra gap above the value axis
    		final int BASELINE_GAP = 10;
    		
    		final int w  = size.width - LEFT_MARGIN - RIGHT_MARGIN;
    		if (w<20)
    			return;
    		
    		final int h  = size.height - TOP_MARGIN - BOTTOM_MARGIN - BASELINE_GAP;
    		if (h<20)
    			return;
    		
    		// Pixels per bin; for example a width of 400 and 100 bins gives 4.0.
    		final double wb = (double) w / iBins;
    		
    		// calculate maximum decade
    		int iMaxDecade = 10;
    		// Find the smallest power of ten that is at least the max count, never below 10: a max
    		// count of 250 steps 10, 100, 1000.
    		while (iCount > iMaxDecade) {
    			iMaxDecade = iMaxDecade * 10;
    		}
    	
        	// The divisor is 0 - log10(iMaxDecade), so dHz is negative and larger counts move up.
        	// With h = 200 and iMaxDecade 1000, dHz is about -66.7.
        	final double dHz = h / (Math.log10(1.0) -Math.log10(iMaxDecade));
        	// log10(1) is 0, so a count of 1 sits BASELINE_GAP pixels above the axis. Each bar
        	// still reaches down to the axis, so single counts stay visible.
        	final double yzero = size.height -BOTTOM_MARGIN -BASELINE_GAP -dHz *Math.log10(1.0);
        	
        	// draw histogram
    		g2.setColor(Color.BLUE);
    		for (int i=0; i < iBins; i++) {
    			final int y = d.getCount(i);
    			// Zero counts are skipped because log10(0) is negative infinity.
    			if (y < 1)
    				continue;
    			g2.setColor(d.getColor(i));
    			final int xbar = LEFT_MARGIN + (int) (i * wb);
    			// For a count of 100, log10 gives 2, so the bar top is about 133 pixels above
    			// yzero when dHz is -66.7.
    			final int ybar = (int) (yzero +Math.log10(y) *dHz);
    			final int ybase = size.height -BOTTOM_MARGIN;
    			// Adding 1 before truncating the width lets neighbouring bars meet, with no gaps
    			// from rounding down.
    			g2.fillRect(xbar, ybar, (int)(1.0 +wb), ybase -ybar);
    		}
    		
    		// draw intensity scale
    		
    		final double minValue = d.getMinValue();
    		final double maxValue = d.getMaxValue();
    		final double range = maxValue -minValue;
    		if (range<0.0001)
    			return;			
    		
    		// draw lines on the scale
    		int fontHeight = 0;
        	g2.setFont(Fonts.labelFont);
        	fontHeight = g2.getFontMetrics().getHeight();
        	g2.setColor(Color.BLACK);

    		// One grid line and label for each power of ten, from 1 up to iMaxDecade.
    		for (double v=1.0; v<=iMaxDecade; v *=10.0) {
    			int ypt = (int) (yzero +Math.log10(v) *dHz);
    			g2.drawLine(LEFT_MARGIN, ypt, LEFT_MARGIN + w, ypt);
    			
    			final String label = CsvUtils.format(v, range, true);
    			int x = LEFT_MARGIN - g2.getFontMetrics().stringWidth(label) - 3;
    			g2.drawString(label, x, ypt +fontHeight /2);
    		}
    		
    		// draw value axis
    		
    		final double a = (double) (w -1) / range;
    		// Maps a value to an x offset: minValue goes to 0 and maxValue to w - 1.
    		final double b = 0.0 -a *minValue;			
    		final double step = ScaleUtils.niceStep(range, 10);
    		
    		int lastXValueEnd = -99999;
    		int ystart = size.height -BOTTOM_MARGIN;
    		int yend = ystart +6;
    		g2.drawLine(LEFT_MARGIN, ystart, LEFT_MARGIN + w, ystart);
    		int xpt;
    		
    		// The start is truncated toward zero. With step 5, a min of 12 starts at 10 and a min
    		// of -7 starts at -5.
    		for (double v=(int)(minValue /step)*step; v < maxValue; v+=step) {
    			final String label = CsvUtils.format(v, range, true);
    			xpt = LEFT_MARGIN + (int) (v *a +b);
				g2.drawLine(xpt, ystart, xpt, yend);
				int vw = g2.getFontMetrics().stringWidth(label);
				int xstart = xpt -vw /2;
				// Ticks are always drawn. A label is drawn only if it starts more than 12 pixels
				// past the end of the last drawn label; the -99999 start lets the first label
				// through.
				if (xstart > lastXValueEnd +12) {
					lastXValueEnd = xpt +vw / 2;
					g2.drawString(label, xstart, yend+fontHeight);
				}
    		}
		}
    	catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}    	
    }
    	    
    /**
     * Paint the histogram, using a linear or log scale.
     */
    @Override
    public void paintComponent(Graphics _g) {
		try
		{
    		final Dimension size = getSize();
        	final Graphics2D g2 = (Graphics2D) _g;
        	
        	//log
    		if (!this.linearScale) {
            	// The log path clears the panel and does its own checks, so return straight after
            	// it.
            	paintLogScale(_g);
        		return;
        	}
    		
    		// clear drawing area
    		g2.setColor(Color.WHITE);
    		g2.fillRect(0,0, size.width, size.height);
    		
    		final ColorMap d = data;
    		
    		// check if there is any data
    		if (d == null)
    			return;
    		
    		final int iCount = d.getMaxCount();
    		final int iBins = d.getBinCount();
    		if (iCount<=0)
    			return;
    		
    		// init constants
    		final int LEFT_MARGIN = 80;
    		final int RIGHT_MARGIN = 15;
    		final int TOP_MARGIN = 10;
    		final int BOTTOM_MARGIN = 30;
    		
    		final int w  = size.width - LEFT_MARGIN - RIGHT_MARGIN;
    		if (w<20)
    			return;
    		
    		final int h  = size.height - TOP_MARGIN - BOTTOM_MARGIN;
    		if (h<20)
    			return;
    		
    		final double wb = (double) w / iBins;
    		// Pixels per count, so the largest bin fills h; for example h = 200 and a max count of
    		// 50 gives 4.
    		final double hb = (double)h / iCount;
    		
    		// draw histogram
    		g2.setColor(Color.BLUE);
    		for (int i=0; i < iBins; i++) {
    			final int y = d.getCount(i); 
    			if (y>0) {
    				g2.setColor(d.getColor(i));
    				final int xbar = LEFT_MARGIN + (int) (i * wb);
    				final int barHeight = (int)(y * hb);
    				final int ybar = this.getHeight() -BOTTOM_MARGIN -barHeight;
    			
    				g2.fillRect(xbar, ybar, (int)(1.0+wb), barHeight);
    			}
    		}
    		
    		// draw intensity scale
    		
    		final double minValue = d.getMinValue();
    		final double maxValue = d.getMaxValue();
    		final double range = maxValue -minValue;
    		if (range<0.0001)
    			return;			
    		
    		// draw lines on the scale
    		final double step = ScaleUtils.niceStep(iCount, 10);
    		double v = step;
    		int fontHeight = 0;
        	g2.setFont(Fonts.labelFont);
    		fontHeight = g2.getFontMetrics().getHeight();
    		g2.setColor(Color.BLACK);
			while (v <iCount) {
    			int ypt = (int)(this.getHeight() -BOTTOM_MARGIN -v*hb);
    			g2.drawLine(LEFT_MARGIN, ypt, LEFT_MARGIN + w, ypt);
    			final String label = CsvUtils.format(v, range, true);
    			int x = LEFT_MARGIN - g2.getFontMetrics().stringWidth(label) - 3;
    			g2.drawString(label, x, ypt + fontHeight/2);
    			v+=step;
    		}
    		
    		// draw value axis
    		
    		final double a = (double) (w -1) / range;
    		final double b = 0.0 -a *minValue;			
    		final double valueStep = ScaleUtils.niceStep(range, 10);
    		// Same truncated start and label spacing rule as the log scale's value axis.
    		double value = (int)(minValue /valueStep)*valueStep;			
    		
    		int lastXValueEnd = -99999;
    		int ystart = this.getHeight() -BOTTOM_MARGIN;
    		int yend = ystart +6;
    		g2.drawLine(LEFT_MARGIN, ystart, LEFT_MARGIN + w, ystart);
    		int xpt;
    		
    		while (value < maxValue) {
    			final String label = CsvUtils.format(value, range, true);
    			xpt = LEFT_MARGIN + (int) (value *a +b);
				g2.drawLine(xpt, ystart, xpt, yend);
				int vw = g2.getFontMetrics().stringWidth(label);
				int xstart = xpt -vw /2;
				if (xstart > lastXValueEnd +12) {
					lastXValueEnd = xpt +vw / 2;
					g2.drawString(label, xstart, yend+fontHeight);
				}
    			value += valueStep;
    		}
		}
    	catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}	
    }

}
