/*
 * Drives the program's dialogs, menu-opened frames and table panels through their Swing controls,
 * as a user would, against tables each test fills itself, then reads back what the actions wrote.
 * Each test opens or fetches the project through AppContext4, builds tables with table and fill,
 * sets widgets, clicks buttons and checks cells with value. Option panes that a click raises are
 * answered ahead of time by answerOptionPane, which polls the open windows on a Swing Timer. Every
 * such timer is kept in timers and stopped by stopTimers after each test, so no poller carries
 * over into the next test. Menu tests build a ViewerFrame with mainWindow and find its menus by
 * class with menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialogs and table panels, each driven the way a user drives it, on tables the test makes.
 * Most of their labels, layout constraints and column names are hidden strings that decode to "":
 * the tables here name those columns "" as the code then asks for them.
 */
public class DialogsTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; the project and every
     * written file live beneath it, so tests never share files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds every Timer that answerOptionPane starts, so that one which never found its dialog can
     * still be stopped after the test.
     */
    protected final ArrayList<Timer> timers = new ArrayList<Timer>();

    @After
    public void stopTimers() {
        // Timers that already answered their dialog have stopped themselves; stopping them again
        // has no effect.
        for (Timer timer : timers) timer.stop();
    }

    // ---- helpers ----

    /** Opens the project "proj" in the test's folder, as the program does when it is named. */
    AppContext4 openProject() {
        // Passes the folder's root path to PipelineTest.openProject; the tests fill the tables of
        // the AppContext4 it returns.
        return PipelineTest.openProject(folder.getRoot().getPath());
    }

    /** A table with the given columns (all Double) and rows. */
    static DataTable table(String name, String[] columns, double[][] rows) throws Exception {
        // The name matters where the code under test looks tables up by name, as with the "wells",
        // "lookup" and "picks" entries.
        DataTable t = new ArrayTableData();
        t.setName(name);
        return fill(t, columns, rows);
    }

    /** Adds the columns (all Double) and rows to the table. */
    static DataTable fill(DataTable t, String[] columns, double[][] rows) throws Exception {
        // Columns are added in array order, so a column's index is its position in columns and
        // r[c] lands in the column of the same position.
        for (String c : columns) t.addColumn(c, ColumnType.Double);
        for (double[] r : rows) {
            // appendRow returns the index of the new row, which is where that row's values are
            // written.
            int row = t.appendRow();
            for (int c = 0; c < r.length; c++) t.setDouble(row, c, r[c]);
        }
        return t;
    }

    /**
     * Looks the column up by name first, so assertions don't depend on the order the columns were
     * added in.
     */
    static double value(DataTable t, int row, String column) throws Exception {
        return t.getDouble(row, t.getColumnIndex(column));
    }

    @SuppressWarnings("unchecked")
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return (T) child;
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Answers the next input dialog (typing the text) or, when the text is null, the next message or
     * confirm dialog: presses its first button.
     */
    void answerOptionPane(final String text) {
        // The timer checks every 50 ms. Its actions run on the event dispatch thread, which keeps
        // dispatching while the test thread waits inside a modal dialog, so the listener can reach
        // that dialog.
        final Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                // A window qualifies when it is a showing JDialog holding a JOptionPane and has a
                // text field exactly when text is non-null: input dialogs are answered for text,
                // message and confirm dialogs for null. Two timers queued at once, one of each
                // kind, therefore never answer each other's dialog.
                if (w.isShowing() && w instanceof JDialog && find((Container) w, JOptionPane.class) != null
                        && (text != null) == (find((Container) w, JTextField.class) != null)) {
                    // Stopping before answering means each call answers exactly one dialog.
                    timer.stop();
                    if (text != null) find((Container) w, JTextField.class).setText(text);
                    // Presses the first button that find meets in the pane.
                    find((Container) w, AbstractButton.class).doClick();
                    return;
                }
            }
        });
        // Registered so stopTimers ends it even when no matching dialog ever appears.
        timers.add(timer);
        timer.start();
    }

    /** A new main window, where the frames of the menus open. */
    static ViewerFrame mainWindow() {
        // The environment is initialised before the frame is built, and the frame is then
        // registered with it through addWindow.
        Environment.getInstance().initialize();
        ViewerFrame main = new ViewerFrame(false);
        Environment.getInstance().addWindow(main);
        return main;
    }

    /** The main window's menu of the class. */
    static <T> T menu(ViewerFrame main, Class<T> type) {
        // Scans the menu bar left to right and returns the first menu of the class, or null when
        // none matches.
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            if (type.isInstance(main.getJMenuBar().getMenu(i))) return type.cast(main.getJMenuBar().getMenu(i));
        }
        return null;
    }

    // ---- dialogs ----

    @Test
    public void applyValueDialogWritesOneValueIntoEveryRowOfTheChosenColumn() throws Exception {
        // Three rows: depth 1, 2 and 3 beside x 5, 6 and 7. Only depth is picked, so x must keep
        // its values.
        DataTable t = fill(openProject().getTable(), new String[] { "depth", "x" }, new double[][] { { 1, 5 }, { 2, 6 }, { 3, 7 } });
        ApplyValueDialog dialog = new ApplyValueDialog();
        dialog.loadLayers();
        dialog.layerPicker.setValue("depth");
        dialog.valueField.setText("42.5");
        // Queued before the click, because the click raises a pane that would otherwise keep the
        // test thread waiting.
        answerOptionPane(null);
        dialog.applyButton.doClick();
        assertTrue(dialog.confirmed);
        for (int row = 0; row < 3; row++) {
            assertEquals(42.5, value(t, row, "depth"), 1e-6);
            assertEquals(5 + row, value(t, row, "x"), 1e-9);
        }
    }

    @Test
    public void chooserDialogRunsItsRulePanelOnTheRecordOfTheFirstTable() throws Exception {
        AppContext4 app = openProject();
        // Rows with id 11 and 12; firstIndex maps id 12 to row 1, and that mapping is how the
        // dialog reaches the record.
        DataTable first = fill(app.getPrimaryTable(), new String[] { "id", "v" }, new double[][] { { 11, 1 }, { 12, 2 } });
        app.firstIndex.put(12, 1);
        // the BorderLayout constraints are hidden strings: the constructor stops at the first one,
        // before the dialog is made modal, so showing it does not block
        ChooserDialog dialog = new ChooserDialog();
        // Id 12 resolves to row 1, so the value entered in the rule panel and run goes into v of
        // row 1, while row 0 keeps 1.0.
        dialog.showFirstPanel(new Dataset(), 12);
        assertTrue(dialog.isShowing());
        dialog.rulePanel.model.setValueAt("8.25", 1, 1);
        dialog.runButton.doClick();
        // Running the panel hides the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(8.25, value(first, 1, "v"), 1e-9);
        assertEquals(1.0, value(first, 0, "v"), 1e-9);
    }

    @Test
    public void chooserDialogRefusesAnIdTheSecondTableDoesNotHold() throws Exception {
        // The second table holds only id 3, so id 99 is not found. The pane that reports this is
        // answered, and the rule panel stays empty.
        fill(openProject().getSecondaryTable(), new String[] { "id" }, new double[][] { { 3 } });
        ChooserDialog dialog = new ChooserDialog();
        answerOptionPane(null);
        dialog.showSecondPanel(new Dataset(), 99);
        assertEquals(0, dialog.rulePanel.model.getRowCount());
    }

    @Test
    public void dataFilterDialogFillsAFieldFromTheNearestPointOfAnotherDataset() throws Exception {
        AppContext4 app = openProject();
        // the mode and the table's position columns are hidden names: "" picks the second table
        DataTable stations = fill(app.getSecondaryTable(), new String[] { "", "static" }, new double[][] { { 1, 0 }, { 98, 0 } });
        // Three well points: (0, 0) with 5, (100, 100) with 9 and (99, 99) with -5000.
        app.getDataSource().tables.put("wells", table("wells", new String[] { "wx", "wy", "v" },
            new double[][] { { 0, 0, 5 }, { 100, 100, 9 }, { 99, 99, -5000 } }));
        DataFilterDialog dialog = new DataFilterDialog("");
        dialog.keyBox.setItems(app.getDataSource().getSourceNames());
        dialog.keyBox.setValue("wells");
        // Runs after the key is chosen so the column boxes hold the columns of "wells" before wx,
        // wy and v are picked from them.
        dialog.refreshLists();
        dialog.xBox.setValue("wx");
        dialog.yBox.setValue("wy");
        dialog.valueBox.setValue("v");
        dialog.sourceBox.setValue("static");
        dialog.applyButton.doClick();
        assertEquals(5.0, value(stations, 0, "static"), 1e-9);
        // the nearest point is below the threshold (-1000), so the next nearest counts
        assertEquals(9.0, value(stations, 1, "static"), 1e-9);
        // The filled column must also be listed among the column names the data source gives for
        // "secondary".
        assertTrue(app.getDataSource().getColumnNames("secondary").contains("static"));
    }

    @Test
    public void exportDialogWritesTheJoinOfTheChosenColumns() throws Exception {
        AppContext4 app = openProject();
        DataTable first = app.getPrimaryTable();
        // A Text column: row 0 holds "A" and row 1 holds "B".
        first.addColumn("name", ColumnType.Text);
        first.setText(first.appendRow(), 0, "A");
        first.setText(first.appendRow(), 0, "B");
        fill(app.getSecondaryTable(), new String[] { "name" }, new double[][] { { 0 } });
        // Id 7 maps to row 1 ("B") and id 8 to row 0 ("A"), so pivot row 0 (id 7, 1.5) joins with
        // B and pivot row 1 (id 8, 2.5) with A, giving the two data lines in that order.
        app.firstIndex.put(7, 1);
        app.firstIndex.put(8, 0);
        // the pivot's two id columns are hidden names, so both are the column ""
        fill(app.getTable(), new String[] { "", "amp" }, new double[][] { { 7, 1.5 }, { 8, 2.5 } });
        // The list of column names the data source gives under this key is "name".
        app.getDataSource().values.put("", new ArrayList<String>(Arrays.asList("name")));
        File out = new File(folder.getRoot(), "join.txt");
        ExportDialog dialog = new ExportDialog();
        dialog.loadLists();
        dialog.filePicker.setValue(out.getPath());
        dialog.leftList.setSelectedIndex(0);
        dialog.rightList.setSelectedIndex(1);
        dialog.generateButton.doClick();
        // finished is set once the file has been written.
        assertTrue(dialog.finished);
        // the separator and the header prefixes are hidden strings: the fields follow each other
        assertEquals(Arrays.asList("nameamp", "B1.5", "A2.5"), Files.readAllLines(out.toPath()));
    }

    @Test
    public void exportDialog2StartsAGridProcessorJob() throws Exception {
        // Counts before and after instead of expecting an absolute number, since ProgressDialogs
        // from earlier tests can still be listed.
        int before = progressDialogs();
        ExportDialog2 dialog = new ExportDialog2();
        dialog.widthField.field.setText("abc");
        // "abc" is no valid width, so OK starts no job and the count stays the same.
        dialog.okButton.doClick();
        assertEquals(before, progressDialogs());
        dialog.widthField.field.setText("250");
        dialog.nameField.setValue(new File(folder.getRoot(), "grids").getPath());
        dialog.okButton.doClick();
        // the job goes to a new ProgressDialog, which stops at its hidden BorderLayout constraint
        assertEquals(before + 1, progressDialogs());
        // After a valid width and output path, OK starts one job and disposes the dialog.
        assertFalse(dialog.isDisplayable());
    }

    /**
     * Window.getWindows also lists windows that are hidden but not yet garbage-collected, so this
     * count only serves for before/after comparisons.
     */
    static int progressDialogs() {
        int count = 0;
        for (Window w : Window.getWindows()) if (w instanceof ProgressDialog) count++;
        return count;
    }

    @Test
    public void parameterDialog2TakesItsThresholds() throws Exception {
        AppContext4 app = openProject();
        // the elevation column is a hidden name
        fill(app.getPrimaryTable(), new String[] { "" }, new double[][] { { 100 }, { 1000 } });
        ParameterDialog2 dialog = new ParameterDialog2();
        dialog.minField.setText("2000");
        dialog.midField.setText("5000");
        dialog.maxField.setText("99999");
        dialog.upperField.setText("800");
        dialog.lowerField.setText("500");
        dialog.nameField.setText(new File(folder.getRoot(), "t.txt").getPath());
        dialog.applyButton.doClick();
        // The applied settings arrive as a TableExportJob registered as task 0 of the task
        // registry.
        TableExportJob job = (TableExportJob) app.getTaskRegistry().getTask(0);
        assertEquals(2000.0, job.lowThreshold, 1e-9);
        assertEquals(5000.0, job.midThreshold, 1e-9);
        // The 99999 typed into maxField comes back as 15000, so the dialog caps that entry.
        assertEquals(15000.0, job.highThreshold, 1e-9);
        assertEquals(800.0, job.baseline, 1e-9);
        assertEquals(500.0, job.floor, 1e-9);
        assertTrue(job.scoreEnabled);
    }

    @Test
    public void imageExportGeneratesOnceTheSourceModuleTakesTracesByShot() throws Exception {
        AppContext4 app = openProject();
        Dataset traces = new Dataset();
        // Three traces with ids 0, 0 and 3.
        for (int id : new int[] { 0, 0, 3 }) traces.addTrace().id = id;
        app.setTraces(traces);
        // the frame and skip columns are hidden names: both are the column "", so a frame other than 0 is skipped
        fill(app.getTable(), new String[] { "" }, new double[][] { { 3 }, { 0 } });
        ViewerFrame main = mainWindow();
        menu(main, DialogMenu.class).imageExportItem.doClick();
        // The menu item opens one internal frame, and its content is the ExportPanel.
        ExportPanel panel = (ExportPanel) ((ContentFrame) main.getDesktop().getAllFrames()[0]).getContent();
        // the panel follows the source module's scan mode: Generate waits for Shot
        CommandMenuItem source = (CommandMenuItem) menu(main, ModuleMenu.class).getItem(0);
        // Builds the command's panel so its private modeBox exists; ModulesTest.field reads that
        // field by name.
        source.command.buildPanel();
        JComboBox<?> mode = (JComboBox<?>) ModulesTest.field(source.command, "modeBox");
        mode.setSelectedIndex(ScanMode.Shot.ordinal());
        // Setting Shot and then Sequential makes sure a change to a mode other than Shot is fired,
        // which disables Generate.
        mode.setSelectedIndex(ScanMode.Sequential.ordinal());
        assertFalse(panel.generateButton.isEnabled());
        mode.setSelectedIndex(ScanMode.Shot.ordinal());
        assertTrue(panel.generateButton.isEnabled());
        panel.prefixField.setText("seq");
        panel.generateButton.doClick();
        File dir = new File(app.getDataPath(), "seq");
        assertTrue(dir.isDirectory());
        // The viewer ends with two traces, as many as carry id 0.
        assertEquals(2, panel.viewer.axis.dataset.getTraceCount());
        // the image file names and format are hidden strings: no image is written
        assertEquals(0, dir.list().length);
        // Disposed so its frames no longer show in later tests.
        main.dispose();
    }

    @Test
    public void tablesMenuOpensLayerAnalysisOnTheNamedLayer() throws Exception {
        // Registers a text table "layer" through WidgetsTest.putTable. The menu item asks for a
        // table name, and the queued answer types "layer".
        WidgetsTest.putTable("layer", new String[] { "id", "thick", "vel" }, new String[][] { { "1", "5", "1500" }, { "2", "7", "1800" } });
        ViewerFrame main = mainWindow();
        answerOptionPane("layer");
        menu(main, DialogMenu.class).layerItem.doClick();
        LayerAnalysisPanel p = (LayerAnalysisPanel) ((ContentFrame) main.getDesktop().getAllFrames()[0]).getContent();
        // strings[19] of its options panel (the table had 19 entries)
        assertNotNull(p.createOptionsPanel());
        p.xCombo.setValue("thick");
        p.yCombo.setValue("vel");
        p.runButton.doClick();
        AnalysisRun run = p.currentRun;
        // The run just made becomes the chart's first layer.
        assertSame(run, p.chart.getChart().layers.get(0));
        // Row 1 holds thick "7" and vel "1800" as text; the run carries them as numbers.
        assertEquals(7.0, run.xs[1], 0.0);
        assertEquals(1800.0, run.ys[1], 0.0);
        main.dispose();
    }

    @Test
    public void imputeDialogFillsAColumnByNearestMatch() throws Exception {
        AppContext4 app = openProject();
        // the mode, value column and flag columns are hidden names: "" picks the second table
        DataTable t = fill(app.getSecondaryTable(), new String[] { "", "group" }, new double[][] { { 1.1, 0 }, { 2.3, 0 }, { 9, -1 } });
        // Cleared so "lookup" is the only source the dialog can offer.
        app.getDataSource().tables.clear();
        app.getDataSource().tables.put("lookup", table("lookup", new String[] { "in", "out" },
            new double[][] { { 1, 10 }, { 2, 20 }, { 3, 30 } }));
        ImputeDialog dialog = new ImputeDialog("");
        dialog.groupSelector.setValue("group");
        dialog.sourceSelector.setValue("lookup");
        dialog.reloadLists();
        dialog.inputSelector.setValue("in");
        dialog.targetSelector.setValue("out");
        dialog.okButton.doClick();
        // Lookup inputs are 1, 2 and 3 with outputs 10, 20 and 30. Value 1.1 is nearest 1 and gets
        // 10, and 2.3 is nearest 2 and gets 20.
        assertEquals(10.0, value(t, 0, "group"), 1e-9);
        assertEquals(20.0, value(t, 1, "group"), 1e-9);
        // The row whose group was -1 keeps -1.
        assertEquals(-1.0, value(t, 2, "group"), 1e-9);
    }

    @Test
    public void itemEditDialogEditsTheTypesOfItsRows() throws Exception {
        ItemEditDialog dialog = new ItemEditDialog();
        int rows = dialog.itemTable.getRowCount();
        assertTrue(rows >= 2);
        // Setting column 1 of the last row writes the type through to the matching item in
        // itemStore.
        dialog.tableModel.setValueAt(ItemType.Refracting, rows - 1, 1);
        assertEquals(ItemType.Refracting, dialog.itemStore.getElementAt(rows - 1).getType());
    }

    @Test
    public void itemEditorDialogAddsAndDeletesEntriesAndSavesThem() throws Exception {
        File file = new File(folder.getRoot(), "entries.csv");
        ItemEditorDialog dialog = new ItemEditorDialog();
        dialog.pathText.setText(file.getPath());
        dialog.addButton.doClick();
        dialog.addButton.doClick();
        // Each add click makes one entry.
        assertEquals(2, dialog.entries.size());
        assertTrue(dialog.rows.get(1).textField.isVisible());
        // rows holds more rows than there are entries: the row past the two entries hides its text
        // field.
        assertFalse(dialog.rows.get(2).textField.isVisible());
        dialog.rows.get(0).textField.setText("17");
        // The typed number only reaches the entry when the field fires its action event.
        dialog.rows.get(0).textField.postActionEvent();
        assertEquals(17, dialog.entries.get(0).number);
        dialog.rows.get(1).actionButton.doClick();
        // Row 1's action button removes the second entry, which leaves one.
        assertEquals(1, dialog.entries.size());
        // The entries are written to the path in pathText.
        assertTrue(file.isFile());
        // a file that can't be read whole is left as it is
        Files.write(file.toPath(), "3,4\na,b,1,Integer\n".getBytes());
        dialog.loadFile();
        assertEquals("3,4\na,b,1,Integer\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void modelSetupDialogSetsUpANewModelOfEachType() throws Exception {
        // Uses the shared instance with a survey box 1000 wide in x and 500 in y, and sets name
        // and path directly instead of opening a project.
        AppContext4 app = AppContext4.getInstance();
        app.survey.x = new double[] { 0, 1000, 1000, 0 };
        app.survey.y = new double[] { 0, 0, 500, 500 };
        app.setName("project");
        app.setPath(folder.getRoot().getPath());

        ModelSetupDialog fwi = new ModelSetupDialog(ModelType.FWI3D, SurveyGeometry.Linear);
        fwi.nameField.setText("fwi1");
        fwi.spacingField.setText("50");
        fwi.gridField.setText("25");
        fwi.ratioField.setText("250");
        fwi.velocityField.setText("1500");
        fwi.dampingField.setText("4000");
        fwi.applySettings();
        assertTrue(fwi.confirmed);
        FwiModel f = app.fwiModels.get(app.fwiModels.size() - 1);
        assertEquals("fwi1", f.name);
        // With spacing 50 this gives 1 + 1500 / 50 = 31 and 1 + 1000 / 50 = 21 grid nodes.
        assertEquals(1 + 1500 / 50, f.getNx());
        assertEquals(1 + 1000 / 50, f.getNy());
        assertEquals(1500.0, f.waterVelocity, 1e-9);

        ModelSetupDialog eikonal = new ModelSetupDialog(ModelType.Eikonal3D, SurveyGeometry.InteractivePicks);
        eikonal.nameField.setText("eik1");
        // Slider index 1 becomes pickMode 1 on the new Eikonal model.
        eikonal.pickSlider.selectIndex(1);
        eikonal.applySettings();
        EikonalModel e = app.eikonalModels.get(app.eikonalModels.size() - 1);
        assertEquals("eik1", e.name);
        assertEquals(1, e.pickMode);

        ModelSetupDialog layered = new ModelSetupDialog(ModelType.Layered, SurveyGeometry.Linear);
        layered.nameField.setText("lay1");
        layered.sampleField.setText("100");
        layered.applySettings();
        Calculator c = app.layeredModels.get(app.layeredModels.size() - 1);
        assertEquals("lay1", c.name);
        // Sampling 100 across the survey's x extent of 1000 gives 1000 / 100 + 1 = 11 positions.
        assertEquals(11, c.xs.length);
    }

    @Test
    public void parameterDialogAppliesAngleSpeedAndPosition() throws Exception {
        Camera camera = new Camera();
        MovingObject target = new MovingObject();
        // the constructor stops at the hidden BorderLayout constraint, before showing the dialog
        ParameterDialog d = new ParameterDialog(camera, target, 0, 10, 20);
        // The constructor's 10 is shown as x; commas are replaced so the check holds where the
        // locale writes a decimal comma.
        assertEquals("10.0", d.xField.getText().replace(",", "."));
        d.angleField.setText("90");
        d.xField.setText("120.5");
        d.yField.setText("-30");
        d.speedField.setText("250");
        d.okButton.doClick();
        // 90 typed in degrees is stored as π / 2 radians.
        assertEquals(Math.PI / 2, target.getAngle(), 1e-9);
        assertEquals(250.0, target.getSpeed(), 1e-9);
        assertEquals(120.5, target.getX(), 1e-9);
        assertEquals(-30.0, target.getY(), 1e-9);
        // OK also moves the camera to the target's angle and x.
        assertEquals(Math.PI / 2, camera.getAngle(), 1e-9);
        assertEquals(120.5, camera.getX(), 1e-9);
    }

    @Test
    public void selectionDialogLoadsASavedSelection() throws Exception {
        SelectionStore store = AppContext4.getInstance().getSelectionStore();
        // Two saved selections in the catalogue: "north" with ids 4 and 9, and "south" with id 1.
        store.getCatalogue().selections.put("north", new ArrayList<Integer>(Arrays.asList(4, 9)));
        store.getCatalogue().selections.put("south", new ArrayList<Integer>(Arrays.asList(1)));
        SelectionDialog dialog = new SelectionDialog();
        dialog.showDialog();
        dialog.listBox.setValue("north");
        dialog.okButton.doClick();
        assertTrue(dialog.confirmed);
        // Confirming "north" copies its ids into the store's current selection.
        assertEquals(Arrays.asList(4, 9), store.selection);
    }

    @Test
    public void parameterDialog3AddsAColumnToTheTableOfItsMode() throws Exception {
        DataSource4 store = new DataSource4();
        store.tables.put("wells", table("wells", new String[] { "x" }, new double[][] { { 1 } }));
        // the constructor stops at the hidden BorderLayout constraint, before the OK button gets
        // its listener and the type list its items: OK does nothing
        ParameterDialog3 dialog = new ParameterDialog3("wells", null, "add", store, null, null);
        dialog.valueField.setText("porosity");
        dialog.okButton.doClick();
        assertEquals(Arrays.asList("x"), store.getColumnNames("wells"));
        // what OK would do: with no type chosen, a Double column
        assertTrue(dialog.commit());
        assertEquals(Arrays.asList("x", "porosity"), store.getColumnNames("wells"));
        DataTable wells = store.tables.get("wells");
        // The new column follows "x" at index 1.
        assertEquals(ColumnType.Double, wells.getColumnType(1));
    }

    @Test
    public void layerSelectDialogShowsTheChosenLayerOnItsMap() throws Exception {
        Dataset2 project = new Dataset2();
        Item2 layer = new Item2(ItemType.Free, project);
        project.add(layer);
        project.getPolygonTable().setName("polygons");
        project.getPointTable().setName("points");
        project.getPointTable().addColumn(project.columnName(0, Quantity.Velocity), ColumnType.Double);
        LayerSelectDialog dialog = new LayerSelectDialog(false, false);
        // With both constructor flags false the dialog builds no export button.
        assertNull(dialog.exportButton);
        dialog.setDataset(project);
        // the basemap entry, one entry per quantity of the layer, then the layer names
        assertEquals(1 + Quantity.values().length + 1, dialog.layerCombo.getItemCount());
        // Labels are switched off before a layer is chosen.
        dialog.showLabels.setSelected(false);
        dialog.layerCombo.setSelectedIndex(2);
        // the overlay kinds are hidden strings naming neither table: the layer shows the points
        ArrayList<TableModel3> layers = dialog.mapPanel.getChart().layers;
        // Two chart layers: the chosen layer's run first and a Config4 after it.
        assertEquals(2, layers.size());
        AnalysisRun shown = (AnalysisRun) layers.get(0);
        assertEquals(project.columnName(0, Quantity.Velocity), shown.getName());
        assertEquals(project.columnName(0, Quantity.Velocity), shown.seriesColumn);
        assertTrue(layers.get(1) instanceof Config4);
    }

    // ---- the menu of the main window ----

    @Test
    public void dialogMenuOpensTheDirectionFilterOnTheProjectsTraces() throws Exception {
        ViewerFrame main = mainWindow();
        DialogMenu menu = menu(main, DialogMenu.class);
        Dataset traces = new Dataset();
        // One Double column for the direction, where the single trace holds 180.
        int col = traces.getSchema().addColumn("", "", ColumnType.Double);
        traces.addTrace().getHeader().setDouble(col, 180);
        AppContext4.getInstance().setTraces(traces);
        menu.rotationItem.doClick();
        ContentFrame frame = (ContentFrame) main.getDesktop().getAllFrames()[0];
        RotationControlPanel panel = (RotationControlPanel) frame.getContent();
        // Enabling the filter moves the trace at 180 out of view.
        panel.enableCheckBox.doClick();
        assertFalse(traces.getTrace(0).inView);
        main.dispose();
    }

    // ---- table panels ----

    @Test
    public void attributeTableAndGroupListPanelsListAndSelectItems() throws Exception {
        Dataset2 owner = new Dataset2();
        owner.add(new Item2(ItemType.Free, owner));
        owner.add(new Item2(ItemType.Base, owner));
        AttributeTablePanel attributes = new AttributeTablePanel(owner);
        // One row per item of the owner, in order.
        assertEquals(2, attributes.table.getRowCount());
        // Column 1 holds the type; editing it changes the item itself.
        attributes.table.setValueAt(ItemType.Refracting, 0, 1);
        assertEquals(ItemType.Refracting, owner.getElementAt(0).getType());

        Calculator2 groups = new Calculator2();
        groups.items.add(new GroupItem(5));
        groups.items.add(new GroupItem(8));
        GroupListPanel list = new GroupListPanel();
        list.showGroup(groups, false);
        // Value 8 belongs to the second group item, so index 1 is selected.
        list.selectByValue(8);
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void historyListPanelCreatesANewVersionAndRefusesAnInvalidName() throws Exception {
        HistoryStore history = AppContext4.getInstance().getHistoryStore();
        HistoryListPanel panel = new HistoryListPanel(null);
        // Queued before the click, which asks for the new version's name.
        answerOptionPane("v2");
        panel.newButton.doClick();
        assertTrue(history.getNames().contains("v2"));
        // The new version is also selected in the panel.
        assertEquals("v2", panel.getSelection());
        int count = history.getNames().size();
        answerOptionPane("bad/name");
        // Two timers at once: the first answers the name prompt with "bad/name", the second the
        // message pane that follows, since each matches only its own kind of pane.
        answerOptionPane(null);
        panel.newButton.doClick();
        // No version was added for the invalid name.
        assertEquals(count, history.getNames().size());
    }

    @Test
    public void pickHistogramPanelShowsCountsAndPercent() throws Exception {
        PickHistogramWidget widget = new PickHistogramWidget();
        PickHistogramPanel panel = new PickHistogramPanel(widget, java.awt.Color.blue, widget);
        panel.histogram.setValues(new double[] { 0, 0, 0, 10, 10 }, 100);
        // Splits at the bin of 5: three of the five values (the zeros) lie below it and two (the
        // tens) above it.
        panel.updateStats(panel.histogram.binOf(5));
        // the label texts before the numbers are hidden strings
        assertEquals("3", panel.lowCountLabel.getText());
        assertEquals("2", panel.highCountLabel.getText());
        // The percent is formatted to three places by CsvUtils.format, from 100 × 3 / 5.001.
        assertEquals(CsvUtils.format(100.0 * 3 / 5.001, 3), panel.percentLabel.getText());
    }

    @Test
    public void rotationControlPanelFiltersTracesByDirection() throws Exception {
        Dataset scene = new Dataset();
        // the direction column's section and name are hidden strings
        int col = scene.getSchema().addColumn("", "", ColumnType.Double);
        // Relative to azimuth 0 these lie 10, 100, 170 and 10 degrees away, counting 350 as 10
        // around the circle.
        double[] directions = { 10, 100, 190, 350 };
        for (double d : directions) scene.addTrace().getHeader().setDouble(col, d);
        RotationControlPanel panel = new RotationControlPanel();
        panel.setEnabledState(true);
        panel.azimuthField.setText("0");
        panel.applyToScene(scene, true);
        // Only the two directions 10 degrees from the azimuth stay in view.
        boolean[] expected = { true, false, false, true };
        for (int i = 0; i < directions.length; i++) {
            assertEquals(expected[i], scene.getTrace(i).inView);
            // The filter sets both the trace's inView and its state's visible flag.
            assertEquals(expected[i], scene.getTrace(i).state.visible);
        }
    }

    @Test
    public void selectionPanelBuildsItsSelection() throws Exception {
        DataSource4 source = AppContext4.getInstance().getDataSource();
        // The category "lines" offers the values L1, L2 and L3 and has a one-row table of the same
        // name.
        source.values.put("lines", new ArrayList<String>(Arrays.asList("L1", "L2", "L3")));
        source.tables.put("lines", table("lines", new String[] { "n" }, new double[][] { { 1 } }));
        SelectionPanel panel = new SelectionPanel();
        panel.refreshCategories();
        panel.categoryList.setValue("lines");
        // Values are refreshed after the category is set, so the value lists hold that category's
        // values.
        panel.refreshValues();
        // Enabling the check box makes the third value count when the series is built.
        panel.enableCheckBox.setSelected(true);
        panel.thirdValueList.setValue("L3");
        SeriesModel series = panel.buildSeries();
        assertNotNull(series);
        assertEquals("L3", series.thirdValue);
        assertEquals(1, series.table.getRowCount());
    }

    @Test
    public void selectionPanel2StepsThroughResults() throws Exception {
        Dataset traces = new Dataset();
        for (int id : new int[] { 4, 4, 6, 9, 9, 9 }) traces.addTrace().id = id;
        AppContext4.getInstance().setTraces(traces);
        SelectionPanel2 panel = new SelectionPanel2(true, false);
        // Ids 4, 4, 6, 9, 9 and 9 form three groups, one row each in the results table.
        panel.runButton.doClick();
        assertEquals(3, panel.tableModel.getRowCount());
        // The first result is the group with id 4, which has two traces.
        assertEquals(2, panel.getSelectionTarget().getTraceCount());
        panel.nextButton.doClick();
        panel.nextButton.doClick();
        // Two steps forward reach the id-9 group of three traces.
        assertEquals(3, panel.getSelectionTarget().getTraceCount());
        assertEquals(9, panel.getSelectionTarget().getTrace(0).id);
        panel.prevButton.doClick();
        // One step back reaches the id-6 group of one trace.
        assertEquals(1, panel.getSelectionTarget().getTraceCount());
    }

    @Test
    public void surfaceFitPanelFitsASurfaceToPointsAndWritesIt() throws Exception {
        AppContext4.getInstance().getDataSource().tables.put("picks", table("picks", new String[] { "px", "py", "pz" },
            new double[][] { { 0, 0, 1 }, { 100, 0, 2 }, { 0, 100, 3 } }));
        SurfaceFitPanel panel = new SurfaceFitPanel();
        panel.reloadSources();
        panel.sourceBox.setValue("picks");
        // Refreshes the x, y and z boxes from "picks" before they are set.
        panel.updateDependentBoxes();
        panel.xBox.setValue("px");
        panel.yBox.setValue("py");
        panel.zBox.setValue("pz");
        panel.enabledBox.setSelected(true);
        Dataset ds = new Dataset();
        // the position columns' section and names are hidden strings: one column ("", "")
        int pos = ds.getSchema().addColumn("", "", ColumnType.Float);
        ds.addTrace().getHeader().setDouble(pos, 50);
        // Writes the fit into a header column named "fit", which is looked up after the call.
        panel.updateSeries(ds, "fit");
        assertNotNull(panel.surface);
        int fit = ds.getSchema().getColumnIndex("", "fit");
        // The position column is read back after updateSeries, so the expected value uses what the
        // panel left there.
        double residual = ds.getTrace(0).getHeader().getDouble(pos);
        double expected = panel.dampingSlider.getValue() - 2000.0 * residual / panel.limitSlider.getValue();
        assertEquals(expected, ds.getTrace(0).getHeader().getDouble(fit), 1e-3);
        assertTrue(ds.getTrace(0).getHeader().getDouble(fit) != -9999.0);
    }
}
