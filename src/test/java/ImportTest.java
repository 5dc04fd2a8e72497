/*
 * Checks the import paths of the start-up chooser and the project workspace. Small helpers build
 * SEG-Y binary headers, whole SEG-Y files in a temporary folder, and trace datasets; each test
 * then drives one model, panel, dialog or launcher with them. The import calls block until their
 * dialogs close, so the GUI tests first start a Swing Timer that polls the open windows every 200
 * ms and clicks through the wizard or file chooser. driveWizard writes what it sees into arrays
 * passed in by the caller, which the test reads after the launcher returns. The singletons
 * AppContext4, Environment and ProjectManager are set up by each test that needs them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Issue 9: the start-up chooser's import paths and the project workspace.
public class ImportTest {
    /**
     * The rule gives each test a fresh folder and deletes it afterwards; every SEG-Y file, project
     * base and work directory below is placed in it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // ---- SegyHeaderModel ----

    private static byte[] binaryHeader(ByteOrder order, int format, int samples, int intervalMicro) {
        // The buffer is zero-filled, so every field not written here stays zero. Offsets 16, 20
        // and 24 are relative to the 400-byte binary header, which is the standard SEG-Y layout
        // for sample interval, samples per trace and format code. The short casts keep only 16
        // bits, which is enough for the values the tests use.
        ByteBuffer b = ByteBuffer.allocate(400).order(order);
        b.putShort(16, (short) intervalMicro);
        b.putShort(20, (short) samples);
        b.putShort(24, (short) format);
        return b.array();
    }

    // a SEG-Y file of big-endian traces of 10 IEEE float samples
    private File segyFile(String name, int traces) throws Exception {
        File segy = temp.newFile(name);
        // 3600 bytes are the 3200-byte textual header plus the 400-byte binary header. Each trace
        // is a 240-byte header plus 10 samples of 4 bytes, so 280 bytes; 4 traces give 3600 + 1120
        // = 4720 bytes, all left zero.
        ByteBuffer file = ByteBuffer.allocate(3600 + traces * (240 + 40));
        // Skips the textual header, which stays all zero, so the binary header lands at byte 3200.
        file.position(3200);
        // Format 5, 10 samples per trace, 1000 microseconds between samples.
        file.put(binaryHeader(ByteOrder.BIG_ENDIAN, 5, 10, 1000));
        Files.write(segy.toPath(), file.array());
        return segy;
    }

    @Test
    public void segyHeaderParsesBigEndianHeader() {
        SegyHeaderModel model = new SegyHeaderModel();
        // Format 1 maps to IbmFloat with 4 bytes per sample, so bytesPerTrace is 240 + 4000 =
        // 4240. The 2000 microsecond interval is read back as 2.0 ms.
        model.loadHeader(binaryHeader(ByteOrder.BIG_ENDIAN, 1, 1000, 2000));
        assertTrue(model.isValid());
        assertEquals(ByteOrder.BIG_ENDIAN, model.byteOrder);
        assertEquals(SegyFormat.IbmFloat, model.format);
        assertEquals(1000, model.samplesPerTrace);
        assertEquals(240 + 4 * 1000, model.bytesPerTrace);
        assertEquals(2.0f, model.sampleIntervalMs, 1e-6f);
    }

    @Test
    public void segyHeaderDetectsLittleEndianAndRejectsBadHeaders() {
        SegyHeaderModel model = new SegyHeaderModel();
        // The same fields written little-endian; the model has to work out the byte order from the
        // bytes themselves. Format 3 is Int16 with 2 bytes per sample, so 240 + 1000 = 1240.
        model.loadHeader(binaryHeader(ByteOrder.LITTLE_ENDIAN, 3, 500, 4000));
        assertEquals(ByteOrder.LITTLE_ENDIAN, model.byteOrder);
        assertEquals(SegyFormat.Int16, model.format);
        assertEquals(240 + 2 * 500, model.bytesPerTrace);

        // One byte short of a full binary header, so the model must reject it.
        model.loadHeader(new byte[399]);
        assertFalse(model.isValid());
        // A correct length but format code 7, which this model does not accept.
        model.loadHeader(binaryHeader(ByteOrder.BIG_ENDIAN, 7, 500, 4000));
        assertFalse(model.isValid());
    }

    // ---- ShotModePanel / ModePanel: grouping of the traces ----

    private static Dataset traces(int[] ids, int[] values) {
        // One Int header column, "line"/"station", holds the grouping value; ids go into Trace.id
        // so shot mode can group by id instead.
        Dataset d = new Dataset();
        int column = d.getSchema().addColumn("line", "station", ColumnType.Int);
        for (int i = 0; i < ids.length; i++) {
            Trace t = d.addTrace();
            t.id = ids[i];
            t.getHeader().setInt(column, values[i]);
        }
        return d;
    }

    /**
     * Keys in item order, so a whole grouping can be compared as one list string.
     */
    private static ArrayList<Integer> keys(Calculator2 c) {
        ArrayList<Integer> keys = new ArrayList<Integer>();
        for (int i = 0; i < c.items.size(); i++) {
            keys.add(c.getItem(i).key);
        }
        return keys;
    }

    @Test
    public void shotModePanelGroupsByShotReceiverAndBin() {
        ShotModePanel panel = new ShotModePanel();
        // Trace indexes 0..4 have ids 1, 1, 2, 250, 260 and station values 7, 8, 7, 9, 8.
        panel.setDataset(traces(new int[] { 1, 1, 2, 250, 260 }, new int[] { 7, 8, 7, 9, 8 }));

        // receiver mode is selected first: choosing its fields regroups the traces
        panel.selector.setFile("line", "station");
        // Station 7 holds traces 0 and 2, station 8 traces 1 and 4, station 9 trace 3. Item 1 (key
        // 8) lists trace indexes, not ids, hence [1, 4].
        assertEquals("[7, 8, 9]", keys(panel.getCalculator()).toString());
        assertEquals("[1, 4]", panel.getCalculator().getItem(1).traces.toString());

        panel.shotButton.doClick();
        // By id: 1 (traces 0 and 1), 2, 250 and 260, so the first group has two traces.
        assertEquals("[1, 2, 250, 260]", keys(panel.getCalculator()).toString());
        assertEquals(2, panel.getCalculator().getItem(0).traces.size());

        panel.valueField.setText("100");
        panel.binButton.doClick();
        // With a bin width of 100, ids 1, 1 and 2 fall in bin 0, and 250 and 260 both in bin 2. No
        // id falls in bin 1, so it gets no item.
        assertEquals("[0, 2]", keys(panel.getCalculator()).toString());
    }

    @Test
    public void modePanelExportsTheChosenColumnAsLabel() {
        ModePanel panel = new ModePanel();
        // Choosing the shot section's column pair is all exportTo needs: it copies the pair into
        // labels[0] of the target dataset.
        panel.shotSection.setFile("line", "station");
        Dataset result = new Dataset();
        panel.exportTo(result);
        assertEquals("line", result.labels[0][0]);
        assertEquals("station", result.labels[0][1]);
    }

    // ---- ProjectManager ----

    @Test
    public void projectManagerCreatesAndListsProjectsInTheWorkDirectory() throws Exception {
        File base = temp.newFolder("base");
        ProjectManager manager = ProjectManager.getInstance();
        // Setting the base derives the work directory. The test expects that directory to exist at
        // once and to list no projects yet.
        manager.setBaseDir(base.getPath());
        String workDir = manager.getWorkDir();
        assertTrue(new File(workDir).isDirectory());
        assertTrue(manager.listAll().isEmpty());

        File source = temp.newFile("line1.prj");
        Files.write(source.toPath(), new byte[] { 1, 2, 3 });
        // Importing copies the file into the work directory under its own name, and the listing
        // then shows it.
        manager.importFile(source.getPath());
        assertEquals("[line1.prj]", manager.listAll().toString());
        assertTrue(new File(workDir, "line1.prj").isFile());

        Snapshot snapshot = manager.loadProject("line1.prj");
        // The snapshot's uuid is the file name without ".prj"; an unknown name gives null rather
        // than an exception.
        assertEquals("line1", snapshot.getUuid());
        assertEquals("[line1.prj]", manager.queryItems(Query.Working).toString());
        assertNull(manager.loadProject("missing.prj"));
        // a base with no folder two levels up: the project is not found, and that is all
        manager.selectProject("base", "missing.prj");
        // The failed selection is reported through isOpen and lastError, not by throwing.
        assertFalse(manager.isOpen);
        assertNotNull(manager.lastError);
    }

    // ---- TileCache ----

    @Test
    public void tileCacheKeepsItsKeyValueMetadata() throws Exception {
        // The cache directory depends on the context's path, so the path is pointed into the
        // temporary folder first.
        AppContext4.getInstance().setPath(temp.getRoot().getPath());
        TileCache cache = new TileCache("tiles");
        cache.putValue("survey", "north");
        assertEquals("north", cache.getValue("survey"));
        // Storing a second value under the same key replaces the first.
        cache.putValue("survey", "south");
        assertEquals("south", cache.getValue("survey"));
        // without a stored index path, the default lies inside the cache directory
        assertEquals(cache.getDirectory() + "grid", cache.getIndexValue("grid"));
    }

    // ---- ProjectPanel ----

    @Test
    public void projectPanelShowsATraceFile() throws Exception {
        // Four traces of 280 bytes each. The detail rows are path, trace count and bytes per
        // trace.
        File segy = segyFile("panel.sgy", 4);
        BlockFile file = new BlockFile();
        file.open(segy.getPath());
        ProjectPanel panel = new ProjectPanel(file, new Controller());
        assertEquals(segy.getPath(), panel.detailPanel.model.getValueAt(0, 1));
        assertEquals("4", panel.detailPanel.model.getValueAt(1, 1));
        assertEquals("280", panel.detailPanel.model.getValueAt(2, 1));
        // the list shows the file's binary header entries
        panel.listPanel.table.setRowSelectionInterval(2, 2);
        assertEquals("FormatCode", panel.listPanel.getSelectedKey());
        // Row 2 of the list is the format code that segyFile wrote as 5.
        assertEquals("5", panel.listPanel.getSelectedValue());
    }

    // ---- ProjectBrowser ----

    @Test
    public void projectBrowserOpensThroughTheViewManagerAndItsOpenStopsAtTheNameDialog() throws Exception {
        // The environment and a registered main window are set up before openWidget, in this
        // order.
        Environment.getInstance().initialize();
        ViewerFrame main = new ViewerFrame(false);
        Environment.getInstance().addWindow(main);
        ContentFrame frame = Environment.getInstance().getViewManager()
            .openWidget(ProjectBrowser.class.getName(), "", "", true);
        assertTrue(frame.getContent() instanceof ProjectBrowser);
        ProjectBrowser browser = (ProjectBrowser) frame.getContent();

        // the name dialog stops at its hidden "" layout constraint: it shows empty and can only be closed
        javax.swing.Timer timer = new javax.swing.Timer(200, null);
        // The timer stops itself through the event source and disposes the name dialog, so
        // openProject can return.
        timer.addActionListener(ev -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof ItemEditDialog && w.isShowing()) {
                    ((javax.swing.Timer) ev.getSource()).stop();
                    w.dispose();
                }
            }
        });
        timer.start();
        browser.openProject();
        timer.stop();
        // Closing the dialog without a name leaves no project open.
        assertNull(browser.project);
        main.dispose();
    }

    // The solver's wizard works on the project picked last, also after an earlier run on another
    @Test
    public void projectBrowserSolvesThePickedProject() throws Exception {
        // Creating each Dataset2 under the temporary folder gives the paths the browser offers in
        // recentProjects.
        String first = new Dataset2(new File(temp.getRoot(), "first").getPath()).getPath();
        String second = new Dataset2(new File(temp.getRoot(), "second").getPath()).getPath();
        Environment.getInstance().initialize();
        ViewerFrame main = new ViewerFrame(false);
        Environment.getInstance().addWindow(main);
        ProjectBrowser browser = (ProjectBrowser) Environment.getInstance().getViewManager()
            .openWidget(ProjectBrowser.class.getName(), "", "", true).getContent();
        // This timer keeps running for the whole loop and closes every wizard the run button
        // opens, so each click returns.
        javax.swing.Timer timer = new javax.swing.Timer(200, ev -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof WizardDialog && w.isShowing()) w.dispose();
            }
        });
        timer.start();
        try {
            for (String path : new String[] { first, second }) {
                browser.recentProjects.setSelectedItem(path);
                assertEquals(path, browser.project.getPath());
                browser.runButton.doClick();
                // The correction must hold the project picked in this pass, not the one from the
                // earlier pass.
                assertSame(browser.project, browser.correction.getProfile());
            }
        } finally {
            timer.stop();
            main.dispose();
            // recent is static, so the two paths are removed to keep them out of later tests.
            Dataset2.recent.removeAll(java.util.Arrays.asList(first, second));
        }
    }

    // ---- NameEntryPanel ----

    @Test
    public void nameEntryPanelAcceptsValidGridNamesOnly() {
        Config6 settings = new Config6();
        NameEntryPanel panel = new NameEntryPanel(settings);
        // "ab" and "bad/name" are both refused and leave outputName at its initial value; only
        // "grid one" is accepted and stored.
        panel.nameField.setText("ab");
        assertFalse(panel.isRunning());
        panel.nameField.setText("bad/name");
        assertFalse(panel.isRunning());
        assertEquals("", settings.outputName);
        panel.nameField.setText("grid one");
        assertTrue(panel.isRunning());
        assertEquals("grid one", settings.outputName);
    }

    // ---- GeometryImportDialog ----

    @Test
    public void geometryImportDialogCopiesValuesFromAnotherTable() throws Exception {
        // wells9 gets keys 10, 11 and 12, each with depth -1; picks9 gets one row with station 11
        // and time 42.5.
        DataSource4 ds = AppContext4.getInstance().getDataSource();
        ds.addColumn("wells9", "key", ColumnType.Int);
        ds.addColumn("wells9", "depth", ColumnType.Double);
        ds.addColumn("picks9", "station", ColumnType.Int);
        ds.addColumn("picks9", "time", ColumnType.Double);
        DataTable wells = ds.tables.get("wells9");
        for (int i = 0; i < 3; i++) {
            int row = wells.appendRow();
            wells.setInt(row, 0, 10 + i);
            wells.setDouble(row, 1, -1.0);
        }
        DataTable picks = ds.tables.get("picks9");
        int row = picks.appendRow();
        picks.setInt(row, 0, 11);
        picks.setDouble(row, 1, 42.5);

        // the constructor stops at its hidden "" layout constraint, before it shows the dialog
        GeometryImportDialog dialog = new GeometryImportDialog(Mode.Import, "wells9");
        ArrayList<String> wellColumns = new ArrayList<String>(java.util.Arrays.asList("key", "depth"));
        ArrayList<String> pickColumns = new ArrayList<String>(java.util.Arrays.asList("station", "time"));
        dialog.keyColumnSelector.setItems(wellColumns);
        dialog.keyColumnSelector.setValue("key");
        dialog.targetColumnSelector.setItems(wellColumns);
        dialog.targetColumnSelector.setValue("depth");
        dialog.sourceSelector.setValue("picks9");
        dialog.xColumnSelector.setItems(pickColumns);
        dialog.xColumnSelector.setValue("station");
        dialog.yColumnSelector.setItems(pickColumns);
        dialog.yColumnSelector.setValue("time");
        // Key 11 is the only match, so only row 1 receives 42.5; rows 0 and 2 keep -1.0 when the
        // table is read back from the project.
        assertTrue(dialog.applyChanges());
        // the copied column is written back to the project's table
        DataTable saved = ds.loadTable("wells9", "wells9", Labels.DEFAULT);
        assertEquals(-1.0, saved.getDouble(0, 1), 0.0);
        assertEquals(42.5, saved.getDouble(1, 1), 0.0);
        assertEquals(-1.0, saved.getDouble(2, 1), 0.0);
        dialog.dispose();
    }

    // ---- the SEG-Y path of the start-up chooser ----

    // Clicks through the wizard once it shows: names the line, defines one header field before
    // the configuration pages and enters its byte position there, sets an option, then Finish.
    private static javax.swing.Timer driveWizard(final String name, final AppContext2[] context, final String segy,
            final int[] scan) {
        // The listener is added after construction so that the lambda can stop its own timer
        // through ev.getSource() once the wizard shows.
        javax.swing.Timer timer = new javax.swing.Timer(200, null);
        timer.addActionListener(ev -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof WizardDialog && w.isShowing()) {
                    ((javax.swing.Timer) ev.getSource()).stop();
                    WizardDialog wizard = (WizardDialog) w;
                    // Fills each known page, then presses Next until it is disabled, either
                    // because the last page is reached or because a page refuses its input.
                    while (true) {
                        StateHandler page = wizard.pages.get(wizard.current).page;
                        if (page instanceof FieldSourceB) {
                            // the first page of every path: the settings the pages work on
                            context[0] = ((FieldSourceB) page).project;
                            context[0].name = name;
                            // the header names are hidden "": every field of the pages is this one
                            context[0].controller.addFixedColumn("", "", ColumnType.Int, ColumnType.Int, 0,
                                ByteOrder2.None, 0);
                            // Only the paths given a SEG-Y file add it and configure a layout; the
                            // plain SEG-Y import passes null.
                            if (segy != null) {
                                context[0].files.add(segy);
                                context[0].controller.configure("layout9");
                            }
                        }
                        if (page instanceof OptionsPanel) {
                            OptionsPanel options = (OptionsPanel) page;
                            options.rangeCheck.setSelected(true);
                            options.rangeField.setText("3000");
                        }
                        if (page instanceof FieldSourceC) {
                            FieldSourceC source = (FieldSourceC) page;
                            source.refreshButton.doClick();
                            source.runButton.doClick();
                            // scan receives totalBytes, the stored row count and the number of
                            // files in the combo, for the caller to check after the import
                            // returns.
                            scan[0] = (int) source.totalBytes;
                            scan[1] = source.primaryData.getRowCount();
                            scan[2] = source.fileCombo.getItemCount();
                        }
                        if (page instanceof ConfigPanel) {
                            ConfigPanel config = (ConfigPanel) page;
                            for (SettingsEditor editor : new SettingsEditor[] { config.sectionOne, config.sectionTwo,
                                    config.sectionThree }) {
                                // Each section and parameter row gets 181;
                                // segyImportRunsTheWizardAndOpensTheMainWindow then finds the
                                // field at index 180.
                                editor.valueField.setText("181");
                            }
                            for (ParamRow row : config.rows) {
                                row.firstField.setText("181");
                            }
                        }
                        if (!wizard.nextButton.isEnabled()) {
                            break;
                        }
                        wizard.nextButton.doClick();
                    }
                    if (wizard.finishButton.isEnabled()) {
                        wizard.finishButton.doClick();
                    } else {
                        wizard.cancelButton.doClick(); // a page refused: end the test, do not hang
                    }
                }
            }
        });
        timer.start();
        return timer;
    }

    @Test
    public void segyImportRunsTheWizardAndOpensTheMainWindow() throws Exception {
        Environment.getInstance().initialize();
        AppContext2[] context = new AppContext2[1];
        javax.swing.Timer timer = driveWizard("line9", context, null, null);
        // Blocks until the wizard ends, then returns the main window, or null if cancelled.
        javax.swing.JFrame frame = ProjectImportLauncher.importSegy(false, null);
        timer.stop();
        assertNotNull(frame);
        assertTrue(frame instanceof ViewerFrame);
        assertEquals("line9", AppContext4.getInstance().getName());
        // OptionsPanel set the options, the configuration pages the header field
        assertTrue(context[0].rangeEnabled);
        assertEquals(3000.0f, context[0].range, 0.0f);
        // The 181 entered on the configuration pages is stored as index 180.
        assertEquals(180, context[0].controller.findColumn("", "").index);
        assertTrue(context[0].controller.isLoaded());
        frame.dispose();
    }

    @Test
    public void experimentalSegyImportScansTheTraceHeaders() throws Exception {
        File segy = segyFile("line.sgy", 3);

        Environment.getInstance().initialize();
        AppContext2[] context = new AppContext2[1];
        int[] scan = new int[3];
        javax.swing.Timer timer = driveWizard("line9x", context, segy.getPath(), scan);
        javax.swing.JFrame frame = ProjectImportLauncher.importSegy(true, null);
        timer.stop();
        assertTrue(frame instanceof ViewerFrame);
        // One file was added to the wizard, and the scan reports 3 for the 3-trace file.
        assertEquals(1, scan[2]);
        assertEquals(3, scan[0]);
        // reading the trace headers stops at the hidden "" file mode: no record is stored
        assertEquals(0, scan[1]);
        frame.dispose();
    }

    @Test
    public void marine2DImportRunsItsPagesAndOpensTheMainWindow() throws Exception {
        File segy = segyFile("marine.sgy", 2);

        Environment.getInstance().initialize();
        AppContext2[] context = new AppContext2[1];
        int[] scan = new int[3];
        javax.swing.Timer timer = driveWizard("marine9", context, segy.getPath(), scan);
        javax.swing.JFrame frame = ProjectImportLauncher.importMarine2D(null);
        timer.stop();
        assertTrue(frame instanceof ViewerFrame);
        assertEquals("marine9", AppContext4.getInstance().getName());
        // The marine path reports 2 in scan[0] for its 2-trace file.
        assertEquals(2, scan[0]);
        frame.dispose();
    }

    /**
     * Depth-first search of the component tree; returns the first JFileChooser found, or null.
     */
    private static javax.swing.JFileChooser findChooser(java.awt.Container container) {
        for (java.awt.Component c : container.getComponents()) {
            if (c instanceof javax.swing.JFileChooser) {
                return (javax.swing.JFileChooser) c;
            }
            if (c instanceof java.awt.Container) {
                javax.swing.JFileChooser found = findChooser((java.awt.Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sei2DImportNamesTheLineAfterTheFileAndOpensTheMainWindow() throws Exception {
        final File segy = segyFile("sei.sgy", 2);
        File work = temp.newFolder("work");
        AppContext4.getInstance().setPath(work.getPath());
        // the work directory and the line name are joined by a hidden "": a line of the first
        // generated name is there already, so the next number is taken
        Files.write(new File(work.getPath() + "sei.sgy1").toPath(), new byte[1]);
        Environment.getInstance().initialize();
        javax.swing.Timer timer = new javax.swing.Timer(200, null);
        // Picks the SEG-Y file in whichever showing dialog holds a file chooser, then approves it
        // so importSei2D continues.
        timer.addActionListener(ev -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                javax.swing.JFileChooser chooser = w.isShowing() && w instanceof javax.swing.JDialog
                    ? findChooser(((javax.swing.JDialog) w).getContentPane()) : null;
                if (chooser != null) {
                    ((javax.swing.Timer) ev.getSource()).stop();
                    chooser.setSelectedFile(segy);
                    chooser.approveSelection();
                }
            }
        });
        timer.start();
        javax.swing.JFrame frame = ProjectImportLauncher.importSei2D(null);
        timer.stop();
        assertTrue(frame instanceof ViewerFrame);
        assertEquals("sei.sgy2", AppContext4.getInstance().getName());
        frame.dispose();
    }

    @Test
    public void wizardCancelEndsThePathWithoutAWindow() throws Exception {
        javax.swing.Timer timer = new javax.swing.Timer(200, null);
        timer.addActionListener(ev -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof WizardDialog && w.isShowing()) {
                    ((WizardDialog) w).cancelButton.doClick();
                    ((javax.swing.Timer) ev.getSource()).stop();
                }
            }
        });
        timer.start();
        // Cancelling the wizard must make importSegy return null instead of opening a window.
        assertNull(ProjectImportLauncher.importSegy(false, null));
        timer.stop();
    }
}
