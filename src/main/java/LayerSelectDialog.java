/*
 * Lays out a layer combo, point and label check boxes, an optional export button and a zoomable,
 * pannable MapPanel, and redraws the map whenever the selection or a check box changes. setDataset
 * fills the combo in three ranges: a basemap entry at index 0, one entry per item quantity kept in
 * parallel with entries, then the dataset's own layer names. refreshMap maps the selected index
 * back onto those ranges. Map clicks go through a ClickTool to snapToVertex, which selects the
 * nearest table row in the dataset. When an editor is present, its closed shapes of at least three
 * points replace the shared project polygon and are announced on the EventBus.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class LayerSelectDialog extends FormPanel implements ActionListener, ItemListener,
		ChangeListener2 {
	protected ShapeType			shapeType = ShapeType.Polygon;
	public MapPanel mapPanel;
	/**
	 * entries.get(k) belongs to combo index k + 1, because index 0 holds the basemap entry.
	 */
	ArrayList<QuantityEntry> entries = new ArrayList<QuantityEntry>();
	public JComboBox<String> layerCombo = new JComboBox<String>();
	public JCheckBox showLabels = new JCheckBox(strings[5]);
	public JCheckBox showPoints = new JCheckBox(strings[7]);
	public JButton exportButton;
	/**
	 * While true, itemStateChanged ignores combo events, so rebuilding the combo in setDataset
	 * does not trigger a redraw for every item added.
	 */
	public boolean updating = false;
	protected ClickTool	polygonListener;
	protected ListModel	editor;
	Dataset2			dataset;
	ArrayList<TableModel3>	overlays;

	/**
	 * The click tool is added after the optional editor, so when addEditor is true both tools sit
	 * on the chart. Any exception is logged, and fields not yet built stay null.
	 */
	public LayerSelectDialog(boolean addExport, boolean addEditor) {
		super(Orientation.Vertical, 0, null);
		try {
			FormPanel comboLayout = addPanel(Orientation.Horizontal, 0, null, 0);
			comboLayout.addComponent(layerCombo, 0);
			layerCombo.addItemListener(this);
			FormPanel aLayout = addPanel(Orientation.Horizontal, 0, null, 0);
			try {
				aLayout.addComponent(showPoints, 0);
				showPoints.setSelected(true);
				showPoints.addActionListener(this);

				aLayout.addComponent(showLabels, 0);
				showLabels.setSelected(true);
				showLabels.addActionListener(this);
				// When addExport is false, exportButton stays null. When it exists, its clicks
				// reach actionPerformed like the check boxes do.
				if (addExport) exportButton = aLayout.addButton(strings[6], this, 0);
				aLayout.addSpacing(10);

				LayoutUtil.applyLayout(comboLayout, -2, null, true);
				LayoutUtil.applyLayout(aLayout, -2, null, true);

				mapPanel = new MapPanel(true);
				mapPanel.enableZoom(true, true);
				mapPanel.enablePan(true, true);
				addComponent(mapPanel, 10);

				if (addEditor) {
					editor = new ListModel();
					editor.addListener(this);
					// closedShape is set on the editor before it is added to the chart.
					editor.closedShape = true;
					mapPanel.getChart().addTool(editor);
				}
			}
			catch (Exception e) {
				throw e;
			}

			polygonListener = new ClickTool();
			polygonListener.addListener(this);
			mapPanel.getChart().addTool(polygonListener);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void setOverlays(ArrayList<TableModel3> value) {
		try {
			overlays = value;
			refreshMap();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Clears any previous overlays, so setOverlays must be called after this method for overlays
	 * to appear.
	 */
	public void setDataset(Dataset2 value) {
		try {
			updating = true;

			dataset = value;
			overlays = null;
			entries.clear();
			layerCombo.removeAllItems();
			// This first addItem on the empty combo also selects index 0.
			layerCombo.addItem(strings[1]);
			int itemCount = dataset.getSize();

			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
				Item2 item = dataset.getElementAt(itemIndex);

				Quantity[] quantities = item.getQuantities();
				int quantityCount = quantities.length;
				for (int quantityIndex = 0; quantityIndex < quantityCount; quantityIndex++) {
					Quantity q = quantities[quantityIndex];

					QuantityEntry entry = item.getEntry(q);
					String item2Name = item.getName();
					// Each quantity entry is labeled with the item name, a separator from the
					// strings table and the quantity text.
					String layerName = item2Name + strings[4] + q.toString();
					layerCombo.addItem(layerName);
					entries.add(entry);
					if (Dataset2.breakLoops)
						break;
				}
				if (Dataset2.breakLoops)
					break;
			}

			ArrayList<String> layerNames = dataset.getLayerNames();
			int layerCount = layerNames.size();
			for (int i = 0; i < layerCount; i++) {
				String layerName = layerNames.get(i);
				layerCombo.addItem(layerName);
				if (Dataset2.breakLoops)
					break;
			}
			updating = false;
			// Index 0 is normally already selected by the first addItem, so this call usually
			// fires no item event, which is why refreshMap is called explicitly afterwards.
			layerCombo.setSelectedIndex(0);

			refreshMap();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Suppose two items have two quantities each, so entries has four elements. Index 0 is the
	 * basemap, indices 1 to 4 use entries.get(index - 1) and ask the dataset for that layer's
	 * title, and index 5 and above use the combo text itself as the title. Layers are cleared
	 * first and rebuilt from scratch on every call.
	 */
	public void refreshMap() {
		try {
			Chart2 mapChart = mapPanel.getChart();

			mapChart.clearLayers();

			if (dataset == null) {
				mapChart.refresh();
				return;
			}
			Boolean isApplications = false;
			Boolean isBasemap = false;
			int selectedIndex = layerCombo.getSelectedIndex();
			
			// If the combo is empty, the method returns here after clearing layers and without
			// calling refresh.
			if(selectedIndex < 0) return;
			
			String layerTitle = "";
			// The basemap entry is found by comparing the item text with the label added at index
			// 0.
			if (layerCombo.getItemAt(selectedIndex).toString().equals(strings[1])) {
				isBasemap = true;
				layerTitle = strings[3];
			}

			// entries after the quantity layers come from the dataset's own layer names
			if (selectedIndex >= entries.size() + 1) {
				isApplications = true;
			}

			if (isApplications) {
				layerTitle = layerCombo.getItemAt(selectedIndex).toString();
			}
			if ((!isApplications || Dataset2.breakLoops) && !isBasemap) {
				QuantityEntry entry = entries.get(selectedIndex - 1);
				Item2 item = entry.getItem();
				layerTitle = dataset.getLayerTitle(item.getId(), entry.getKey());
			}

			if (showLabels.isSelected()) {
				try {
					// Labels and points are added at level 0, and each is wrapped separately so
					// that a failure in one still lets the other be added.
					mapChart.addLayer(dataset.getOverlay(strings[2], layerTitle), 0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (showPoints.isSelected()) {
				try {
					mapChart.addLayer(dataset.getOverlay(strings[0], layerTitle), 0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (overlays != null) {
				for (int i = 0; i < overlays.size(); i++) {
					mapChart.addLayer(overlays.get(i), Overlay.DEFAULT_LEVEL);
					if (Dataset2.breakLoops)
						break;
				}
			}

			Config4 config = AppContext4.getInstance().getProjectPolygon();

			// Whenever a dataset is present and an index is selected, the project polygon from
			// AppContext4 is added at level -9999.
			mapChart.addLayer(config, -9999);

			mapChart.getProjection().setBasemap(BasemapType.Basemap);

			mapChart.refresh();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			if (updating)
				return;
			// Only combo events trigger a redraw here, while check box events arrive through
			// actionPerformed.
			if (event.getSource() == layerCombo)
				refreshMap();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			refreshMap();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// selects the table row nearest to the last clicked position
	void snapToVertex() {
		// Compares squared distances, which keeps the same order as true distances without a
		// square root. The polygon table is searched only when showLabels is selected, and the
		// point table only when showPoints is selected. For example, a click at (0,0) with a
		// polygon vertex at (3,4) gives 25 and a point at (1,1) gives 2, so the point row is
		// selected with inPolygons false. A point replaces a polygon hit only when it is strictly
		// closer, so ties go to the polygon.
		try {
			double px = polygonListener.worldX;
			double py = polygonListener.worldY;

			double minDistance = Double.MAX_VALUE;

			DataTable polygons = dataset.getPolygonTable();
			DataTable points = dataset.getPointTable();

			int polyCount = polygons.getRowCount();
			int pointCount = points.getRowCount();

			Boolean inPolygons = true;
			// insertIndex stays -1 if neither table is searched or both are empty, and then
			// nothing is selected.
			int insertIndex = -1;

			// Both tables look up their x and y columns by the same two names from the strings
			// table.
			int polyX = polygons.getColumnIndex(strings[8]);
			int polyY = polygons.getColumnIndex(strings[9]);

			if (showLabels.isSelected()) {
				for (int i = 0; i < polyCount; i++) {
					double polyVertexX = polygons.getDouble(i, polyX);
					double polyVertexY = polygons.getDouble(i, polyY);

					double dx = polyVertexX - px;
					double dy = polyVertexY - py;

					double d = dx * dx + dy * dy;
					if (d < minDistance) {
						minDistance = d;
						inPolygons = true;
						insertIndex = i;
					}
					if(Dataset2.breakLoops)break;
				}
			}

			int pointX = points.getColumnIndex(strings[8]);
			int pointY = points.getColumnIndex(strings[9]);

			if (showPoints.isSelected()) {
				for (int i = 0; i < pointCount; i++) {
					double pointVertexX = points.getDouble(i, pointX);
					double pointVertexY = points.getDouble(i, pointY);

					double dx = pointVertexX - px;
					double dy = pointVertexY - py;
					double d = dx * dx + dy * dy;
					if (d < minDistance) {
						minDistance = d;
						inPolygons = false;
						insertIndex = i;
					}
					if(Dataset2.breakLoops)break;
				}
			}

			try {
				if (insertIndex >= 0) {
					dataset.selectVertex(insertIndex, inPolygons);
				}
			}
			catch (Exception e) {
				throw e;
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void handleValueChange(Object sender, Object args) {
		try {
			if (sender == editor) {
				if (editor.busy)
					return;
				if (!editor.changed)
					return;

				int pointCount = editor.getPointCount();
				if (editor.getPointCount() < 3)
					return;
				Config4 config = AppContext4.getInstance().getProjectPolygon();
				config.xCoords = new double[pointCount];
				config.yCoords = new double[pointCount];
				for (int i = 0; i < pointCount; i++) {
					config.xCoords[i] = editor.getPointX(i);
					config.yCoords[i] = editor.getPointY(i);
					if(Dataset2.breakLoops)break;
				}
				AppContext4.getInstance().markModified();
				EventBus.post(Event.ProjectPolygonModified, sender, null);
			}
			// Clicks from the ClickTool select the nearest row instead of editing the polygon.
			if (sender == polygonListener) {
				snapToVertex();
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Indices 0 to 9 are used and the array has ten entries, filled before the check box
	 * initializers read it.
	 */
	private static final String[] strings;

	// the strings are stored XOR-encoded with a five-value repeating key
	static {
		String[] parts = { "", "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < parts.length; n++) {
			char[] chars = parts[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0 :
						key = 53;
						break;
					case 1 :
						key = 27;
						break;
					case 2 :
						key = 70;
						break;
					case 3 :
						key = 104;
						break;
					default :
						key = 92;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			parts[n] = new String(chars).intern();
		}
		strings = parts;
	}
}
