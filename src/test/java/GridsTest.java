import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Grids, models and calibration (issue 8).
 */
public class GridsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File calibrationFile;

	@After
	public void cleanUp() {
		AppContext4 context = AppContext4.getInstance();
		context.survey = new SurveyGeometry();
		AppContext.get().getSettings().enabled = false;
		if (calibrationFile != null) {
			calibrationFile.delete();
		}
	}

	/** A grid file of rows x columns nodes, 10 m apart, starting at (1000, 2000). */
	private String gridFile(int rows, int columns) throws Exception {
		return gridFile(tmp.newFile(), rows, columns);
	}

	/** Opens the project "proj" in the test's folder, with such a grid file in the project's folder. */
	private AppContext4 openProject(int rows, int columns) throws Exception {
		AppContext4 context = PipelineTest.openProject(tmp.getRoot().getPath());
		new File(context.getDataPath()).mkdirs();
		gridFile(new File(context.getDataPath(), "grid.properties"), rows, columns);
		return context;
	}

	private String gridFile(File file, int rows, int columns) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write("rows=" + rows + "\ncolumns=" + columns + "\noriginX=1000\noriginY=2000\ncellWidth=10\ncellHeight=10\n");
		out.close();
		return file.getPath();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void matrixAddsSubtractsMultipliesTransposes() {
		Matrix a = new Matrix(new double[][] { { 1, 2 }, { 3, 4 } });
		Matrix b = new Matrix(new double[][] { { 5, 6 }, { 7, 8 } });
		assertTrue(a.add(b).isEqualTo(new Matrix(new double[][] { { 6, 8 }, { 10, 12 } })));
		assertTrue(b.subtract(a).isEqualTo(new Matrix(new double[][] { { 4, 4 }, { 4, 4 } })));
		assertTrue(a.multiply(b).isEqualTo(new Matrix(new double[][] { { 19, 22 }, { 43, 50 } })));
		assertTrue(a.transpose().isEqualTo(new Matrix(new double[][] { { 1, 3 }, { 2, 4 } })));
		assertTrue(Matrix.identity(2).multiply(a).isEqualTo(a));
	}

	@Test
	public void linearRegressionFitsLineAndProjectsPoint() {
		LinearRegression r = new LinearRegression();
		for (int x = 0; x < 5; x++) {
			r.addSample(x, 2 * x + 1);
		}
		assertTrue(r.fit());
		assertEquals(2.0, r.slope, 1e-9);
		assertEquals(1.0, r.intercept, 1e-9);
		r.project(0, 6);
		assertEquals(2.0, r.fitX, 1e-9);
		assertEquals(5.0, r.fitY, 1e-9);
	}

	@Test
	public void quadraticRegressionFitsParabola() {
		QuadraticRegression r = new QuadraticRegression();
		for (int i = -4; i <= 4; i++) {
			double x = i * 0.5;
			r.addSample(x, 0.5 - 3 * x + 5 * x * x);
		}
		r.solve();
		assertTrue(r.solved);
		assertEquals(0.5, r.constant, 1e-6);
		assertEquals(-3.0, r.linear, 1e-6);
		assertEquals(5.0, r.quadratic, 1e-6);
	}

	@Test
	public void angularGridAccumulatesByAzimuthAndOffset() {
		AngularGrid grid = new AngularGrid(null, 1000, 100, 10);
		assertEquals(10, grid.rangeBins);
		grid.addSample(450, 0.0, 7.0, 2.0);
		// the cell at the offset, on both sides of azimuth 0 (the wrap), gets cos^2 of the angle gap
		double w = 2.0 * Math.pow(Math.cos(Math.PI / 20), 2);
		assertEquals(w, grid.cells[0][4].sumWeight, 1e-9);
		assertEquals(7.0 * w, grid.cells[0][4].sumValue, 1e-9);
		assertEquals(w, grid.cells[9][4].sumWeight, 1e-9);
		// two range cells away the weight falls with the range factor
		assertEquals(w * Math.pow(100.0 / 300.0, 2), grid.cells[0][6].sumWeight, 1e-9);
		assertEquals(0.0, grid.cells[5][4].sumWeight, 0.0);
		assertEquals(0.0, grid.cells[0][8].sumWeight, 0.0);
	}

	@Test
	public void idwGridBuilderBuildsGridFromPoints() throws Exception {
		AppContext4 context = openProject(3, 4);
		ArrayTableData points = new ArrayTableData();
		points.setName("pts");
		int x = points.addColumn("x", ColumnType.Double);
		int y = points.addColumn("y", ColumnType.Double);
		int v = points.addColumn("v", ColumnType.Double);
		for (int i = 0; i < 3; i++) {
			int row = points.appendRow();
			points.setDouble(row, x, 1000 + 10 * i);
			points.setDouble(row, y, 2000 + 5 * i);
			points.setDouble(row, v, 100 * i);
		}
		context.getDataSource().tables.put("pts", points);
		Grid grid = IdwGridBuilder.buildGrid("pts", "x", "y", "v", 2.0);
		assertNotNull(grid);
		assertEquals(3, grid.getRowCount());
		// The query's column names are hidden (""), so x, y and value all land in the
		// one column named "" (the mean-removed value): the job stops there. What is
		// left is the gridding itself: the grid is made of the points and its mean removed.
		float sum = 0;
		boolean varies = false;
		for (float[] row : grid.getValues()) {
			for (float value : row) {
				sum += value;
				varies |= Math.abs(value) > 1e-3;
			}
		}
		assertTrue(varies);
		assertEquals(0.0, sum, 0.1);
	}

	@Test
	public void gridFileStoreLoadsGridThenStopsAtHiddenMetadataKey() throws Exception {
		GridFileStore store = new GridFileStore();
		store.open(gridFile(3, 4));
		// grids are read from the file; the metadata keys are hidden (""), so open stops there
		assertEquals(3, store.getGrid().getRowCount());
		assertEquals(3, store.getMaxIndex());
		assertFalse(store.isLoaded());
		assertEquals(0, store.collectPoints(0, store.getGrid(), 0));
	}

	@Test
	public void regionCheckFlagsInsideOrOutside() throws Exception {
		AppContext.get().getSettings().enabled = true;
		Config5 region = new Config5();
		region.enabled = true;
		region.name = "a";
		region.activeName = "b";
		region.mode = CalcMode.Inside;
		RegionCheck check = new RegionCheck(region);
		assertTrue(check.inside);
		assertFalse(check.outside);
		region.mode = CalcMode.Outside;
		check = new RegionCheck(region);
		assertFalse(check.inside);
		assertTrue(check.outside);
		AppContext.get().getSettings().enabled = false;
		assertFalse(new RegionCheck(region).outside);
	}

	@Test
	public void traceUtilsSetsHeaderFromGeometryTable() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.survey.x = new double[] { 10, 11, 12 };
		context.survey.y = new double[] { 20, 21, 22 };
		Dataset dataset = new Dataset();
		// the station column is named by the hidden labels, "" and ""
		int station = dataset.getSchema().addColumn("", "", ColumnType.Int);
		dataset.addTrace().getHeader().setInt(station, 2);
		assertTrue(TraceUtils.applyCorrection(dataset));
		// X and Y are hidden names too ("" ""), so both go to the station column: Y is kept
		assertEquals(22.0, dataset.getTrace(0).getHeader().getDouble(station), 0.0);
	}

	@Test
	public void profileCorrectionComputesTimeCorrections() throws Exception {
		Dataset2 profile = new Dataset2();
		profile.add(new Item2(ItemType.Free, profile));
		profile.add(new Item2(ItemType.Base, profile));
		DataTable points = profile.primaryTable();
		// the surface, datum and depth columns have hidden names (""): they are one column
		int surface = points.addColumn("", ColumnType.Double);
		int bottom = points.addColumn(profile.columnName(0, Quantity.Elevation), ColumnType.Double);
		int v0 = points.addColumn(profile.columnName(0, Quantity.Velocity), ColumnType.Double);
		int v1 = points.addColumn(profile.columnName(1, Quantity.Velocity), ColumnType.Double);
		int row = points.appendRow();
		points.setDouble(row, surface, 0);
		points.setDouble(row, bottom, -100);
		points.setDouble(row, v0, 500);
		points.setDouble(row, v1, 2000);
		ProfileCorrection correction = new ProfileCorrection(profile);
		correction.label = "T";
		correction.computeCorrections();
		// 100 m of the 500 m/s layer replaced by the 2000 m/s one: -(200 - 50) ms
		assertEquals(-150.0, points.getDouble(row, points.getColumnIndex("T")), 1e-3);
	}

	@Test
	public void openingAProjectGivesTheCalibratorAndTablesThatTheMenusUse() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.setPath(tmp.getRoot().getPath());
		String name = "GridsTestCalibration" + System.nanoTime();
		// the calibrator's model file is the project's name with a hidden suffix (""), in the working folder
		calibrationFile = new File(name);
		// one source: backward = 1 + 2 * input, forward = 5 + input (both inputs are the "" column)
		FileWriter out = new FileWriter(calibrationFile);
		out.write("# first last lower upper offset scale phase amp phase2 amp2 b0 b1 b2 f0 f1 f2\n");
		out.write("0 10 1 2 0 1 0 0 0 0 1 2 0 5 0 1\n");
		out.close();
		Environment.getInstance().initialize();
		ViewerFrame frame = (ViewerFrame) ProjectImportLauncher.openFrame(name, null);
		try {
			DataTable primary = fill(context.getPrimaryTable(), 3);
			fill(context.getSecondaryTable(), 2);

			// MainMenu's calibrate item: the full run sets up every source
			listener(frame, MainMenu.class).calibrateItem.doClick();
			int bwd = primary.getColumnIndex(Labels.backwardLabel(1));
			int fwd = primary.getColumnIndex(Labels.forwardLabel(1));
			assertEquals(1 + 2 * 3.0, primary.getDouble(1, bwd), 1e-9);
			assertEquals(5 + 3.0, primary.getDouble(1, fwd), 1e-9);
			assertTrue(context.getSecondaryTable().hasColumn(Labels.backwardLabel(1)));

			// the pick item's SettingsDialog edits the calibrator's model; its layout uses a hidden
			// BorderLayout constraint (""), so it stops there, before showing; its OK button works.
			// A changed model, OK, "No": the relaxations set up only sources whose columns are
			// missing, so source 1 keeps its values
			listener(frame, MainMenuBuilder2.class).pickItem.doClick();
			SettingsDialog dialog = null;
			for (Window w : Window.getWindows()) {
				if (w instanceof SettingsDialog) dialog = (SettingsDialog) w;
			}
			assertTrue(dialog.settings.validate());
			assertEquals("Picks", ((javax.swing.border.TitledBorder) dialog.editor.getBorder()).getTitle());
			primary.setDouble(1, bwd, -1);
			// the model is imported from a file (its section is the hidden "") over a cell being edited
			File picks = tmp.newFile("picks.txt");
			Files.write(picks.toPath(), "[]\n0 10 1 2 0 1 0 0 0 0 9 9 0 9 9 9\n".getBytes());
			dialog.editor.table.editCellAt(0, 1);
			((javax.swing.JTextField) dialog.editor.table.getEditorComponent()).setText("7");
			javax.swing.Timer chooser = new javax.swing.Timer(100, ev -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
						JFileChooser c = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						c.setSelectedFile(picks);
						c.approveSelection();
					}
				}
			});
			chooser.start();
			dialog.actionPerformed(new ActionEvent(dialog.importButton, ActionEvent.ACTION_PERFORMED, ""));
			chooser.stop();
			answer(JOptionPane.NO_OPTION, JOptionPane.NO_OPTION);
			dialog.actionPerformed(new ActionEvent(dialog.okButton, ActionEvent.ACTION_PERFORMED, ""));
			assertTrue(dialog.saved);
			assertEquals(10.0, dialog.settings.entries.get(0)[1], 0.0);
			assertEquals(-1.0, primary.getDouble(1, bwd), 0.0);
		} finally {
			frame.dispose();
		}
	}

	// The report log (ProjectBrowser's corrections) is the open project's: another project writes its own.
	@Test
	public void eachOpenedProjectWritesItsOwnLog() throws Exception {
		AppContext4 context = PipelineTest.openProject(tmp.getRoot().getPath());
		context.getLog().addLine("first");
		context.getLog().save();
		context.setName("other");
		context.getLog().addLine("second");
		context.getLog().save();
		assertEquals(Arrays.asList("first"), Files.readAllLines(new File(tmp.getRoot(), "proj.log").toPath()));
		assertEquals(Arrays.asList("second"), Files.readAllLines(new File(tmp.getRoot(), "other.log").toPath()));
	}

	/** The menu of the main window that listens to its items, found by its class. */
	static <T> T listener(ViewerFrame frame, Class<T> type) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			for (java.awt.Component item : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (item instanceof JMenuItem) {
					for (java.awt.event.ActionListener l : ((JMenuItem) item).getActionListeners()) {
						if (type.isInstance(l)) return type.cast(l);
					}
				}
			}
		}
		return null;
	}

	/** Fills the table's "" column with 1, 3, 5 ... in as many rows. */
	private DataTable fill(DataTable table, int rows) throws Exception {
		int input = table.addColumn("", ColumnType.Double);
		for (int i = 0; i < rows; i++) {
			table.setDouble(table.appendRow(), input, 2.0 * i + 1);
		}
		return table;
	}

	/** Answers the next confirm dialogs, in order, from another thread. */
	private void answer(final int... answers) {
		final LinkedList<Integer> queue = new LinkedList<Integer>();
		for (int a : answers) {
			queue.add(a);
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				long end = System.currentTimeMillis() + 20000;
				while (!queue.isEmpty() && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows()) {
									if (w.isShowing() && w instanceof JDialog && !queue.isEmpty()) {
										JOptionPane pane = find((JDialog) w);
										if (pane != null) {
											pane.setValue(queue.removeFirst());
										}
									}
								}
							}
						});
					} catch (Exception ex) {
						return;
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static JOptionPane find(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JOptionPane) {
				return (JOptionPane) child;
			}
			if (child instanceof java.awt.Container) {
				JOptionPane pane = find((java.awt.Container) child);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}

	@Test
	public void velocityGridPanelComputesAndShowsGrid() throws Exception {
		openProject(2, 3);
		VelocityModel model = new VelocityModel();
		model.velocity = 1500;
		model.gradientZ = 0.5;
		VelocityGridPanel panel = new VelocityGridPanel(model, VelocityMode.Velocity);
		panel.scaleField.setText("400");
		panel.applyButton.doClick();
		Grid grid = AppContext4.getInstance().getGrid();
		assertEquals(1700.0f, grid.getValues()[1][2], 1e-3f);
		Chart2 chart = panel.gridLayer.getChart();
		assertEquals(3, chart.layers.size());
		assertSame(grid, chart.layers.get(0));

		panel = new VelocityGridPanel(model, VelocityMode.Time);
		panel.scaleField.setText("400");
		panel.applyButton.doClick();
		// two-way time to 400 m with v = 1500 + 0.5 z, in ms
		assertEquals(2000 * Math.log(1700.0 / 1500.0) / 0.5, grid.getValues()[0][0], 1e-2);
	}

	@Test
	public void scaleOptionsPanelAppliesDisplayOptions() throws Exception {
		AppContext4 context = openProject(2, 2);
		WaterNetworkModel model = context.getModel();
		model.startTime = 10;
		model.timeStep = 5;
		model.defaultGrid = context.createGrid();
		model.grids.add(context.createGrid());
		model.grids.add(context.createGrid());
		ScaleOptionsPanel panel = new ScaleOptionsPanel(new MapWindow(), true);
		panel.refreshValues();
		assertEquals(2, panel.valueBox.getItemCount());
		assertEquals("15.0", panel.valueBox.getItemAt(1));
		Chart2 chart = panel.plotPanel.getChart();
		assertSame(model.getDefaultGrid(), chart.layers.get(0));

		panel.gridBox.setSelected(true);
		panel.labelsBox.setSelected(true);
		panel.updateButton.doClick();
		assertEquals(3, chart.layers.size());
		assertSame(model.getDefaultGrid(), chart.layers.get(0));

		// The kinds of grid to show are hidden texts, all "", so the combo box cannot tell
		// them apart: choosing another kind stays on the first (the default grid). It stops there.
		panel.typeBox.setSelectedIndex(2);
		assertEquals(0, panel.typeBox.getSelectedIndex());
	}

	@Test
	public void sampleLineStopsAtHiddenFileMode() throws Exception {
		String path = new File(tmp.getRoot(), "line").getPath();
		try {
			new SampleLine(path, 0, 0, 100, 0, 10, 5);
			fail("the point files open with a hidden mode");
		} catch (IllegalArgumentException expected) {
			// the points are laid out; writing their files stops at RandomAccessFile(path, "")
		}
	}

	@Test
	public void sampleLabelBuildsLabel() throws Exception {
		Dataset2 source = new Dataset2();
		// the label's columns are named by hidden strings (""), so they are one column
		int column = source.secondaryTable().addColumn("", ColumnType.Double);
		source.secondaryTable().setDouble(source.secondaryTable().appendRow(), column, 7);
		source.primaryTable().addColumn("", ColumnType.Double);
		source.current().valid = true;
		source.current().index = 0;
		// the label's texts are hidden too: what is left is the count
		assertEquals("7", new SampleLabel(source).toString());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void modelValidatesItsEntries() {
		Model model = new Model();
		assertFalse(model.validate());
		model.importText("0 10 1 2 0 1 0 0 0 0 1 2 0 5 0 1\n5 20 1 2 0 1 0 0 0 0 1 2 0 5 0 1\n");
		assertEquals(2, model.getSourceCount());
		assertFalse(model.validate());
		model.importText("0 10 1 2 0 1 0 0 0 0 1 2 0 5 0 1\n11 20 x 2 0 1 0 0 0 0 1 2 0 5 0 1\n");
		assertFalse(model.isDefined(2));
		assertFalse(model.compute(2, 1, 1));
		assertFalse(model.validate());
	}

	@Test
	public void gridLocatesAndGridsSamples() throws Exception {
		Grid grid = new Grid(gridFile(2, 3));
		assertFalse(grid.locate(990, 2000));
		assertEquals(-1, grid.lastCol);
		assertEquals(-9999.0f, grid.valueAt(2000, 2000), 0.0f);
		grid.addSample(1010, 2010, 5.0, 1.0);
		grid.addSample(1000, 2000, 1.0, 1.0);
		assertEquals(1.0f, grid.getCounts()[1][1], 0.0f);
		grid.setMode(2);
		grid.endUpdate();
		assertEquals(5.0f, grid.valueAt(1011, 2009), 1e-3f);
		assertEquals(3.0f, grid.valueAt(1000, 2010), 1e-3f);
	}
}
