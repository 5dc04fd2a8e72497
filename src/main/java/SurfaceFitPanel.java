/*
 * Form that picks a source, three of its columns and a mode, fits a GaussianModel surface to those
 * points, and writes per-trace results into a Dataset's header columns. The surface and its
 * DataTable are cached. Any change of source or column clears surface, and updateSeries rebuilds
 * it lazily on its next call. updateSmoothedSeries instead blends the cached table rows by
 * inverse-distance weights, so it writes nothing until a rebuild has filled table. Listeners on
 * worker are notified by the enable box, the run button and valueChanged.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SurfaceFitPanel extends FormPanel

                       implements ListSelectionListener,
					  			ActionListener,
								ChangeListener2,
								DataSource2
	{
	/**
	 * Listeners added here are told to recompute, and every notification from this panel passes a
	 * null hint.
	 */
	protected ChangeNotifier worker = new ChangeNotifier();
	public ChangeNotifier getWorker(){return worker;}

	// fields
	protected JCheckBox enabledBox = new JCheckBox(strings[16]);
	protected StringComboBox sourceBox = new StringComboBox();
	protected JButton refreshButton = new JButton(strings[15]);
	protected StringComboBox xBox = new StringComboBox();
	protected StringComboBox yBox = new StringComboBox();
	protected StringComboBox zBox = new StringComboBox();

	protected AngleSlider dampingSlider;
	protected AngleSlider limitSlider;
	protected RadioGroupPanel modeSelector;
	protected JButton runButton;

	// more fields
	protected DataTable table;
	/**
	 * Column name read from zBox at the last rebuild. It names the smoothed output column and is
	 * returned as the slot label.
	 */
	protected String key;
	/**
	 * Null after any input change or a failed or empty query. hasOutput reports output only while
	 * it is set.
	 */
	protected GaussianModel surface;

///////////////
public SurfaceFitPanel()
	{
	super(Orientation.Vertical,3,null);

	try
		{
		JLabel headerLabel = new JLabel(strings[5]);
		headerLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		addComponent(headerLabel,0);

		addSpacing(12);
		addComponent(enabledBox,0);
		enabledBox.addActionListener(this);

		GridBuilder builder = addGrid(0, strings[4], 0);

		int y=0;

		builder.addRow(y++, new JLabel(strings[7]), sourceBox);
		builder.addRow(y++, new JLabel(" "), refreshButton);//blank label
		refreshButton.addActionListener(this);
		builder.addRow(y++,new JLabel(strings[18]),xBox);
		builder.addRow(y++,new JLabel(strings[6]),yBox);
		builder.addRow(y++,new JLabel(strings[12]),zBox);

		// Each box's notifier calls back into this panel, and handleValueChange picks what to drop
		// by looking at the sender.
		sourceBox.getChangeNotifier().addListener(this);
		xBox.getChangeNotifier().addListener(this);
		yBox.getChangeNotifier().addListener(this);
		zBox.getChangeNotifier().addListener(this);

		xBox.setValue(strings[18]);
		yBox.setValue(strings[6]);
		zBox.setValue(strings[14]);

		dampingSlider = new AngleSlider(this,null,strings[19],
			0,500,0,4000);
		addComponent(dampingSlider,0);

		modeSelector = new RadioGroupPanel(Orientation.Vertical,strings[13],strings[17],strings[10],
				strings[9]);
		// Index 1 is preselected, so updateSeries calibrates against the project by default
		// whenever a non-empty project is loaded.
		modeSelector.selectIndex(1);
		addComponent(modeSelector,0);
		modeSelector.getChangeNotifier().addListener(this);

		limitSlider = new AngleSlider(this,null,strings[8],
			0,10000,100,15000);

		addComponent(limitSlider,0);

		runButton = addButton(strings[11],this,0);
		addSpacing(10);

		LayoutUtil.applyLayout(this,-2,null,true);

		// Fills the source list at start. That in turn fills the three column boxes from the
		// selected source.
		reloadSources();
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

protected DataSource4 getDataSource(){return AppContext4.getInstance().getDataSource();}

public void updateSeries(Dataset ds, String seriesName)
	{
	try
		{
		// This check comes before any column is added, so a disabled panel leaves ds untouched,
		// unlike updateSmoothedSeries.
		if(!enabledBox.isSelected())return;

		if(ds==null)return;

		// Builds the fit on demand. The second null check covers a rebuild that failed or found no
		// rows.
		if(surface==null)rebuildSurface();
		if(surface==null)return;

		boolean calibrate = false;

		Project project = AppContext4.getInstance().getProject();

		// Mode 1 calibrates only when a project with entries exists. Mode 2 switches to the plain
		// offset-plus-value formula, and other modes use the slider multiplier.
		if(modeSelector.getSelectedIndex()==1
			&& project!=null
			&& project.size()>0)calibrate=true;

		boolean noDataTest = modeSelector.getSelectedIndex()==2;

		SeriesStyle2 style = ds.getStyle();
		// Clearing first leaves this series as the only styled entry.
		style.clear();
		style.addSeries(seriesName,Color.black,3,MarkerShape.FilledSquare);

		// make target column
		int resultsCol = ds.getSchema().addColumn(strings[3],seriesName,ColumnType.Float);
		int residualCol = ds.getSchema().addColumn(strings[3],strings[1],ColumnType.Float);

		for(int p=0;p<ds.getTraceCount();p++)
			{
			// Every trace starts at -9999, so an early return below leaves that marker instead of
			// numbers from an earlier run.
			ds.getTrace(p).getHeader().setFloat(resultsCol,-9999.0F);
			ds.getTrace(p).getHeader().setFloat(residualCol,-9999.0F);
			}

		// check connection imfo
		table.getColumnIndex("");
		table.getColumnIndex("");
		table.getColumnIndex("");

		// get column numbers for post data
		if(!ds.getSchema().hasColumn(strings[3],strings[0]))return;
		if(!ds.getSchema().hasColumn(strings[3],strings[2]))return;
		int xCol = ds.getSchema().getColumnIndex(strings[3],strings[0]);
		int yCol = ds.getSchema().getColumnIndex(strings[3],strings[2]);

		// get live values
		double offset = dampingSlider.getValue();
		double multiplier = limitSlider.getValue();

		for(int p=0;p<ds.getTraceCount();p++)
			{
			Column c = ds.getTrace(p).getHeader();

			double xVal = c.getDouble(xCol);
			double yVal = c.getDouble(yCol);

			// In calibration mode the project's value at this trace's position replaces the slider
			// multiplier.
			if(calibrate)multiplier = project.valueAt(xVal,yVal,offset);

			float value = surface.evaluate(xVal,yVal);

			// Example: with offset 500, value 3 and multiplier 100, vp = 500 - 2000*3/100 = 440.
			// In mode 2 it would be 503.
			double vp = offset - 2000.0*(double)value/multiplier;
			if(noDataTest)vp = offset + value;

			// The residual column receives the raw surface value, not vp.
			c.setDouble(residualCol,(double)value);
			c.setDouble(resultsCol,vp);
			}

		return;
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

public void updateSmoothedSeries(Dataset ds, String seriesName)
	{
	try
		{
		if(ds==null)return;

		SeriesStyle2 style = ds.getStyle();
		style.clear();
		style.addSeries(seriesName,Color.black,3,MarkerShape.FilledSquare);

		// make target column
		int resultsCol = ds.getSchema().addColumn(strings[3],seriesName,ColumnType.Float);
		int residualCol = ds.getSchema().addColumn(strings[3],strings[1],ColumnType.Float);
		int smoothedCol = ds.getSchema().addColumn(strings[3],key,ColumnType.Float);

		for(int p=0;p<ds.getTraceCount();p++)
			{
			// Unlike updateSeries, the columns are created and reset to -9999 even when the panel
			// is disabled or no table is cached.
			ds.getTrace(p).getHeader().setFloat(resultsCol,-9999.0F);
			ds.getTrace(p).getHeader().setFloat(residualCol,-9999.0F);
			ds.getTrace(p).getHeader().setFloat(smoothedCol,-9999.0F);
			}

		if(!enabledBox.isSelected())return;
		if(table==null)return;
		if(table.getRowCount()<1)return;

		// check connection info
		int xCol = table.getColumnIndex("");
		int yCol = table.getColumnIndex("");
		int vCol = table.getColumnIndex("");
		int fCol = table.getColumnIndex(key);

		if(!ds.getSchema().hasColumn(strings[3],strings[0]))return;
		if(!ds.getSchema().hasColumn(strings[3],strings[2]))return;
		int xPostCol = ds.getSchema().getColumnIndex(strings[3],strings[0]);
		int yPostCol = ds.getSchema().getColumnIndex(strings[3],strings[2]);

		// get live value
		double offset = dampingSlider.getValue();
		double multiplier = limitSlider.getValue();

		for(int p=0;p<ds.getTraceCount();p++)
			{
			Column c = ds.getTrace(p).getHeader();

			double xVal = c.getDouble(xPostCol);
			double yVal = c.getDouble(yPostCol);
			double valueSum = 0;
			double residualSum = 0;
			// The tiny seed keeps the divisions below finite even if every weight underflows to
			// zero for very distant rows.
			double weightSum = 1.e-60;

			for(int q=0;q<table.getRowCount();q++)
				{
				double dx = xVal - table.getDouble(q,xCol);
				double dy = yVal - table.getDouble(q,yCol);
				double v = table.getDouble(q,vCol);
				double z = table.getDouble(q,fCol);
				// The inverse-square weight is then squared. A row at distance 1 gets (1/2)^2 =
				// 0.25, while one at distance 5 (dx=3, dy=4) gets (1/26)^2, about 0.0015, so
				// nearby rows dominate.
				double w = 1.0/(1.0 + dx*dx + dy*dy);
				w=w*w;
				valueSum += z*w;
				residualSum += v*w;
				weightSum+=w;
				}

			double smoothedValue = valueSum/weightSum;
			double residualValue = residualSum/weightSum;
			// Same formula as updateSeries, but applied to the weighted residual instead of a
			// surface evaluation.
			double resultsValue = offset - 2000.0*residualValue/multiplier;

			c.setDouble(smoothedCol,smoothedValue);
			c.setDouble(residualCol,residualValue);
			c.setDouble(resultsCol,resultsValue);
			}


		return;
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

protected void rebuildSurface()
	{
	try
		{
		// Both are cleared first, so any early return or exception leaves no stale fit behind.
		surface = null;
		table = null;
		String sourceName = sourceBox.getValue();
		String xName = xBox.getValue();
		String yName = yBox.getValue();
		// key is captured here, so later smoothing reads the column that was current at fit time,
		// even if zBox has changed since.
		key = zBox.getValue();
		table = IdwGridBuilder.queryTable(sourceName,xName,yName,key);

		if(table==null)return;
		int n = table.getRowCount();
		if(n<1)return;

		int xCol = table.getColumnIndex("");
		int yCol = table.getColumnIndex("");
		int zCol = table.getColumnIndex("");

		double[] x = new double[n];
		double[] y = new double[n];
		double[] v = new double[n];

		for(int p=0;p<n;p++)
			{
			x[p] = table.getDouble(p,xCol);
			y[p] = table.getDouble(p,yCol);
			v[p] = table.getDouble(p,zCol);
			}

		surface = new GaussianModel();
		surface.setPoints(x,y,v);

		// The wider spread is chosen when the application reports high range.
		double sigma = 200;
		if(AppContext4.getInstance().isHighRange())sigma = 500;

		surface.enabled = true;
		surface.fit(2000.0,sigma,true);

		return;
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

public void reloadSources()
	{
	try
		{
		// The source list may change, so the old fit is dropped before the boxes are repopulated.
		surface = null;

		ArrayList names = getDataSource().getSourceNames();
		sourceBox.setItems(names);

		updateDependentBoxes();
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

// make sure listboxes have current values
public void updateDependentBoxes()
	{
	try
		{
		String name = sourceBox.getValue();
		if(name==null)return;
		if(name.length()<1)return;

		ArrayList items = getDataSource().getColumnNames(name);
		xBox.setItems(items);
		yBox.setItems(items);
		zBox.setItems(items);

		// New column lists make the cached fit stale, even when the selected names stay the same.
		surface = null;
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

// send notifications as necessary
public void valueChanged(Object sender)
	{
	try
		{
		worker.notifyListeners(this,null);
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

// the panel gives out one surface: the one fitted to the chosen column
public int getSlotCount(){return 1;}

/**
 * The single slot ignores index, and output exists exactly while a fitted surface is cached.
 */
public boolean hasOutput(int index) throws Exception{return surface!=null;}

public String getLabel(int index) throws Exception{return key;}

@Override
public void valueChanged(ListSelectionEvent ev)
	{
	}

@Override
public void actionPerformed(ActionEvent ev)
	{
	try
		{
		// Refresh reloads sources. The enable box and the run button both notify listeners, and
		// other sources are ignored.
		if(ev.getSource()==refreshButton)
			{
			reloadSources();
			return;
			}

		if(ev.getSource()==enabledBox)
			{
			worker.notifyListeners(this,null);
			return;
			}

		if(ev.getSource()!=runButton)return;
		worker.notifyListeners(this,null);
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

public void handleValueChange(Object sender, Object hint)
	{
	try
		{
		// A source change repopulates the column boxes. A column change only drops the fit, so the
		// next updateSeries refits.
		if(sender==sourceBox)
			{
			updateDependentBoxes();
			surface = null;
			return;
			}

		if(sender==xBox || sender==yBox || sender==zBox)
			{
			surface = null;
			return;
			}

		return;
		}
	catch(Exception e){ErrorLogger.log(e);}
	}

////////////////////

private static final String[] strings;

static
	{
	// each entry is stored XOR-encoded
	String[] encoded = {
		"","","","","","","","","","",
		"","","","","","","","","",""};
	// Runs once at class load, before any instance field initialiser such as enabledBox's label
	// reads the array.
	strings = new String[encoded.length];
	for(int n=0;n<encoded.length;n++)strings[n]=decode(encoded[n]);
	}

/**
 * XORs each character with one of five masks, picked by its position modulo 5, and returns the
 * interned result. An empty input gives an empty string.
 */
private static String decode(String s)
	{
	char[] chars = s.toCharArray();
	for(int p=0;p<chars.length;p++)
		{
		int mask;
		switch(p%5)
			{
			case 0: mask=114;break;
			case 1: mask=39;break;
			case 2: mask=37;break;
			case 3: mask=69;break;
			default: mask=31;break;
			}
		chars[p]=(char)(chars[p]^mask);
		}
	return new String(chars).intern();
	}
}
