/*
 * Stacks one chart panel per series, top to bottom, and each panel holds a coloured DelayProfile
 * layer and a GridRenderer layer. The constructor adds to seriesList, panels and states in step,
 * so index p in each list refers to the same series. Only the first visibleCount panels are shown.
 * relayout sizes them on every resize and after setVisibleCount.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ColorSeriesPanel extends JPanel implements ComponentListener 
	{
	/**
	 * Number of panels shown from the top. relayout clamps it to at least 1 and at most
	 * panels.size() before it uses it.
	 */
	public int visibleCount = 1;

	public ArrayList<DelayProfile> seriesList = new ArrayList<DelayProfile>();
	public ArrayList<MapPanel> panels = new ArrayList<MapPanel>();
	public ArrayList<GridRenderer> states = new ArrayList<GridRenderer>();

	public ColorSeriesPanel(int depth)
		{
		super();

		try
			{
			setLayout(null);	
	
			for(int p=0;p<depth;p++)
				{
				DelayProfile s = new DelayProfile();
				s.index = p;

				MapPanel g = new MapPanel(false);

				states.add(new GridRenderer());
	
				g.getChart().addLayer(s,DelayProfile.defaultOrder);
				g.getChart().addLayer(states.get(p),-9999);

				// Series 0 to 4 get distinct colours and any later series stays black. The panel
				// background is a lightened form of the same colour.
				Color c=Color.BLACK;
				if(p==0)c=Color.RED;
				if(p==1)c=Color.BLUE;
				if(p==2)c=Color.MAGENTA;
				if(p==3)c=Color.YELLOW;
				if(p==4)c=Color.CYAN;
				s.color=c;
				g.setBackgroundColor(StrokeStyles.lighten(c));

				panels.add(g);
				seriesList.add(s);
	
				add(g);
				}

			addComponentListener(this);
			relayout();
			}
		catch(Exception e){ErrorLogger.log(e);}
		}

	/**
	 * Sets the horizontal-line flag on every renderer and redraws each chart. It relies on states
	 * and panels having the same length.
	 */
	public void setAllLocked(boolean yes)
		{
		try
			{
			for(int p=0;p<states.size();p++)
				{
				states.get(p).showHorizontalLines=yes;
				panels.get(p).getChart().refresh();
				}
			}
		catch(Exception e){ErrorLogger.log(e);}
		}

	@Override
	public void componentHidden(ComponentEvent ev){}
	@Override
	public void componentMoved(ComponentEvent ev){}
	@Override
	public void componentResized(ComponentEvent ev)
		{
		try{relayout();}
		catch(Exception e){ErrorLogger.log(e);}
		}
	@Override
	public void componentShown(ComponentEvent ev){}

	public void relayout()
		{
		try
			{
			int w = getSize().width;
			int h = getSize().height;

			// Clamping happens here, so a count set too high is corrected, not failed. For
			// example, 10 with 5 panels becomes 5.
			visibleCount=Math.max(1,visibleCount);
			visibleCount=Math.min(visibleCount,panels.size());

			// Integer split of the height. With h=600 and 4 panels, dy=150 and the panels start at
			// y 0, 150, 300 and 450. Any remainder, such as 1 pixel for h=601 with 3 panels, is
			// left unused at the bottom.
			int dy = h/visibleCount;

			for(int p=0;p<panels.size();p++)
				{
				MapPanel g = panels.get(p);
				// Hidden panels keep their old bounds, because only the visible ones are
				// repositioned below.
				boolean yes = p<visibleCount;
				g.setVisible(yes);
				}
	
			int y=0;
			for(int p=0;p<visibleCount;p++)
				{
				panels.get(p).setBounds(0,y,w,dy);
				y+=dy;
				}
	
			return;
			}
		catch(Exception e){ErrorLogger.log(e);}
		}

	public void setVisibleCount(int n)
		{
		try
			{
			visibleCount=n;
			relayout();
			}
		catch(Exception e){ErrorLogger.log(e);}
		}
	}
