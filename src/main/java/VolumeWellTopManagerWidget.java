/*
 * Swing panel that picks a data source and its x, y and value columns, shows the source table, and
 * spreads the value column into the application's primary and secondary tables. A selector change
 * reloads the table and fills the column lists; the compute button reads numeric sample rows into
 * shared arrays, which interpolateInto then weighs against each row's position. The arrays exist
 * only while one computation runs and are cleared once both tables are filled.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class VolumeWellTopManagerWidget extends FormPanel implements ListSelectionListener, ActionListener, ChangeListener2, LabeledItem {

	protected JButton configButton;
	protected JTable table = new JTable();
	protected StringComboBox sourceSelector = new StringComboBox();
	protected StringComboBox xColumnSelector = new StringComboBox();
	protected StringComboBox yColumnSelector = new StringComboBox();
	protected StringComboBox valueColumnSelector = new StringComboBox();
	/**
	 * The static initializer runs before instance field initializers, so strings is already filled
	 * when this button label is read.
	 */
	protected JButton computeButton = new JButton(strings[3]);
	/**
	 * The three sample arrays are sized to the source's row count, but only the first sampleCount
	 * entries hold data.
	 */
	protected double[] sampleX;
	protected double[] sampleY;
	protected double[] sampleValue;
	protected int sampleCount;
	private static final String[] strings;

	// The strings are stored XOR-masked with a five-value key and unmasked when the class loads.
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 11;
						break;
					case 1:
						key = 32;
						break;
					case 2:
						key = 6;
						break;
					case 3:
						key = 21;
						break;
					default:
						key = 124;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	@Override
	public String getLabel2() {
		return strings[10];
	}

	@Override
	public String getUnit() {
		return strings[11];
	}

	@Override
	public String getDescription2() {
		return strings[11];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public VolumeWellTopManagerWidget() {
		super(Orientation.Horizontal, 3, null);
		try {
			FormPanel formPanel = addPanel(Orientation.Vertical, 3, null, 0);
			// The returned button is kept so that actionPerformed can tell it apart from the
			// compute button.
			this.configButton = formPanel.addPanel(Orientation.Horizontal, 0, strings[1], 0).addButton(strings[2], this, 10);
			formPanel.addPanel(Orientation.Horizontal, 0, strings[0], 0).addComponent(this.sourceSelector, 2);
			// Registering here makes every source change run handleValueChange, which reloads the
			// table and column lists.
			this.sourceSelector.getChangeNotifier().addListener(this);
			GridBuilder gridBuilder = formPanel.addGrid(0, strings[6], 0);
			// Each addRow receives the counter's earlier value, so the four rows land at 0, 1, 2
			// and 3.
			int row = 0 + 1;
			gridBuilder.addRow(0, new JLabel(strings[7]), this.xColumnSelector);
			int row2 = row + 1;
			gridBuilder.addRow(row, new JLabel(strings[5]), this.yColumnSelector);
			int row3 = row2 + 1;
			gridBuilder.addRow(row2, new JLabel(strings[4]), this.valueColumnSelector);
			gridBuilder.addRow(row3, new JLabel(" "), this.computeButton);
			this.computeButton.addActionListener(this);
			formPanel.addSpacing(10);
			this.table.setGridColor(Color.LIGHT_GRAY);
			this.table.setShowGrid(true);
			addComponent(new JScrollPane(this.table), 10);
			this.table.getSelectionModel().addListSelectionListener(this);
			// Mode 0 is single selection, so only one table row can be selected at a time.
			this.table.getSelectionModel().setSelectionMode(0);
			loadSelectorItems();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected DataSource4 getDataSource() {
		return AppContext4.getInstance().getDataSource();
	}

	/**
	 * Both arguments are ignored; any change to the source triggers a full reload.
	 */
	public void handleValueChange(Object obj, Object obj2) {
		try {
			refreshTable();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void refreshTable() {
		try {
			// Clearing the model first means that a blank source or a failed load leaves an empty
			// table instead of rows from the previous source.
			this.table.setModel(new DefaultTableModel());
			String sourceName = this.sourceSelector.getValue();
			if (sourceName != null && sourceName.length() >= 1) {
				// The key is built the same way in runInterpolation, so both methods load the same
				// table for a given source.
				String tableKey = strings[12] + sourceName;
				DataTable dataTable = getDataSource().loadTable(sourceName, tableKey, Labels.DEFAULT);
				this.table.setModel(new RowTableModel(dataTable));
				ArrayList columnNames = getDataSource().getColumnNames(sourceName);
				// All three selectors receive the same column list, replacing their previous
				// items.
				this.xColumnSelector.setItems(columnNames);
				this.yColumnSelector.setItems(columnNames);
				this.valueColumnSelector.setItems(columnNames);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void loadSelectorItems() {
		try {
			this.sourceSelector.setItems(getDataSource().getSourceNames());
			refreshTable();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent listSelectionEvent) {
	}

	protected void runInterpolation() {
		int flag = ControlFlags.flag;
		AppContext4 appContext4;
		try {
			String sourceName = this.sourceSelector.getValue();
			if (sourceName != null) {
				if (sourceName.length() >= 1) {
					String tableKey = strings[12] + sourceName;
					DataTable dataTable = getDataSource().loadTable(sourceName, tableKey, Labels.DEFAULT);
					// A source with no rows leaves every table untouched and the sample arrays
					// unchanged.
					if (dataTable.getRowCount() >= 1) {
						this.sampleCount = 0;
						this.sampleX = new double[dataTable.getRowCount()];
						this.sampleY = new double[dataTable.getRowCount()];
						this.sampleValue = new double[dataTable.getRowCount()];
						int xColumn = dataTable.getColumnIndex(this.xColumnSelector.getValue());
						int yColumn = dataTable.getColumnIndex(this.yColumnSelector.getValue());
						int valueColumn = dataTable.getColumnIndex(this.valueColumnSelector.getValue());
						int i = 0;
						while (i < dataTable.getRowCount()) {
							String xText = dataTable.getText(i, xColumn);
							String yText = dataTable.getText(i, yColumn);
							String valueText = dataTable.getText(i, valueColumn);
							// Rows in which any of the three cells is not numeric are skipped, so
							// five rows with one blank value give sampleCount 4.
							if (CsvUtils.isNumeric(xText) && CsvUtils.isNumeric(yText) && CsvUtils.isNumeric(valueText)) {
								this.sampleX[this.sampleCount] = Double.parseDouble(xText);
								this.sampleY[this.sampleCount] = Double.parseDouble(yText);
								this.sampleValue[this.sampleCount] = Double.parseDouble(valueText);
								this.sampleCount++;
							}
							i++;
							if (flag != 0) {
								break;
							}
						}
						appContext4 = AppContext4.getInstance();
						// Both tables are filled before showColumn is called, so the column it
						// shows has already been added.
						interpolateInto(appContext4.getPrimaryTable());
						interpolateInto(appContext4.getSecondaryTable());
						appContext4.getDataTable().showColumn(appContext4.getPrimaryTable(), this.valueColumnSelector.getValue());
						appContext4.getDataTable().showColumn(appContext4.getSecondaryTable(), this.valueColumnSelector.getValue());
						appContext4.refresh();
						// Only the arrays are dropped; sampleCount keeps its last value.
						this.sampleX = null;
						this.sampleY = null;
						this.sampleValue = null;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Fills a new column with a weighted average of the samples, each weighted by its squared proximity to the row's position.
	protected void interpolateInto(DataTable dataTable) {
		int flag = ControlFlags.flag;
		try {
			int xColumn = dataTable.getColumnIndex(strings[9]);
			int yColumn = dataTable.getColumnIndex(strings[8]);
			// The new column takes the value column's name and holds doubles.
			int valueColumn = dataTable.addColumn(this.valueColumnSelector.getValue(), ColumnType.Double);
			for (int i = 0; i < dataTable.getRowCount(); i++) {
				// Starting just above zero keeps the division defined; with no samples each row
				// gets 0 / 1e-60 = 0.
				double weightSum = 1.0E-60d;
				double weightedSum = 0.0d;
				double x = dataTable.getDouble(i, xColumn);
				double y = dataTable.getDouble(i, yColumn);
				int i2 = 0;
				while (i2 < this.sampleCount) {
					double dx = x - this.sampleX[i2];
					double dy = y - this.sampleY[i2];
					// Proximity is 1 at zero distance and 0.5 when dx² + dy² = 1000, about 31.6
					// units away; the squared weight is then 0.25.
					double proximity = 1000.0d / ((1000.0d + (dx * dx)) + (dy * dy));
					double weight = proximity * proximity;
					weightedSum += this.sampleValue[i2] * weight;
					weightSum += weight;
					i2++;
					if (flag != 0) {
						break;
					}
				}
				// A single sample makes every row equal to that sample's value; several samples
				// give their weighted mean.
				dataTable.setDouble(i, valueColumn, weightedSum / weightSum);
				if (flag != 0) {
					return;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			if (actionEvent.getSource() == this.computeButton) {
				runInterpolation();
			} else if (actionEvent.getSource() == this.configButton) {
				// Once the dialog call returns, the source names and table are reloaded so that
				// they match the data source again.
				new DataSourceDialog(null, strings[13], getDataSource(), true);
				loadSelectorItems();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
