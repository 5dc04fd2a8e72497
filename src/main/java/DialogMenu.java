/*
 * Builds a Tables menu of items that open dialogs and panels on the project held by AppContext4.
 * Each item is created in a field initializer through addItem, which puts it on the menu and
 * registers this menu as its listener; the constructor then adds the menu to the bar.
 * actionPerformed compares the event source with the item fields and reads tables, traces, camera
 * and survey at click time. It then either opens a dialog or wraps a panel in a ContentFrame on
 * the view manager. The menu also listens to the latest direction filter and surface fit panels
 * and reapplies them in handleValueChange.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Menu of the main window that opens the dialogs and table panels on the current table and
 * dataset of the project (AppContext4). Panels open in frames on the desktop.
 */
public class DialogMenu extends JMenu implements ActionListener, ChangeListener2 {
    /**
     * Field initializers run in declaration order after the superclass constructor, so the menu
     * shows the items in this order.
     */
    protected JMenuItem applyValueItem = addItem("Apply value...");
    protected JMenuItem addColumnItem = addItem("Add column...");
    protected JMenuItem filterItem = addItem("Fill from nearest point...");
    protected JMenuItem imputeItem = addItem("Fill by nearest match...");
    protected JMenuItem firstChooserItem = addItem("Edit record of first table...");
    protected JMenuItem secondChooserItem = addItem("Edit record of second table...");
    protected JMenuItem exportItem = addItem("Export joined columns...");
    protected JMenuItem gridExportItem = addItem("Export grids...");
    protected JMenuItem tableExportItem = addItem("Export table...");
    protected JMenuItem itemEditorItem = addItem("Output entries...");
    protected JMenuItem parameterItem = addItem("Position, angle and speed...");
    protected JMenuItem selectionItem = addItem("Load selection...");
    protected JMenuItem layeredModelItem = addItem("New layered model...");
    protected JMenuItem eikonalModelItem = addItem("New eikonal 3D model...");
    protected JMenuItem fwiModelItem = addItem("New FWI 3D model...");
    protected JMenuItem attributeItem = addItem("Layers");
    protected JMenuItem groupItem = addItem("Groups");
    protected JMenuItem historyItem = addItem("Versions");
    protected JMenuItem rotationItem = addItem("Direction filter");
    protected JMenuItem selectionPanelItem = addItem("Selection");
    protected JMenuItem resultsItem = addItem("Results");
    protected JMenuItem surfaceItem = addItem("Surface fit");
    protected JMenuItem imageExportItem = addItem("Image export");
    protected JMenuItem layerItem = addItem("Layer analysis...");

    /**
     * The latest panel opened by each item; handleValueChange recognises a sender only by
     * comparing it with these fields.
     */
    protected RotationControlPanel rotationPanel;
    protected SurfaceFitPanel surfacePanel;

    public DialogMenu(JMenuBar menuBar) {
        super("Tables");
        try {
            menuBar.add(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected JMenuItem addItem(String text) {
        JMenuItem item = new JMenuItem(text);
        add(item);
        item.addActionListener(this);
        // Returned so that actionPerformed can identify the item by reference.
        return item;
    }

    // Shows the panel in a frame of its own on the main window's desktop.
    protected void showPanel(JComponent panel, String title) throws Exception {
        // A new ContentFrame every time, so repeated clicks open more frames rather than reusing
        // one.
        Environment.getInstance().getViewManager().showFrame(new ContentFrame(panel, title));
    }

    protected String primaryName() throws Exception {
        DataTable table = AppContext4.getInstance().getPrimaryTable();
        // null when the project has no primary table; the dialogs then receive that null.
        return table == null ? null : table.getName();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Looked up on each click, so dialogs and panels get the project as it is now.
            AppContext4 app = AppContext4.getInstance();
            Object source = e.getSource();
            if (source == applyValueItem) {
                new ApplyValueDialog().showDialog();
            } else if (source == addColumnItem) {
                // Receives the main window as owner, the item's text as title, the project's data
                // source and both tables.
                new ParameterDialog3(primaryName(), Environment.getInstance().getMainWindow(), addColumnItem.getText(),
                        app.getDataSource(), app.getPrimaryTable(), app.getSecondaryTable());
            } else if (source == filterItem) {
                new DataFilterDialog(primaryName()).showDialog();
            } else if (source == imputeItem) {
                new ImputeDialog(primaryName()).open();
            } else if (source == firstChooserItem) {
                // With no primary table, reading selectedValue throws NullPointerException, which
                // the catch below logs.
                new ChooserDialog().showFirstPanel(app.getTraces(), app.getPrimaryTable().selectedValue);
            } else if (source == secondChooserItem) {
                new ChooserDialog().showSecondPanel(app.getTraces(), app.getSecondaryTable().selectedValue);
            } else if (source == exportItem) {
                new ExportDialog().showDialog();
            } else if (source == gridExportItem) {
                new ExportDialog2();
            } else if (source == tableExportItem) {
                new ParameterDialog2();
            } else if (source == itemEditorItem) {
                new ItemEditorDialog().showDialog();
            } else if (source == parameterItem) {
                Camera camera = app.getCamera();
                // Converts the camera angle from radians to degrees, e.g. π/2 becomes 90.
                new ParameterDialog(camera, app.getTarget(), camera.getAngle() * 180.0 / Math.PI, camera.getX(), camera.getY());
            } else if (source == selectionItem) {
                new SelectionDialog().showDialog();
            } else if (source == layeredModelItem) {
                new ModelSetupDialog(ModelType.Layered, app.getSurvey()).showDialog();
            } else if (source == eikonalModelItem) {
                new ModelSetupDialog(ModelType.Eikonal3D, app.getSurvey()).showDialog();
            } else if (source == fwiModelItem) {
                new ModelSetupDialog(ModelType.FWI3D, app.getSurvey()).showDialog();
            } else if (source == attributeItem) {
                // This panel works on the shared Dataset2 instance, not on AppContext4.
                showPanel(new AttributeTablePanel(Dataset2.getInstance()), attributeItem.getText());
            } else if (source == groupItem) {
                Calculator2 groups = new Calculator2();
                groups.setDataset(app.getTraces());
                // The groups are built from the current traces before the panel shows them.
                groups.groupByShot();
                GroupListPanel panel = new GroupListPanel();
                panel.showGroup(groups, false);
                showPanel(panel, groupItem.getText());
            } else if (source == historyItem) {
                showPanel(new HistoryListPanel(this), historyItem.getText());
            } else if (source == rotationItem) {
                // A new panel replaces the kept one, and events from an earlier panel no longer
                // match in handleValueChange.
                rotationPanel = new RotationControlPanel();
                rotationPanel.getNotifier().addListener(this);
                showPanel(rotationPanel, rotationItem.getText());
            } else if (source == selectionPanelItem) {
                showPanel(new SelectionPanel(), selectionPanelItem.getText());
            } else if (source == resultsItem) {
                showPanel(new SelectionPanel2(true, false), resultsItem.getText());
            } else if (source == surfaceItem) {
                surfacePanel = new SurfaceFitPanel();
                // Registered on the panel's worker rather than on the panel itself.
                surfacePanel.getWorker().addListener(this);
                showPanel(surfacePanel, surfaceItem.getText());
            } else if (source == layerItem) {
                // Cancel returns null and opens nothing; an empty name still opens a panel.
                String layer = JOptionPane.showInputDialog(this, "Layer");
                if (layer != null)
                    showPanel(new LayerAnalysisPanel(app.getDataSource(), layer, Mode.Geometry), layer);
            } else if (source == imageExportItem) {
                // All of the panel's fields are set before attachListeners and updateStatus run.
                ExportPanel panel = new ExportPanel();
                panel.tracker = app.getTracker();
                panel.session = new ShotModePanel();
                panel.sampler = new ModePanel();
                panel.leftColor = new RangeSlider("Low", "High");
                panel.rightColor = new RangeSlider("Low", "High");
                panel.frameBuilder = new FrameBuilder();
                panel.corrector = new Corrector();
                panel.viewer = new Viewer();
                panel.converter = new TaskTablePane();
                panel.filter = new Filter();
                panel.attachListeners();
                panel.updateStatus();
                showPanel(panel, imageExportItem.getText());
            }
        } catch (Exception ex) {
            // Any failure in a handler is logged rather than passed on to Swing's event dispatch.
            ErrorLogger.log(ex);
        }
    }

    // Applies the direction filter or the fitted surface to the project's traces when they change.
    @Override
    public void handleValueChange(Object sender, Object context) {
        try {
            AppContext4 app = AppContext4.getInstance();
            if (sender == rotationPanel) {
                // Reapplies the rotation to the project's current traces.
                rotationPanel.applyToScene(app.getTraces(), true);
            } else if (sender == surfacePanel) {
                // Updates the series for the current traces under the panel's label at index 0.
                surfacePanel.updateSeries(app.getTraces(), surfacePanel.getLabel(0));
            } else {
                // Other senders return here and skip the view update.
                return;
            }
            // One view update follows either change.
            Environment.getInstance().getViewManager().update();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
