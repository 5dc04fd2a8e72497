/*
 * Exercises the tool widgets end to end through one real main window: the class setup initializes
 * the Environment singleton, shows a ViewerFrame and builds a WidgetMenu, and each test then
 * clicks a menu item or opens a widget by class name and finds it among the desktop's internal
 * frames. Helpers fill session data source tables with text, write a dataset properties file and
 * read table cells as strings. The frame, menu, desktop and data source are shared by all tests
 * and never reset between them, so widgets and tables opened earlier stay around.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The tool widgets, opened by class name through the ViewManager (from the widget menu where it names them).
public class WidgetsTest {
	/**
	 * Built once in openMainWindow and disposed only in closeMainWindow, so every test works on
	 * the same desktop.
	 */
	static ViewerFrame frame;
	static WidgetMenu menu;

	/**
	 * A fresh temporary folder per test method, holding projects, profile files and the dataset
	 * folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void openMainWindow() {
		// Initialization comes first, so the frame and the later view manager calls work on a
		// set-up Environment.
		Environment.getInstance().initialize();
		frame = new ViewerFrame(false);
		Environment.getInstance().addWindow(frame);
		frame.setVisible(true);
		// The menu bar is never attached to the frame; the tests need only the items WidgetMenu
		// creates and the actions behind them.
		menu = new WidgetMenu(new JMenuBar());
	}

	@AfterClass
	public static void closeMainWindow() {
		frame.dispose();
	}

	// The content of the last frame on the desktop that shows a widget of the class.
	static <T> T shown(Class<T> type) {
		// Scans getAllFrames in its own order and returns the first ContentFrame whose content
		// matches; type.cast keeps the generic result checked.
		JInternalFrame[] frames = frame.getDesktop().getAllFrames();
		for (JInternalFrame f : frames) {
			if (f instanceof ContentFrame && type.isInstance(((ContentFrame) f).getContent())) {
				return type.cast(((ContentFrame) f).getContent());
			}
		}
		// Null when no such widget is open, so a caller's field access then fails with
		// NullPointerException.
		return null;
	}

	static <T> T open(Class<T> type) throws Exception {
		// A widget of another class in the returned frame would make type.cast throw
		// ClassCastException.
		return type.cast(Environment.getInstance().getViewManager().openWidget(type.getName(), "t", "t", true).getContent());
	}

	// A data source table of the session, filled with rows of text cells.
	static void putTable(String name, String[] columns, String[][] rows) throws Exception {
		DataSource4 source = AppContext4.getInstance().getDataSource();
		for (String column : columns) {
			source.addColumn(name, column, ColumnType.Text);
		}
		// The table is fetched only after addColumn has run, which is what puts it into
		// source.tables.
		DataTable table = source.tables.get(name);
		for (String[] row : rows) {
			int r = table.appendRow();
			// Cells are set only up to row.length, so a short row leaves its trailing cells unset.
			for (int c = 0; c < row.length; c++) {
				table.setText(r, c, row[c]);
			}
		}
	}

	@Test
	public void widgetMenuCreatesItsItemsAndOpensTheWidgetsThroughTheViewManager() {
		// Each item must exist and also sit among the menu's own components, not merely be a
		// field.
		for (JMenuItem item : Arrays.asList(menu.volumeWellItem, menu.lwrsItem, menu.xdbItem, menu.krigingItem, menu.javaSeisItem)) {
			assertNotNull(item);
			assertTrue(Arrays.asList(menu.menu.getMenuComponents()).contains(item));
		}
		menu.xdbItem.doClick();
		assertNotNull(shown(ConsoleWidget.class));
	}

	@Test
	public void volumeWellReadsTheSamplesThenStopsAtThePrimaryTablesHiddenXColumn() throws Exception {
		// Only the third row drops out: its "n/a" in the y column is not a number, leaving rows
		// one, two and four.
		putTable("wellTops", new String[] { "x", "y", "top" },
				new String[][] { { "0", "0", "10" }, { "100", "0", "20" }, { "50", "n/a", "5" }, { "0", "100", "30" } });
		// A project in the temp root supplies the primary table; two double columns and two rows
		// give the target of the computation.
		DataTable primary = PipelineTest.openProject(tmp.getRoot().getPath()).getPrimaryTable();
		primary.addColumn("x", ColumnType.Double);
		primary.addColumn("y", ColumnType.Double);
		primary.setRowCount(2);
		menu.volumeWellItem.doClick();
		VolumeWellTopManagerWidget w = shown(VolumeWellTopManagerWidget.class);
		w.sourceSelector.setSelectedItem("wellTops");
		// All four rows are listed as soon as the source is picked, the non-numeric one included.
		assertEquals(4, w.table.getRowCount());
		w.xColumnSelector.setValue("x");
		w.yColumnSelector.setValue("y");
		w.valueColumnSelector.setValue("top");
		w.computeButton.doClick();
		// three rows have numbers in all three columns
		assertEquals(3, w.sampleCount);
		// the value column is added to the primary table, whose x column is looked up under a hidden "" name
		int top = primary.getColumnIndex("top");
		assertTrue(top >= 0);
		assertEquals(0.0, primary.getDouble(0, top), 0.0);
		// sampleX still null after compute is what the test takes as the stop.
		assertNull(w.sampleX);
	}

	@Test
	public void lwrsComputesWithNoProfileAsTheHiddenSampleLineFileModeStopsItsProfile() throws Exception {
		menu.lwrsItem.doClick();
		LwrsWidget w = shown(LwrsWidget.class);
		// An empty folder as the profile path gives no profile once the action event is posted.
		File line = tmp.newFolder("line");
		w.profileView.pathField.setValue(line.getPath());
		w.profileView.pathField.textField.postActionEvent();
		assertNull(w.getProfile());
		// Tab 1 holds the table view, whose chart is checked for the inverted basemap, a red
		// status and no layers.
		w.tabbedPane.setSelectedIndex(1);
		assertEquals(BasemapType.Inverted, w.tableView.getChart().getProjection().getBasemap());
		assertEquals(java.awt.Color.red, w.statusLabel.getForeground());
		assertTrue(w.tableView.getChart().layers.isEmpty());
	}

	@Test
	public void delayTimeWidgetShowsTheStoredSeriesAndTheDraggedLineUpdatesItsProfiles() throws Exception {
		File project = tmp.newFolder("proj");
		// Path and name together make tmp/proj the project folder, under which the profiles folder
		// is read.
		AppContext4.getInstance().setPath(tmp.getRoot().getPath());
		AppContext4.getInstance().setName("proj");
		File profiles = new File(project, "profiles");
		// The single lineA folder is what gives the profile combo its one item.
		new File(profiles, "lineA").mkdirs();
		// the widget's series names are hidden "" strings: their file is ".txt"
		Files.write(new File(profiles, ".txt").toPath(), "0 1\n10 2\n20 4\n".getBytes());
		DelayTimeModelProfileWidget w = open(DelayTimeModelProfileWidget.class);
		assertEquals(1, w.profileList.combo.getItemCount());
		Chart2 chart = w.delayChart.getChart();
		// two survey series and the three profiles shown
		assertEquals(5, chart.layers.size());
		// The three written lines "0 1", "10 2" and "20 4" become three points, drawn as filled
		// squares.
		assertEquals(3, ((Series) chart.layers.get(0)).xs.length);
		assertEquals(MarkerShape.FilledSquare, ((Series) chart.layers.get(0)).symbol);

		// The chart and its projection get a size and a refresh so pixel positions convert through
		// toWorldX and toWorldY.
		chart.setSize(400, 300);
		chart.getProjection().setSize(400, 300);
		chart.getProjection().refresh();
		// Press at (50, 60), drag with BUTTON1_DOWN_MASK to (200, 100) and release there; the two
		// ends become the first profile's start and end, and currentIndex moves on to 1.
		chart.mousePressed(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 60, 1, false, MouseEvent.BUTTON1));
		chart.mouseDragged(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 200, 100, 1, false, MouseEvent.BUTTON1));
		chart.mouseReleased(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 100, 1, false, MouseEvent.BUTTON1));
		DelayProfile first = w.chartPanel.seriesList.get(0);
		assertEquals(chart.toWorldX(50), first.startX, 1e-9);
		assertEquals(chart.toWorldY(60), first.startY, 1e-9);
		assertEquals(chart.toWorldX(200), first.endX, 1e-9);
		assertEquals(chart.toWorldY(100), first.endY, 1e-9);
		assertEquals(1, w.currentIndex);
	}

	static KrigingModel[] fitAll(KrigingTestWidget w) {
		// Each model is read right after its own button's click, before the next fit runs.
		w.sphericalButton.doClick();
		KrigingModel spherical = w.sphericalModel;
		w.exponentialButton.doClick();
		KrigingModel exponential = w.exponentialModel;
		w.gaussianButton.doClick();
		return new KrigingModel[] { spherical, exponential, w.gaussianModel };
	}

	// Weighted squared error of the model against the empirical semivariogram.
	static double error(KrigingModel m) {
		// Each lag adds count times squared residual; count 4 with gamma 3 against model 2.5 adds
		// 4 * 0.25 = 1.
		double e = 0;
		for (int k = 0; k < m.lagGamma.length; k++) {
			double d = m.lagGamma[k] - m.variogram(m.lagDistance[k]);
			e += m.lagCount[k] * d * d;
		}
		return e;
	}

	@Test
	public void krigingFitsTheThreeVariogramsToTheChosenColumns() throws Exception {
		// A 10 by 10 grid with spacing 8 from 0 to 72; i = 23 gives x = 24, y = 16 and depth 20
		// sin(24/15) + 10 cos(16/25).
		String[][] rows = new String[100][];
		for (int i = 0; i < 100; i++) {
			double x = (i % 10) * 8.0;
			double y = (i / 10) * 8.0;
			rows[i] = new String[] { Double.toString(x), Double.toString(y), Double.toString(20 * Math.sin(x / 15.0) + 10 * Math.cos(y / 25.0)) };
		}
		putTable("samples", new String[] { "east", "north", "depth" }, rows);
		menu.krigingItem.doClick();
		KrigingTestWidget w = shown(KrigingTestWidget.class);
		w.dataSourceChoice.setSelectedItem("samples");
		w.xColumnChoice.setValue("east");
		w.yColumnChoice.setValue("north");
		w.valueColumnChoice.setValue("depth");
		KrigingModel[] models = fitAll(w);
		// the spherical model keeps the variogram of its fields (empty: their defaults)
		assertEquals(0.0, models[0].nugget, 0.0);
		assertEquals(10.0, models[0].range, 0.0);
		assertEquals(100.0, models[0].sill, 0.0);
		assertTrue(models[0].lagGamma.length > 5);
		// Index 1 and 2 are the exponential and gaussian fits; index 0 was checked against fixed
		// defaults above.
		for (int i = 1; i < 3; i++) {
			KrigingModel m = models[i];
			assertTrue(m.range > 0 && m.range <= 100.0);
			assertTrue(m.sill > m.nugget);
			// the fit beats the best flat line through the empirical points
			double mean = 0, n = 0;
			for (int k = 0; k < m.lagGamma.length; k++) {
				mean += m.lagCount[k] * m.lagGamma[k];
				n += m.lagCount[k];
			}
			mean /= n;
			double flat = 0;
			for (int k = 0; k < m.lagGamma.length; k++) {
				flat += m.lagCount[k] * (m.lagGamma[k] - mean) * (m.lagGamma[k] - mean);
			}
			// The fit must leave under half the weighted spread around that flat line.
			assertTrue(error(m) < 0.5 * flat);
		}
		// The gaussian model, fitted last, is the map chart's first layer.
		assertSame(models[2], w.mapPanel.getChart().layers.get(0));
	}

	@Test
	public void krigingModelsFollowTheirShapes() {
		KrigingModel s = new SphericalKrigingModel();
		// The expected values read the arguments as nugget 1, range 10, sill 5: at h = 5, h/a =
		// 0.5 gives 1 + 4 * (0.75 - 0.0625), and past the range at 25 the value is the sill.
		s.setVariogram(1, 10, 5);
		assertEquals(0.0, s.variogram(0), 0.0);
		assertEquals(1 + 4 * (1.5 * 0.5 - 0.5 * 0.125), s.variogram(5), 1e-12);
		assertEquals(5.0, s.variogram(25), 1e-12);
		KrigingModel e = new ExponentialKrigingModel();
		e.setVariogram(0, 10, 1);
		// At h equal to the range 10 the exponential gives 1 - exp(-3 * 10 / 10).
		assertEquals(1 - Math.exp(-3), e.variogram(10), 1e-12);
		KrigingModel g = new GaussianKrigingModel();
		g.setVariogram(0, 10, 1);
		// At h = 5 the gaussian gives 1 - exp(-3 * (5/10)^2) = 1 - exp(-0.75).
		assertEquals(1 - Math.exp(-0.75), g.variogram(5), 1e-12);
	}

	static File writeDataset(File folder) throws Exception {
		// Axis i gets length i + 2 (2 to 6), logical origin i + 1, logical delta 2, physical
		// origin 100 and delta 12.5; two trace properties sit at offsets 0 and 4.
		String[] labels = { "TIME", "TRACE", "FRAME", "VOLUME", "HYPERCUBE" };
		StringBuilder text = new StringBuilder("axes=5\nbyteOrder=LITTLE\ndataType=FLOAT\ntraceFormat=COMPRESSED\nproperties=2\n");
		for (int i = 0; i < 5; i++) {
			text.append("axis.").append(i).append(".label=").append(labels[i]).append('\n');
			text.append("axis.").append(i).append(".units=u").append(i).append('\n');
			text.append("axis.").append(i).append(".domain=d").append(i).append('\n');
			text.append("axis.").append(i).append(".length=").append(i + 2).append('\n');
			text.append("axis.").append(i).append(".logicalOrigin=").append(i + 1).append('\n');
			text.append("axis.").append(i).append(".logicalDelta=2\n");
			text.append("axis.").append(i).append(".physicalOrigin=100\n");
			text.append("axis.").append(i).append(".physicalDelta=12.5\n");
		}
		text.append("property.0.label=SOU\nproperty.0.offset=0\nproperty.1.label=REC\nproperty.1.offset=4\n");
		try (FileWriter out = new FileWriter(new File(folder, "dataset.properties"))) {
			out.write(text.toString());
		}
		return folder;
	}

	static String cell(JTable table, int row, int col) {
		// String.valueOf turns a null cell into "null" rather than throwing, so a missing value
		// fails the equality check.
		return String.valueOf(table.getModel().getValueAt(row, col));
	}

	@Test
	public void javaSeisViewerShowsTheGridAxesAndTraceProperties() throws Exception {
		File data = writeDataset(tmp.newFolder("cube.js"));
		menu.javaSeisItem.doClick();
		JavaSeisViewerWidget w = shown(JavaSeisViewerWidget.class);
		w.fileChooser.setValue(data.getPath());
		w.fileChooser.textField.postActionEvent();
		// axis table: a row per property, a column per axis (its names are the hidden "" plus the index)
		assertEquals(8, w.axisTable.getRowCount());
		assertEquals(6, w.axisTable.getColumnCount());
		// Column c holds axis c - 1: "d4" and length "6" are axis 4's domain and length, "TRACE"
		// is axis 1's label, "12.5" axis 0's physical delta.
		assertEquals("d4", cell(w.axisTable, 0, 5));
		assertEquals("TRACE", cell(w.axisTable, 1, 2));
		assertEquals("6", cell(w.axisTable, 3, 5));
		assertEquals("12.5", cell(w.axisTable, 6, 1));
		// grid table: its two columns share the hidden "" name, so the values stand in one column
		assertEquals(8, w.gridInfoTable.getRowCount());
		assertEquals("5", cell(w.gridInfoTable, 0, 0));
		assertEquals("2", cell(w.gridInfoTable, 3, 0));
		assertEquals("5", cell(w.gridInfoTable, 4, 0));
		assertEquals("COMPRESSED", cell(w.gridInfoTable, 7, 0));
		assertEquals(2, w.tracePropertiesTable.getRowCount());
		assertEquals("4", cell(w.tracePropertiesTable, 1, 0));
		// the outer axes' positions (each named by a hidden "" format, so all alike), and the first frame
		assertEquals(6, w.axis5Combo.getItemCount());
		assertEquals("HYPERCUBE", w.axis5Label.getText());
		assertEquals(3, w.resultTable.getRowCount());
		// Row 2 describes axis 2: label FRAME, logical origin 2 + 1 and physical origin 100.
		assertEquals("FRAME", cell(w.resultTable, 2, 0));
		assertEquals("3", cell(w.resultTable, 2, 2));
		assertEquals("100.0", cell(w.resultTable, 2, 3));
	}

	@Test
	public void seismicSplitPaneTogglesOrShowsItsTwoDatasetsSideBySide() throws Exception {
		menu.splitPaneItem.doClick();
		SeismicSplitPane w = shown(SeismicSplitPane.class);
		// Side by side disables play; toggle enables it, and each play click flips selectedIndex
		// between 0 and 1.
		w.sideBySideRadio.doClick();
		assertEquals(ViewMode.SideBySide, w.traceView.layoutMode);
		assertFalse(w.playPauseButton.isEnabled());
		w.toggleRadio.doClick();
		assertEquals(ViewMode.Toggle, w.traceView.layoutMode);
		assertTrue(w.playPauseButton.isEnabled());
		w.playPauseButton.doClick();
		assertEquals(1, w.traceView.selectedIndex);
		w.playPauseButton.doClick();
		assertEquals(0, w.traceView.selectedIndex);
	}
}
