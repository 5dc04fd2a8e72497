/*
 * Holds a view's display parts and forwards dataset, repaint and visibility calls to them. The
 * constructor creates four charts, the plot, axis, grid, label and tools. setDataset hands one
 * Dataset to each of these, and setChartsVisible shows or hides them together. chart2 and
 * rangeScroll are not created here, so they must be assigned before setChartsVisible runs.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

public class DocumentView {
	public ArrayList<Chart> charts;
	public int visibleChartCount;
	public Plot plot;
	public ImagePanel2 imagePanel;
	public Axis2 axis;
	public Grid3 grid;
	public Chart2 chart2;
	protected Dataset dataset;
	public RangeScrollBar rangeScroll;
	public int indexA, indexB, indexC;
	public ArrayList<TableModel3> tables;
	public RectangleSelectTool rectSelect;
	public Cursor2 cursor;
	public JLabel label;
	public Projection projection;
	public GridRenderer gridRenderer;
	final Config config;
	
	public DocumentView(Config config) {
		this.config = config;
		
		this.imagePanel = new ImagePanel2();
		this.plot = new Plot();
		charts = new ArrayList<Chart>();
		// Only the first chart starts visible, because setChartsVisible shows chart i only while i
		// < visibleChartCount.
		visibleChartCount = 1;

		label = new JLabel(labelText,JLabel.CENTER);

		rectSelect = new RectangleSelectTool();
		indexA = indexB = indexC = 0;
		axis = new Axis2();
		grid = new Grid3();
		cursor = new Cursor2();

		tables = new ArrayList<TableModel3>();
		gridRenderer = new GridRenderer();
		
		try {
		// Charts 1 and 3 (the odd indices) get a red colorA and a pale colorB, while 0 and 2 keep
		// their defaults. An exception is logged and ends the loop early.
		for(int i=0;i<4;++i) {Chart c = new Chart(); charts.add(c);
			if(i%2==1) {c.colorA = Color.red; c.colorB = new Color(240,255,255);}
		}
	} catch(Exception ex) {ErrorLogger.log(ex);} }

	/**
	 * An exception from any receiver is logged and skips the remaining ones, so later parts may
	 * keep the old dataset.
	 */
	public void setDataset(Dataset ds) {try {
		this.dataset = ds;
		for(int i=0;i<charts.size();++i) {
			Chart c = charts.get(i);
			c.setDataset(ds);
		}
		this.plot.setDataset(ds);
		axis.setDataset(dataset);
		grid.setDataset(ds);
	} catch(Exception ex) {ErrorLogger.log(ex);} }
	
	public Dataset getDataset() {return dataset;}
	
	public void repaintAll() {try {
		for(int i=0;i<charts.size();++i) {charts.get(i).repaint(); charts.get(i).invalidate();}
		this.plot.repaint();
		this.plot.invalidate();
	} catch(Exception ex) {ErrorLogger.log(ex);} }

	public void setChartsVisible(boolean value) {
		chart2.setVisible(value);
		label.setVisible(value);
		// The plot needs both value true and config.level of at least 1, so at level 0 it stays
		// hidden even when the rest are shown.
		plot.setVisible(value&&(config.level >= 1));
		rangeScroll.setVisible(value);
		imagePanel.setVisible(value);
		for(Chart c : charts) { 
			// With visibleChartCount 2 and four charts, charts 0 and 1 are shown and charts 2 and
			// 3 are hidden.
			for(int i=0;i<charts.size();++i) { Chart c2 = charts.get(i);
				c2.setVisible(value&&(i<visibleChartCount));
			}
		}
	}
	
	// strings are stored XOR-masked
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i=0;i<chars.length;++i) {
			int key;
			switch(i%5) {
			case 0: key = 42; break;
			case 1: key = 4; break;
			case 2: key = 76; break;
			case 3: key = 76; break;
			default: key = 41; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	private final static String labelText = decode("");
}
