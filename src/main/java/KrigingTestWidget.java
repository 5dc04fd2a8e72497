import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Example widget for testing the kriging implementation
 * 
 */
public class KrigingTestWidget extends JSplitPane implements ActionListener,
		ChangeListener2, ModelListener, ItemListener, LabeledItem {

	protected StringComboBox dataSourceChoice = new StringComboBox();
	protected JButton loadButton;

	protected StringComboBox xColumnChoice = new StringComboBox();
	protected StringComboBox yColumnChoice = new StringComboBox();
	protected StringComboBox valueColumnChoice = new StringComboBox();
	protected JTextField nuggetField = new JTextField("");
	protected JTextField rangeField = new JTextField(strings[21]);
	protected JTextField sillField = new JTextField(strings[22]);
	protected JTextField maxDistanceField = new JTextField(strings[20]);

	protected MapPanel mapPanel = new MapPanel(true);
	protected JButton sphericalButton;
	protected JButton exponentialButton;
	protected JButton gaussianButton;

	// keep track of range for data
	protected ValueRange xRange = new ValueRange();
	protected ValueRange yRange = new ValueRange();

	// incoming data for kriging model
	protected double[] xValues = null;
	protected double[] yValues = null;
	protected double[] sampleValues = null;

	// various kriging models we fit-- keep reference for display
	protected SphericalKrigingModel sphericalModel = null;
	protected ExponentialKrigingModel exponentialModel = null;
	protected GaussianKrigingModel gaussianModel = null;

	public KrigingTestWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			// create the components
			setRightComponent(mapPanel);
			setLeftComponent(buildControls());

			// add as model listener so we can update when data changes
			EventBus.getInstance().addListener(this);

			// get the data
			loadData();

		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Build the widget's controls
	 * 
	 * @return the controls element, or null on error.
	 */
	public JComponent buildControls() {
		try {
			FormPanel outerContainer = new FormPanel(
					Orientation.Vertical, 0, null);;

			{
				FormPanel container = outerContainer
						.addPanel(Orientation.Horizontal, 0, strings[15], 0);
				container.addComponent(dataSourceChoice, 0);
				dataSourceChoice.getChangeNotifier().addListener(this);

				loadButton = container.addButton(strings[4], this, 0);
			}

			{
				GridBuilder grid = outerContainer.addGrid(0, strings[11], 0);
				int row = 0;
				grid.addRow(row++, new JLabel(strings[5]),
						xColumnChoice);
				grid.addRow(row++, new JLabel(strings[14]),
						yColumnChoice);
				grid.addRow(row++, new JLabel(strings[6]),
						valueColumnChoice);
				grid.addRow(row++, new JLabel(strings[3]), maxDistanceField);

				xColumnChoice.getChangeNotifier().addListener(this);
				yColumnChoice.getChangeNotifier().addListener(this);
				valueColumnChoice.getChangeNotifier().addListener(this);

				// default column selections
				xColumnChoice.setValue("");
				yColumnChoice.setValue("");
				valueColumnChoice.setValue(strings[7]);
			}

			JTabbedPane variogramPane = new JTabbedPane();
			{
				sphericalButton = new JButton(strings[12]);
				sphericalButton.addActionListener(this);
				GridBuilder grid = new GridBuilder(0, null);
				int row = 0;

				grid.addRow(row++, new JLabel(strings[9]),
						nuggetField);
				grid
						.addRow(row++, new JLabel(strings[0]),
								rangeField);
				grid.addRow(row++, new JLabel(strings[13]),
						sillField);
				grid.addRow(row++, new JLabel(" "),
						sphericalButton);
				variogramPane.addTab(strings[16], grid);
			}
			{
				FormPanel container = outerContainer
						.addPanel(Orientation.Horizontal, 0, null, 0);
				exponentialButton = container.addButton(strings[2],
						this, 0);
				container.addSpacing(10);
				variogramPane.addTab(strings[10], container);
			}
			{
				FormPanel container = outerContainer
						.addPanel(Orientation.Horizontal, 0, null, 0);
				gaussianButton = container.addButton(strings[1], this,
						0);
				container.addSpacing(10);
				variogramPane.addTab(strings[8], container);

			}

			outerContainer.addComponent(variogramPane, 0);
			outerContainer.addSpacing(10);

			return outerContainer;
		} catch (Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	/**
	 * Get a list of columns and populate the choice controls with them
	 */
	protected void loadData() {
		try {
			ArrayList dataSources = AppContext4.getInstance().getDataSource().getSourceNames();
			dataSourceChoice.setItems(dataSources);

			// also update the choices for columnsname
			refreshChoices();
		} catch (java.lang.Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Load the names of columns from the current datasource and update the
	 * array lists
	 */
	protected void refreshChoices() {
		try {
			DataSource4 data = AppContext4.getInstance().getDataSource();

			// if no data, probably nodatasources loaded and we should exit
			if (data.getSourceNames().size() < 1) {
				xColumnChoice.setItems(new ArrayList<String>());
				yColumnChoice.setItems(new ArrayList<String>());
				valueColumnChoice.setItems(new ArrayList<String>());
				return;
			}

			ArrayList columns = data.getColumnNames(dataSourceChoice.getValue());

			xColumnChoice.setItems(columns);
			yColumnChoice.setItems(columns);
			valueColumnChoice.setItems(columns);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Draw all layers on the map
	 */
	protected void drawLayers() {
		try {

			Chart2 map = mapPanel.getChart();
			try {

				map.clearLayers();

				// draw graph
				if (sphericalModel != null) {
					mapPanel.setTitle(strings[16]);
					map.addLayer(sphericalModel,
							-9999);
				}
			} finally {
				;
			}

			try {
				if (exponentialModel != null) {
					mapPanel.setTitle(strings[23]);
					map.addLayer(exponentialModel,
							-9999);
				}
			} finally {
				;
			}

			try {
				if (gaussianModel != null) {
					mapPanel.setTitle(strings[8]);
					map.addLayer(gaussianModel,
							-9999);
				}
			} finally {
				;
			}

			// draw basemap
			map.getProjection().setBasemap(BasemapType.Basemap);

			try {
				map.refresh();
			} finally {
				;
			}

		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Get the sample values from the datasource. Store them as xValues, yValues,
	 * and sampleValues.
	 */
	protected void computeSamples() {
		boolean stopEarly = DebugFlags.stopEarly;
		try {

			// clear previous smaples
			xRange.clear();
			yRange.clear();
			xValues = null;
			yValues = null;
			sampleValues = null;

			// get the column names
			AppContext4 app = AppContext4.getInstance();
			String dataSourceName = dataSourceChoice
					.getValue();
			String xColumnName = xColumnChoice.getValue();
			String yColumnName = yColumnChoice.getValue();
			String valueColumnName = valueColumnChoice
					.getValue();

			// get the data from the datasource
			DataTable table = app.getDataSource().loadTable(
					dataSourceName,
					String.format(strings[19],
							dataSourceName), Labels.DEFAULT);

			// Find which rows have all valid data
			ArrayList validRows = new ArrayList();
			int xColumn = table.getColumnIndex(xColumnName);
			int yColumn = table.getColumnIndex(yColumnName);
			int valColumn = table.getColumnIndex(valueColumnName);
			for (int i = 0; i < table.getRowCount(); i++) {
				boolean isValid = false;

				String x = table.getText(i, xColumn);
				String y = table.getText(i, yColumn);
				String val = table.getText(i, valColumn);

				isValid = (x.length() > 0) && (y.length() > 0)
						&& (val.length() > 0);

				try {
					// try to convert to double. Exception thrown if can't
					if (isValid) {
						Double.parseDouble(x);
						Double.parseDouble(y);
						Double.parseDouble(val);
					}
				} catch (Exception e) {
					isValid = false;
				}

				if (isValid) {
					validRows.add(new Integer(i));
				}
				if (stopEarly)
					break;
			}

			// no data if no valid rows
			if (validRows.size() < 1)
				return;

			// create data arrays
			this.xValues = new double[validRows.size()];
			this.yValues = new double[validRows.size()];
			this.sampleValues = new double[validRows.size()];

			// populate data arrays
			int count = 0;
			Iterator rowIterator = validRows.iterator();
			while (rowIterator.hasNext()) {
				int row = ((Integer) rowIterator.next()).intValue();

				this.xValues[count] = table.getDouble(row,
						xColumn);
				this.yValues[count] = table.getDouble(row,
						yColumn);
				this.sampleValues[count] = table.getDouble(
						row, valColumn);

				// compute range
				xRange.include(xValues[count]);
				yRange.include(yValues[count]);

				count++;

				if (stopEarly)
					break;
			}

			// expland range a bit
			xRange.expand(10);
			yRange.expand(10);

		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Compute the kriging model
	 */
	protected void fitGaussianModel() {
		try {

			// clear old models
			clearModels();

			// get samples from data source
			computeSamples();
			if (this.xValues == null)
				return;

			// compute kriging model
			this.gaussianModel = new GaussianKrigingModel();
			this.gaussianModel.autoFit = true;
			this.gaussianModel.setSamples(this.xValues, this.yValues,
					this.sampleValues);

			// get user-chosen parameters
			double maxDistance = FieldParser.parseDouble(
					maxDistanceField, 100,
					20, 2000);

			// compute final model
			this.gaussianModel.fit(2000, maxDistance, true);

			// update UI
			this.drawLayers();

		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Compute the kriging model
	 */
	protected void fitExponentialModel() {
		try {

			// clear old models
			clearModels();

			// get samples from data source
			computeSamples();
			if (this.xValues == null)
				return;

			// compute kriging model
			this.exponentialModel = new ExponentialKrigingModel();
			this.exponentialModel.setSamples(this.xValues, this.yValues,
					this.sampleValues);

			// get user-chosen parameters
			double maxDistance = FieldParser.parseDouble(
					maxDistanceField, 100,
					20, 2000);

			// compute final model
			this.exponentialModel.fit(2000, maxDistance);

			// update UI
			this.drawLayers();

		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Compute the spherical variogram kriging model
	 */
	protected void fitSphericalModel() {
		try {

			// clear old models
			clearModels();

			// get samples from data source
			computeSamples();

			// get user-chosen parameters
			double maxDistance = FieldParser.parseDouble(
					maxDistanceField, 100,
					20, 2000);

			if (this.xValues == null)
				return;

			// compute kriging model
			this.sphericalModel = new SphericalKrigingModel();
			this.sphericalModel.setSamples(this.xValues, this.yValues,
					this.sampleValues);

			// get initial variogram parameters
			double nugget = FieldParser.parseDouble(nuggetField, 0,
					0, 100);
			double range = FieldParser.parseDouble(rangeField, 10,
					1, 100);
			double sill = FieldParser.parseDouble(sillField, 100, 1,
					50000);

			this.sphericalModel.setVariogram(nugget, range, sill);

			// set parameters for final model
			this.sphericalModel.fit(2000, maxDistance);

			// update UI
			this.drawLayers();

		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Clear spherical, gaussian, and exponential models
	 */
	protected void clearModels() {
		this.sphericalModel = null;
		this.exponentialModel = null;
		this.gaussianModel = null;
	}

	public void handleEvent(Event type, Object source, Object value) {
	}

	public void handleValueChange(Object source, Object value) {
		try {
			if (source == dataSourceChoice) {
				this.refreshChoices();
			}
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent arg0) {

	}

	/**
	 * Button pressed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			// load new data
			if (e.getSource() == this.loadButton) {
				this.loadData();
			}

			else if (e.getSource() == exponentialButton) {
				fitExponentialModel();
			}

			else if (e.getSource() == gaussianButton) {
				fitGaussianModel();
			}

			else if (e.getSource() == sphericalButton) {
				fitSphericalModel();
			}
		} catch (Exception x) {
			ErrorLog.report(x);
		}
	}

	@Override
	public String getLabel2() {
		return strings[18];
	}

	@Override
	public String getUnit() {
		return strings[17];
	}

	@Override
	public String getDescription2() {
		return strings[17];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	private static final String[] strings;
	static {
		// encoded UI strings, XOR-decoded with a five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "" };
		String[] t = new String[24];
		for (int si = 0; si < t.length; si++) {
			char[] data = encoded[si].toCharArray();
			for (int i = 0; i < data.length; i++) {
				int keyMod = i % 5;
				data[i] = (char) (data[i] ^ (keyMod == 0?46:keyMod == 1?42:keyMod == 2?40:keyMod == 3?57:85));
			}
			t[si] = new String(data).intern();
		}
		strings = t;
	}
}
