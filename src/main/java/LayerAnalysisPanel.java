/*
 * Builds a two-pane analysis view for one data layer: the left pane holds column pickers, optional
 * range filter fields, a basemap toggle and refresh and run buttons, and the right pane holds the
 * map chart. Column names come from the data service through refreshLists and fill all four
 * pickers. runAnalysis reads the pickers, sends one or two formatted queries to the service and
 * plots the last result as a selectable point layer. Clicks on that layer reach handleValueChange
 * through the shared MousePressListener, which opens the record under the pointer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class LayerAnalysisPanel extends JSplitPane implements ActionListener, ChangeListener2 {
   protected MapPanel chart;
   protected MousePressListener selection;
   protected SplitLayout leftPanel;
   protected StringComboBox seriesCombo;
   protected StringComboBox xCombo;
   protected StringComboBox yCombo;
   protected JButton refreshButton;
   protected JButton runButton;
   protected JCheckBox basemapCheck;
   protected JCheckBox rangeCheck;
   protected StringComboBox rangeCombo;
   protected JTextField minField;
   protected JTextField maxField;
   protected boolean sharedMode;
   protected Mode config;
   protected DataSource4 service;
   public String layerName;
   protected ArrayList<String> entries;
   protected DataTable pendingTask;
   protected AnalysisRun currentRun;
   // 20 entries: createOptionsPanel reads strings[19]
   private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
   /**
    * Fields are initialised before the try block, so a failure inside it still leaves every
    * control non-null. The layer name must be non-null, since equalsIgnoreCase is called on it.
    */
   public LayerAnalysisPanel(DataSource4 service, String layerName, Mode config) {
      // The value 1 is JSplitPane.HORIZONTAL_SPLIT, which gives the left and right components set
      // below.
      super(1);
      this.chart = new MapPanel(false);
      this.selection = new MousePressListener(1);
      this.leftPanel = new SplitLayout();
      this.seriesCombo = new StringComboBox();
      this.xCombo = new StringComboBox();
      this.yCombo = new StringComboBox();
      this.refreshButton = new JButton(strings[7]);
      this.runButton = new JButton(strings[13]);
      this.basemapCheck = new JCheckBox(strings[14]);
      this.rangeCheck = new JCheckBox(strings[12]);
      this.rangeCombo = new StringComboBox();
      this.minField = new JTextField(strings[9]);
      this.maxField = new JTextField(strings[10]);
      this.sharedMode = false;
      this.entries = null;
      this.pendingTask = null;

      try {
         this.service = service;
         this.config = config;
         this.layerName = layerName;
         // sharedMode is true when the layer name matches either of two names, ignoring case.
         this.sharedMode = layerName.equalsIgnoreCase(strings[11]) || layerName.equalsIgnoreCase(strings[15]);
         this.setRightComponent(this.chart);
         this.setLeftComponent(this.leftPanel);
         // The buttons panel is built before refreshLists, so the combos already exist and have
         // their listeners when their items are first set. Any exception is logged and leaves the
         // panel partly built.
         this.leftPanel.addSection(strings[8], this.createButtonPanel());
         this.refreshLists();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Returns null if building fails, and createButtonPanel then adds that null result as it is.
    */
   protected JComponent createOptionsPanel() {
      try {
         FormPanel panel = new FormPanel(Orientation.Vertical, 0, strings[18]);
         panel.addComponent(this.rangeCheck, 0);
         // Unchecked at start, so a run is unranged until the user ticks the box.
         this.rangeCheck.setSelected(false);
         FormPanel right = panel.addPanel(Orientation.Horizontal, 0, null, 0);
         right.addLabel(strings[17], 2, 0);
         right.addComponent(this.rangeCombo, 10);
         panel.addLabel(strings[19], 2, 0);
         right = panel.addPanel(Orientation.Horizontal, 0, null, 0);
         right.addComponent(this.minField, 10);
         right.addLabel(strings[16], 2, 0);
         right.addComponent(this.maxField, 10);
         LayoutUtil.applyLayout(panel, -2, null, true);
         return panel;
      } catch (Exception e) {
         ErrorLogger.log(e);
         return null;
      }
   }

   /**
    * Registers this panel as a change listener on the three column combos. handleValueChange
    * reacts only to the selection tool, so these events cause no action here.
    */
   protected JComponent createButtonPanel() {
      try {
         this.seriesCombo.getChangeNotifier().addListener(this);
         this.xCombo.getChangeNotifier().addListener(this);
         this.yCombo.getChangeNotifier().addListener(this);
         FormPanel panel = new FormPanel(Orientation.Vertical, 3, null);
         panel.addComponent(this.refreshButton, 0);
         this.refreshButton.addActionListener(this);
         GridBuilder grid = panel.addGrid(0, strings[6], 0);
         int row = 0;
         // Each row puts a label in column 0 and a combo in column 1, with the combo given a
         // weight of 10.
         grid.addCell(new JLabel(strings[4]), row, 0, 1.0, 0.0);
         grid.addCell(this.seriesCombo, row, 1, 1.0, 10.0);
         row++;
         grid.addCell(new JLabel(strings[3]), row, 0, 1.0, 0.0);
         grid.addCell(this.xCombo, row, 1, 1.0, 10.0);
         row++;
         grid.addCell(new JLabel(strings[5]), row, 0, 1.0, 0.0);
         grid.addCell(this.yCombo, row, 1, 1.0, 10.0);
         LayoutUtil.applyLayout(grid, -2, null, true);
         panel.addComponent(this.createOptionsPanel(), 0);
         panel.addComponent(this.basemapCheck, 0);
         panel.addComponent(this.runButton, 0);
         this.runButton.addActionListener(this);
         panel.addSpacing(10);
         return panel;
      } catch (Exception e) {
         ErrorLogger.log(e);
         return null;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         if (event.getSource() == this.refreshButton) {
            this.refreshLists();
         } else if (event.getSource() == this.runButton) {
            this.runAnalysis();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Only events from the selection tool are handled, and only once a run has produced a layer.
    * The pointer position is turned into a record key by the current AnalysisRun.
    */
   public void handleValueChange(Object sender, Object context) {
      try {
         if (sender == this.selection) {
            if (this.currentRun != null) {
               int key = this.currentRun.indexAt(this.selection.mouseX, this.selection.mouseY);
               // For the layer matching strings[11], the shared-record call is made and the
               // ordinary openRecord call follows only when DebugFlags.enabled is set.
               if (this.layerName.equalsIgnoreCase(strings[11])) {
                  EventBus.openSharedRecord(this, key);
                  if (!DebugFlags.enabled) {
                     return;
                  }
               }

               EventBus.openRecord(this, key);
            }

         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   protected void runAnalysis() {
      boolean flag = DebugFlags.enabled;

      try {
         // Both results are cleared first, so an early return or an exception leaves no stale run
         // for click handling.
         this.currentRun = null;
         this.pendingTask = null;
         Chart2 chart = this.chart.getChart();
         // Clearing layers and tools keeps repeated runs from stacking points or selection tools
         // on the chart.
         chart.clearLayers();
         chart.clearTools();
         // An empty series list means no column names are loaded, and the chart is left cleared.
         if (this.seriesCombo.getItemCount() < 1) {
            return;
         }

         String series = this.seriesCombo.getValue();
         String x = this.xCombo.getValue();
         String y = this.yCombo.getValue();
         this.chart.setSeriesLabel(series);
         this.chart.setXLabel(x);
         this.chart.setYLabel(y);
         boolean ranged = this.rangeCheck.isSelected();
         if (ranged) {
            String options = this.rangeCombo.getValue();
            // The minimum defaults to -9998 within ±1e50. The maximum defaults to 100000 and is
            // passed min as its lower bound, so for example min 50 with max 20 is given the bound
            // 50.
            double min = FieldParser.parseDouble(this.minField, -9998.0, -1.0E50, 1.0E50);
            double max = FieldParser.parseDouble(this.maxField, 100000.0, min, 1.0E50);
            // The range column (options) is passed twice, once paired with min and once with max.
            String command = String.format(strings[0], series, x, y, this.layerName + strings[1], this.layerName, options, min, options, max);
            // pendingTask holds the latest query result, and that result is the one handed to the
            // AnalysisRun below.
            this.pendingTask = this.getService().runQuery(this.layerName, command, Labels.current);
         }

         // with the flag set, the unrestricted query also runs after a ranged one
         if (!ranged || flag) {
            String options = String.format(strings[2], series, x, y, this.layerName + strings[1], this.layerName);
            this.pendingTask = this.getService().runQuery(this.layerName, options, Labels.current);
         }

         if (this.basemapCheck.isSelected()) {
            chart.getProjection().setBasemap(BasemapType.Basemap);
            if (flag) {
               chart.getProjection().setBasemap(BasemapType.Normal);
            }
         } else {
            chart.getProjection().setBasemap(BasemapType.Normal);
         }

         // The new layer is plotted with the selected series, x and y columns as filled ovals of
         // size 5, then zoomed to fit. After that the selection tool is attached so clicks reach
         // handleValueChange.
         this.currentRun = new AnalysisRun();
         this.currentRun.selectable = true;
         this.currentRun.setData(this.pendingTask);
         this.currentRun.setSeriesColumn(series);
         this.currentRun.setXColumn(x);
         this.currentRun.setYColumn(y);
         this.currentRun.markerSize = 5;
         this.currentRun.markerShape = MarkerShape.FilledOval;
         chart.addLayer(this.currentRun, -9999);
         chart.zoomToFit();
         chart.refresh();
         chart.addTool(this.selection);
         this.selection.addListener(this);
      } catch (Exception e) {
         ErrorLogger.log(e);
         this.pendingTask = null;
      }

   }

   /**
    * The same column list is given to all four combos. If getColumnNames throws, the combos keep
    * their previous items.
    */
   protected void refreshLists() {
      try {
         this.entries = this.getService().getColumnNames(this.layerName);
         this.seriesCombo.setItems(this.entries);
         this.xCombo.setItems(this.entries);
         this.yCombo.setItems(this.entries);
         this.rangeCombo.setItems(this.entries);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   protected DataSource4 getService() {
      try {
         DataSource4 result = this.service;
         return result;
      } catch (Exception e) {
         ErrorLogger.log(e);
         return null;
      }
   }

   // XORs every character with a five-value rotating key; the first character is always transformed
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      int length = chars.length;
      int index = 0;

      if (length > 0) do {
         chars[index] ^= (char)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 58 : 49) : 48) : 106) : 67);
         ++index;
      } while (index < length);

      // Interning makes equal decoded strings share one instance.
      return (new String(chars)).intern();
   }
}
