import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The processing modules, run as the main window runs them: through their item of the ModuleMenu.
 * Every module reads and writes its preferences under a hidden "" key, so the values of one
 * setting overwrite the others; the expected values below follow from that.
 */
public class ModulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void isolatePreferences() throws Exception {
        File root = Files.createTempDirectory("prefs").toFile();
        System.setProperty("java.util.prefs.userRoot", root.getPath());
        System.setProperty("java.util.prefs.systemRoot", root.getPath());
        Environment.getInstance().initialize();
        main = new ViewerFrame(false);
        Environment.getInstance().addWindow(main);
    }

    /** The main window the modules' panels are shown on. */
    static ViewerFrame main;

    @Before
    public void clearPreferences() throws Exception {
        Prefs.node.clear();
        Prefs.lists.clear();
    }

    /** Puts back the application state that the tests set. */
    @After
    public void restoreContext() {
        AppContext4 context = AppContext4.getInstance();
        context.setName(null);
        context.setTraces(new Dataset());
        Mode.parameters.remove("");
    }

    /** A new module menu on a menu bar, with the given data as the current data. */
    static ModuleMenu menu(Dataset data) {
        ModuleMenu menu = new ModuleMenu(new JMenuBar());
        menu.current = data;
        return menu;
    }

    /** The module's menu item, found by the module's class. */
    static CommandMenuItem item(ModuleMenu menu, String className) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            CommandMenuItem item = (CommandMenuItem) menu.getItem(i);
            if (item.command.getClass().getName().equals(className)) return item;
        }
        throw new AssertionError("no menu item for " + className);
    }

    static CommandMenuItem item(String className, Dataset data) {
        return item(menu(data), className);
    }

    static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Builds the module's settings panel (as choosing it does) and types into one of its fields. */
    static void type(BasePanel module, String fieldName, String text) throws Exception {
        module.buildPanel();
        ((JTextField) field(module, fieldName)).setText(text);
    }

    /** Builds the module's settings panel and moves one of its sliders to a position (0..1000). */
    static void slide(BasePanel module, String fieldName, int position) throws Exception {
        module.buildPanel();
        ((AngleSlider) field(module, fieldName)).slider.setValue(position);
    }

    /** A data set whose traces have the given samples at 4 ms from 0. */
    static Dataset traces(float[]... samples) {
        Dataset data = new Dataset();
        for (float[] s : samples) {
            Trace trace = data.addTrace();
            trace.getSamples().setSamples(s, s.length);
            trace.getSamples().setSampleInterval(4.0f);
        }
        return data;
    }

    static float[] samples(DataSource source) {
        float[] values = new float[source.getLength()];
        source.read(values);
        return values;
    }

    static float[] constant(int n, float value) {
        float[] s = new float[n];
        Arrays.fill(s, value);
        return s;
    }

    @Test
    public void scalarToolScalesSamplesToTheRatio() throws Exception {
        Dataset data = traces(constant(40, 2.0f), constant(40, -0.5f));
        CommandMenuItem item = item("ScalarTool", data);
        type(item.command, "valueField", "25");
        int frames = main.getDesktop().getAllFrames().length;
        item.doClick(0);
        assertTrue(item.command.succeeded);
        // its panel is shown in a frame on the main window
        assertEquals(frames + 1, main.getDesktop().getAllFrames().length);
        assertTrue(main.getDesktop().getAllFrames()[0] instanceof ContentFrame);
        // the ratio over the running mean of the absolute values
        for (float v : samples(data.getTrace(0).getSamples())) assertEquals(25.0f, v, 1e-4f);
        for (float v : samples(data.getTrace(1).getSamples())) assertEquals(-25.0f, v, 1e-4f);
    }

    @Test
    public void curveFitPanelFitsItsLine() throws Exception {
        float[] s = new float[20];
        for (int i = 0; i < s.length; i++) s[i] = 3.0f + 0.5f * i + (i % 2 == 0 ? 0.25f : -0.25f);
        Dataset data = traces(s);
        data.getTrace(0).getSamples().setSampleInterval(1.0f);
        CommandMenuItem item = item("CurveFitPanel", data);
        slide(item.command, "scaleControl", 0);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        float[] out = samples(data.getTrace(0).getSamples());
        // the scale slider at its minimum 12 gives 12 bins at 1 per sample, and its value is
        // read as the offset too (both under the "" key): the line through the first 12 samples, raised by 12
        double slope = 0.5 - 18.0 / 1716.0;
        double intercept = 3.0 + (18.0 / 1716.0) * 66.0 / 12.0;
        for (int i = 0; i < 12; i++) assertEquals(intercept + slope * i + 12.0, out[i], 1e-4);
        for (int i = 12; i < 20; i++) assertEquals(s[i], out[i], 0.0f);
        // a new panel keeps the saved settings
        CommandMenuItem next = item("CurveFitPanel", data);
        next.command.buildPanel();
        assertEquals(12.0, ((AngleSlider) field(next.command, "offsetControl")).getValue(), 1e-9);
    }

    @Test
    public void angleEditorPanelSetsRotationAndElevation() throws Exception {
        Dataset chart = traces(constant(4, 1.0f));
        CommandMenuItem item = item("AngleEditorPanel", chart);
        slide(item.command, "azimuthSlider", 500);
        slide(item.command, "elevationSlider", 250);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        assertNotNull(chart.projector);
        // both angles are kept under the "" key, so the elevation (45 degrees) is read for both
        assertEquals(Math.PI / 4, chart.projector.azimuth, 1e-9);
        assertEquals(Math.PI / 4, chart.projector.elevation, 1e-9);
        assertTrue(chart.projector.reversed);
    }

    @Test
    public void fileLogRecorderWritesOneValuePerTraceAndCompletesItsFile() throws Exception {
        Dataset layer = traces(constant(4, 0.0f), constant(4, 0.0f), constant(4, 0.0f));
        int column = layer.getSchema().addColumn("", "values.txt", ColumnType.Double);
        for (int i = 0; i < 3; i++) layer.getTrace(i).getHeader().setDouble(column, 1.5 + i);
        File dir = folder.newFolder();
        // the output directory is the shared parameter under the hidden "" key
        Mode.parameters.put("", dir.getPath() + File.separator);
        CommandMenuItem item = item("FileLogRecorder", layer);
        ((FileLogRecorder) item.command).saveSetting("values.txt");
        item.doClick(0);
        assertTrue(item.command.succeeded);
        List<String> lines = Files.readAllLines(new File(dir, "values.txt").toPath());
        assertEquals(Arrays.asList("1.5", "2.5", "3.5"), lines);
        // a directory that can't be written yet fails; once it exists, the next run writes there
        File later = new File(dir, "later");
        Mode.parameters.put("", later.getPath() + File.separator);
        item.doClick(0);
        assertFalse(item.command.succeeded);
        assertTrue(later.mkdir());
        item.doClick(0);
        assertEquals(lines, Files.readAllLines(new File(later, "values.txt").toPath()));
    }

    @Test
    public void sweepPanelGeneratesSyntheticTraces() throws Exception {
        ModuleMenu menu = menu(null);
        CommandMenuItem item = item(menu, "SweepPanel");
        item.doClick(0);
        assertTrue(item.command.succeeded);
        assertEquals(100.0, item.command.getProgress(), 0.1);
        Dataset data = menu.current;
        assertNotNull(data);
        assertTrue(data.getTraceCount() > 0);
        DataSource first = data.getTrace(0).getSamples();
        assertEquals(4.0f, first.getStep(), 0.0f);
        assertTrue(first.getLength() > 0);
        assertTrue(first.getMaxAbs() > 0.0f);
    }

    @Test
    public void frequencyTablePanelCountsValuesByRange() throws Exception {
        Dataset data = traces(constant(1000, 1000.0f), constant(1000, -1000.0f), constant(1000, 999.0f));
        CommandMenuItem item = item("FrequencyTablePanel", data);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        int[][] counts = ((FrequencyTable) field(item.command, "tableModel")).counts;
        assertEquals(10, counts.length);
        // the table length (field under "") is brought up to its minimum 1000 ms: 250 times at 4 ms;
        // each row keeps its two bounds under one key, so every range is [1000, 1000]
        assertEquals(250, counts[0].length);
        for (int[] row : counts) {
            assertEquals(2, row[0]);
            assertEquals(2, row[249]);
        }
    }

    @Test
    public void acquisitionTaskReadsRecordsInBatches() throws Exception {
        int n = 2500;
        AppContext4 context = PipelineTest.openProject(folder.getRoot().getPath());
        Dataset project = new Dataset();
        DataTable table = context.getTable();
        table.addColumn("id", ColumnType.Int);
        for (int i = 0; i < n; i++) {
            project.addTrace().id = i;
            table.appendRow();
        }
        context.setTraces(project);
        ModuleMenu menu = menu(null);
        CommandMenuItem item = item(menu, "AcquisitionTask");
        item.doClick(0);
        assertTrue(item.command.succeeded);
        // the mode is read from the "" key, which last holds the cache option: sequential reading
        assertEquals(100.0, item.command.getProgress(), 0.01);
        assertEquals(n, menu.current.getTraceCount());
        for (int i = 0; i < n; i += 499) assertEquals(i, menu.current.getTrace(i).id);
    }

    @Test
    public void thresholdFilterPanelFiltersByTheAttributeRange() throws Exception {
        Dataset layer = traces(constant(4, 0.0f), constant(4, 0.0f), constant(4, 0.0f), constant(4, 0.0f));
        int column = layer.getSchema().addColumn("", "", ColumnType.Int);
        for (int i = 0; i < 4; i++) layer.getTrace(i).getHeader().setInt(column, i + 1);
        final int[] told = new int[1];
        ThresholdFilterPanel panel = new ThresholdFilterPanel("filter", 3, null, new ChangeListener2() {
            @Override
            public void handleValueChange(Object sender, Object context) {
                told[0]++;
            }
        }, "c", "s", "group", "name", "integer", "min", "max", "enabled");
        panel.enableBox.setSelected(true);
        panel.minField.setText("2");
        panel.maxField.setText("3");
        panel.integerButton.doClick();
        assertTrue(told[0] > 0);
        panel.applyFilter(layer);
        assertFalse(layer.getTrace(0).active);
        assertTrue(layer.getTrace(1).active);
        assertTrue(layer.getTrace(2).active);
        assertFalse(layer.getTrace(3).active);
    }

    @Test
    public void peakEventPanelMarksEachTraceAtItsPeak() throws Exception {
        float[] a = new float[20];
        a[7] = 5.0f;
        a[12] = -9.0f;
        float[] b = new float[20];
        b[3] = 1.0f;
        Dataset series = traces(a, b);
        series.getSchema().addColumn("", "", ColumnType.Double);
        CommandMenuItem item = item("PeakEventPanel", series);
        item.command.buildPanel();
        ((javax.swing.JComboBox<?>) field(item.command, "eventTypeBox")).setSelectedIndex(0);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        // the shift and the event type share the "" key: the type wins and the shift reads as 0
        assertEquals(28.0f, series.getTrace(0).eventTime, 1e-6f);
        assertEquals(12.0f, series.getTrace(1).eventTime, 1e-6f);
    }

    @Test
    public void waveformPanelGeneratesSyntheticWavelets() throws Exception {
        Dataset table = traces(constant(1, 0.0f), constant(1, 0.0f));
        table.getSchema().addColumn("", "", ColumnType.Double);
        CommandMenuItem item = item("WaveformPanel", table);
        type(item.command, "maxField", "3000");
        item.doClick(0);
        assertTrue(item.command.succeeded);
        for (int t = 0; t < 2; t++) {
            Trace trace = table.getTrace(t);
            // every setting is kept under "", so all read the last one stored: the maximum, 3000
            assertEquals(750, trace.getSamples().getLength());
            assertEquals(4.0f, trace.getSamples().getStep(), 0.0f);
            assertEquals(8000.0, trace.getHeader().getDouble(0), 1e-9);
            // four wavelets of amplitude 100 at time 0
            assertEquals(400.0f, samples(trace.getSamples())[0], 1e-3f);
        }
    }

    @Test
    public void parameterPanelRunsItsWorker() throws Exception {
        Dataset layer = traces(constant(4, 1.0f), constant(4, 2.0f), constant(4, 3.0f));
        // the module menu sets the processing state while the module runs, and back after it
        CommandMenuItem item = item("ParameterPanel", layer);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        assertEquals(null, Mode.processingState);
        DataFile worker = (DataFile) field(item.command, "worker");
        assertNotNull(worker);
        assertEquals(1, worker.layerCount);
        assertEquals(3, worker.traceCount);
        assertTrue(worker.controller.loaded);
        assertEquals(layer, item.command.getOutput(0));
    }

    /** Samples with their energy in the first ten (early) or the last ten (late) of 40. */
    static float[] energy(boolean early) {
        float[] s = new float[40];
        for (int i = 0; i < 10; i++) s[early ? i : 30 + i] = 1.0f;
        return s;
    }

    @Test
    public void thresholdPanelDetectsHitsAndMarksTheWindowBetween() throws Exception {
        Dataset data = traces(energy(true), energy(false), energy(false), energy(true), energy(false));
        CommandMenuItem item = item("ThresholdPanel", data);
        // all settings share the "" key, which last holds the window (40): 40 ms (10 samples),
        // a threshold of 40 % and a window of 40 traces
        type(item.command, "windowField", "40");
        item.doClick(0);
        assertTrue(item.command.succeeded);
        boolean[] threshold = { true, false, false, true, false };
        boolean[] window = { false, true, true, false, false };
        for (int i = 0; i < 5; i++) {
            Trace trace = data.getTrace(i);
            assertEquals(threshold[i], trace.thresholdHit);
            assertEquals(window[i], trace.windowHit);
            assertEquals(i < 4, trace.getHeader().getBoolean(0));
        }
    }

    @Test
    public void optionsEditorAppliesItsThresholdWindow() throws Exception {
        Dataset data = traces(new float[0][0]);
        for (int i = 0; i < 300; i++) data.addTrace().thresholdHit = (i == 0 || i == 150 || i == 299);
        CommandMenuItem item = item("OptionsEditor", data);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        // the threshold (150) and the option share the "" key: the option is stored last, the
        // threshold reads as its default 150 traces
        for (int i = 1; i < 150; i++) assertTrue(data.getTrace(i).windowHit);
        for (int i = 151; i < 299; i++) assertTrue(data.getTrace(i).windowHit);
        assertFalse(data.getTrace(0).windowHit);
    }

    /** Three traces at (0, 0) whose other positions lie around (600, -400). */
    static Dataset network(String[] names) {
        Dataset network = new Dataset();
        int x = network.getSchema().addColumn(names[1], names[17], ColumnType.Double);
        int y = network.getSchema().addColumn(names[1], names[21], ColumnType.Double);
        int altX = network.getSchema().addColumn(names[5], names[17], ColumnType.Double);
        int altY = network.getSchema().addColumn(names[5], names[21], ColumnType.Double);
        int missing = network.getSchema().addColumn(names[5], names[4], ColumnType.Double);
        int missingAlt = network.getSchema().addColumn(names[1], names[4], ColumnType.Double);
        network.getSchema().addColumn(names[3], names[2], ColumnType.Double);
        for (int i = 0; i < 3; i++) {
            Trace trace = network.addTrace();
            trace.getHeader().setDouble(x, 0.0);
            trace.getHeader().setDouble(y, 0.0);
            trace.getHeader().setDouble(altX, 600.0 + 5 * i);
            trace.getHeader().setDouble(altY, -400.0);
            trace.getHeader().setDouble(missing, 1.0);
            trace.getHeader().setDouble(missingAlt, 1.0);
        }
        return network;
    }

    @Test
    public void layoutOptimizerFindsTheBestCentre() throws Exception {
        String[] names = (String[]) field(new LayoutOptimizer(), "strings");
        Dataset network = network(names);
        int x = network.getSchema().getColumnIndex(names[1], names[17]);
        CommandMenuItem item = item("LayoutOptimizer", network);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        assertTrue(network.optimized);
        assertEquals(600.0, network.centerX, 1e-9);
        assertEquals(-400.0, network.centerY, 1e-9);
        assertEquals(Math.sqrt(600.0 * 600.0 + 400.0 * 400.0), network.length, 1e-6);
        assertEquals(Math.atan2(-400.0, 600.0), network.angle, 1e-9);
        // the positions are put back
        assertEquals(0.0, network.getTrace(2).getHeader().getDouble(x), 0.0);
    }

    // Traces that never had the "missing" columns set are left out of the score, though a later column was set.
    @Test
    public void layoutOptimizerLeavesOutTracesWithoutTheMissingColumns() throws Exception {
        String[] names = (String[]) field(new LayoutOptimizer(), "strings");
        Dataset network = network(names);
        int altX = network.getSchema().getColumnIndex(names[5], names[17]);
        int altY = network.getSchema().getColumnIndex(names[5], names[21]);
        for (int i = 0; i < 5; i++) {
            Trace trace = network.addTrace();
            trace.getHeader().setDouble(altX, -600.0);
            trace.getHeader().setDouble(altY, 400.0);
        }
        CommandMenuItem item = item("LayoutOptimizer", network);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        assertEquals(600.0, network.centerX, 1e-9);
        assertEquals(-400.0, network.centerY, 1e-9);
    }

    @Test
    public void layoutOptimizerFailsEveryRunAfterTheFirstInDebugMode() throws Exception {
        String[] names = (String[]) field(new LayoutOptimizer(), "strings");
        CommandMenuItem item = item("LayoutOptimizer", network(names));
        AppContext4.debugLevel = 1;
        try {
            item.doClick(0);
            assertTrue(item.command.succeeded);
            item.doClick(0);
            assertFalse(item.command.succeeded);
            assertEquals(names[20], item.command.errorMessage);
        } finally {
            AppContext4.debugLevel = 0;
            LayoutOptimizer.counter = 0;
        }
    }

    /** A big-endian SEG-Y file of Int32 samples at 4 ms; trace t has samples 100 * t + s. */
    static File segy(File file, int traces, int samples) throws Exception {
        java.nio.ByteBuffer data = java.nio.ByteBuffer.allocate(3600 + traces * (240 + 4 * samples));
        data.putShort(3216, (short) 4000);
        data.putShort(3220, (short) samples);
        data.putShort(3224, (short) 2);
        for (int t = 0; t < traces; t++) {
            for (int s = 0; s < samples; s++) data.putInt(3600 + t * (240 + 4 * samples) + 240 + 4 * s, 100 * t + s);
        }
        Files.write(file.toPath(), data.array());
        return file;
    }

    @Test
    public void sampleSourcePanelStreamsTheTracesOfItsFiles() throws Exception {
        ModuleMenu menu = menu(null);
        CommandMenuItem item = item(menu, "SampleSourcePanel");
        SampleSourcePanel source = (SampleSourcePanel) item.command;
        source.addTrackPath(segy(folder.newFile("a.sgy"), 3, 10).getPath());
        source.addTrackPath(segy(folder.newFile("b.sgy"), 2, 10).getPath());
        item.doClick(0);
        assertTrue(item.command.succeeded);
        assertEquals(100.0, item.command.getProgress(), 1e-9);
        Dataset data = menu.current;
        assertEquals(5, data.getTraceCount());
        assertEquals(4.0f, data.getTrace(0).getSamples().getStep(), 1e-6f);
        assertEquals(205.0f, samples(data.getTrace(2).getSamples())[5], 0.0f);
        assertEquals(109.0f, samples(data.getTrace(4).getSamples())[9], 0.0f);
        // a second run streams the same files once
        item.doClick(0);
        assertEquals(5, menu.current.getTraceCount());
    }

    @Test
    public void offsetCorrectionSourceCorrectsByTheOffset() throws Exception {
        AppContext4 context = PipelineTest.openProject(folder.getRoot().getPath());
        DataTable table = context.getPrimaryTable();
        table.addColumn("", ColumnType.Double);
        table.appendRow();
        table.appendRow();
        context.setTraces(new Dataset());
        Dataset loaded = context.getTraces();
        int loadedColumn = loaded.getSchema().addColumn("", "", ColumnType.Double);
        OffsetCorrectionSource source = new OffsetCorrectionSource();
        int column = source.sessionData.getSchema().addColumn("", "", ColumnType.Double);
        double[] values = { 100.0, 5000.0 };
        for (int i = 0; i < 2; i++) {
            Trace trace = source.sessionData.addTrace();
            trace.id = 7 + i;
            trace.getHeader().setDouble(column, values[i]);
            loaded.addTrace().id = 7 + i;
            context.firstIndex().put(7 + i, i);
        }
        source.factorField.setText("40");
        source.correctOffsets();
        // the offset and the value read from the one "" column: 100 + 40 % of 100; 5000 is out of range
        assertEquals(140.0, table.getDouble(0, 0), 1e-9);
        assertEquals(0.0, table.getDouble(1, 0), 1e-9);
        assertEquals(140.0, loaded.getTrace(0).getHeader().getDouble(loadedColumn), 1e-9);
    }

    @Test
    public void settingsPanel2ConfiguresTheCalibration() throws Exception {
        Dataset input = traces(constant(4, 1.0f));
        CommandMenuItem item = item("SettingsPanel2", input);
        type(item.command, "heightField", "20");
        item.doClick(0);
        assertTrue(item.command.succeeded);
        Calibration calibration = (Calibration) field(item.command, "processor");
        // width, height and smoothing all read the height (stored last under ""); the count is
        // not an integer there and reads as its default
        assertEquals(input, calibration.input);
        assertEquals(2, calibration.count);
        assertEquals(20.0f, calibration.width, 0.0f);
        assertEquals(10.0f, calibration.height, 0.0f);
        assertEquals(20.0, calibration.smoothing, 0.0);
    }

    @Test
    public void spectralAlignEffectAlignsNeighboursBeforeAveraging() throws Exception {
        // two groups of five; the third trace of the second is inactive and has no spike
        float[][] spikes = new float[10][40];
        for (int i = 0; i < 10; i++) if (i != 7) spikes[i][10 + i % 5] = 1.0f;
        Dataset track = traces(spikes);
        int group = track.getSchema().addColumn("", "", ColumnType.Int);
        for (int i = 0; i < 10; i++) track.getTrace(i).getHeader().setInt(group, 1 + i / 5);
        track.getTrace(7).active = false;
        CommandMenuItem item = item("SpectralAlignEffect", track);
        item.command.buildPanel();
        ((javax.swing.JCheckBox) field(item.command, "alignCheck")).setSelected(true);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        // each trace becomes the mean of itself and its neighbours, shifted onto it: the spike stays sharp
        for (int i = 0; i < 5; i++) {
            float[] out = samples(track.getTrace(i).getSamples());
            assertTrue(out[10 + i] > 0.0f);
            assertEquals(0.0f, out[9 + i], 0.0f);
            assertEquals(0.0f, out[11 + i], 0.0f);
        }
        // the inactive trace is left as it is
        assertArrayEquals(new float[40], samples(track.getTrace(7).getSamples()), 0.0f);
    }

    static float[] alternating(int n) {
        float[] s = new float[n];
        for (int i = 0; i < n; i++) s[i] = i % 2 == 0 ? 1.0f : -1.0f;
        return s;
    }

    @Test
    public void configPanel2SmoothsTheTraces() throws Exception {
        Dataset data = traces(constant(100, 1.0f), alternating(100));
        CommandMenuItem item = item("ConfigPanel2", data);
        slide(item.command, "slider2", 0);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        float steady = samples(data.getTrace(0).getSamples())[50];
        float fast = samples(data.getTrace(1).getSamples())[50];
        // a constant trace stays constant
        assertEquals(1.0f, steady, 1e-4f);
        assertTrue(Math.abs(fast) < 0.05f);
    }

    @Test
    public void settingsPanelBandFiltersWithItsCollapsedBand() throws Exception {
        Dataset data = traces(constant(100, 1.0f), alternating(100));
        CommandMenuItem item = item("SettingsPanel", data);
        item.doClick(0);
        assertTrue(item.command.succeeded);
        // the four band frequencies and the filter length share the "" key: the length (21) is
        // stored last, so the band is [21, 21] Hz, which passes nothing
        for (int t = 0; t < 2; t++) {
            for (float v : samples(data.getTrace(t).getSamples())) assertEquals(0.0f, v, 0.0f);
        }
    }

    @Test
    public void smoothingFilterDesignsFromTheButterworthResponse() {
        ButterworthFilter response = new ButterworthFilter();
        assertEquals(1.0f, response.apply(0.0f), 1e-6f);
        assertEquals((float) Math.sqrt(0.5), response.apply(35.0f), 1e-6f);
        SmoothingFilter filter = new SmoothingFilter();
        filter.setSource(response);
        filter.setWindowSize(21);
        filter.setCutoff(4.0f);
        float[] steady = constant(200, 1.0f);
        float[] fast = alternating(200);
        filter.applyFilter(steady, steady.length);
        filter.applyFilter(fast, fast.length);
        assertFalse(response.isActive());
        assertEquals(1.0f, steady[100], 1e-4f);
        assertTrue(Math.abs(fast[100]) < 0.05f);
    }
}
