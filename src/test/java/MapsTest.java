/*
 * Exercises map layers, mouse tools and drawing panels without showing any window. Each component
 * is painted off screen into an image, and synthetic mouse and key events are dispatched to it.
 * The static helpers size, lay out and paint a component, read pixels with alpha stripped, and
 * match colours loosely so antialiased edges still count. Most tests build a MapPanel whose chart
 * projection turns world coordinates into pixels, add a layer or tool to its Chart2, then check
 * pixel colours or tool fields against hand-computed coordinates. Tests that touch the shared
 * context or data source undo what they added.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Layers drawn on a MapPanel, the mouse tools acting on it, and the drawing panels.
 */
public class MapsTest {
    /**
     * Gives each test a fresh directory for the files it writes; JUnit deletes it afterwards, so
     * files from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Counts the notifications of a tool or notifier. */
    static class Counter implements ChangeListener2 {
        /**
         * Notifications received since construction; tools that report a press-drag-release are
         * expected to reach 2.
         */
        int count;
        Object sender;

        /**
         * The context argument is ignored; only the count and the most recent sender are kept.
         */
        @Override
        public void handleValueChange(Object sender, Object context) {
            this.count++;
            this.sender = sender;
        }
    }

    /**
     * Recurses because doLayout arranges only direct children, and nothing else lays out nested
     * panels of a component that is never shown on screen.
     */
    static void layout(Container c) {
        c.doLayout();
        for (Component k : c.getComponents()) {
            if (k instanceof Container) {
                layout((Container) k);
            }
        }
    }

    /**
     * Sizing and laying out come before painting so children have bounds; without them they would
     * paint at zero size.
     */
    static BufferedImage paint(JComponent c, int w, int h) {
        c.setSize(w, h);
        layout(c);
        // A new TYPE_INT_RGB image starts black (0x000000), so a white pixel means the component
        // painted its background there.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // paint, unlike paintComponent, also draws the border and the children, so nested charts
        // appear in the image.
        c.paint(g);
        g.dispose();
        return image;
    }

    static int rgb(BufferedImage image, int x, int y) {
        // getRGB returns ARGB with alpha 0xff for an opaque image; masking leaves 24 bits, so
        // 0xffff0000 becomes 0xff0000 and compares with literals such as 0xffffff.
        return image.getRGB(x, y) & 0xffffff;
    }

    /**
     * Same masking for a Color, so Color.RED gives 0xff0000 to compare with image pixels.
     */
    static int rgb(Color c) {
        return c.getRGB() & 0xffffff;
    }

    /** The pixel is drawn in (a blend toward) the colour: strong where the colour is, weak where it is not. */
    static boolean tinted(Color c, int rgb) {
        int[] want = { c.getRed(), c.getGreen(), c.getBlue() };
        for (int i = 0; i < 3; i++) {
            // The shift is 16, 8 and 0 for i = 0, 1, 2, reading red, green and blue in the same
            // order as want.
            int got = (rgb >> (16 - 8 * i)) & 255;
            // A strong wanted channel (above 127) must read above 180, and a weak one must read
            // below 170, so blends still pass. Example: Color.RED against 0xff6060 passes, since
            // 255 > 180 and 96 < 170; white 0xffffff fails on green.
            if (want[i] > 127 ? got <= 180 : got >= 170) {
                return false;
            }
        }
        return true;
    }

    /** A pixel at or next to (x, y) (antialiased strokes spread) is drawn: in the colour, if one is given. */
    static boolean drawnNear(BufferedImage image, int x, int y, Color c) {
        // Scans the 3x3 block centred on (x, y); callers keep the centre at least one pixel inside
        // the image, since getRGB may throw for coordinates outside it.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                int p = rgb(image, x + i, y + j);
                // With no colour given, any non-white pixel counts as drawn.
                if (c == null ? p != 0xffffff : tinted(c, p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A 200 x 200 map showing world x 0..100 and y 0..100 (2 pixels a unit, y up). */
    static MapPanel map() {
        MapPanel panel = new MapPanel(false);
        // Origin and extent fix the visible world rectangle, so pixel x = 2 * world x and pixel y
        // = 200 - 2 * world y; world (10, 90) is pixel (20, 20).
        panel.getChart().getProjection().setOrigin(0, 0);
        panel.getChart().getProjection().setExtent(100, 100);
        // Painting once sizes and lays out the panel, so the chart has bounds before any event is
        // sent to it.
        paint(panel, 200, 200);
        // A chart 200 pixels tall fills the panel height, which the pixel arithmetic in the tool
        // tests relies on.
        assertEquals(200, panel.getChart().getHeight());
        return panel;
    }

    static void send(Chart2 chart, int id, int x, int y, int button) {
        // Any button other than BUTTON3 gets the button-1 down mask, so the modifiers agree with
        // the button for the two buttons the tests use.
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        chart.dispatchEvent(new MouseEvent(chart, id, System.currentTimeMillis(), mask, x, y, 1, false, button));
    }

    static void move(Component c, int x, int y, int modifiers) {
        // No button and click count 0; also used on panels that are not charts.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0L, modifiers, x, y, 0, false, MouseEvent.NOBUTTON));
    }

    static void drag(Chart2 chart, int x0, int y0, int x1, int y1, int button) {
        // Both the drag and the release land on the end point, so a tool sees a single drag step.
        send(chart, MouseEvent.MOUSE_PRESSED, x0, y0, button);
        send(chart, MouseEvent.MOUSE_DRAGGED, x1, y1, button);
        send(chart, MouseEvent.MOUSE_RELEASED, x1, y1, button);
    }

    // ---------------------------------------------------------------- layers

    @Test
    public void pointLayerDrawsOvalsAtItsPoints() {
        // The three points sit at world (0,0), (10,5) and (20,10). The chart is offset inside the
        // panel, so its getX and getY are added to each projected pixel. Each point's pixel must
        // be painted, and world (10,0), between them, must stay white.
        PointLayer layer = new PointLayer(new DataSource5() {
            public int getCount() { return 3; }
            public double getX(int i) { return 10 * i; }
            public double getY(int i) { return 5 * i; }
        });
        MapPanel panel = new MapPanel(false);
        Chart2 chart = panel.getChart();
        chart.addLayer(layer, -9999);
        chart.refresh();
        BufferedImage image = paint(panel, 200, 200);
        Projection p = chart.getProjection();
        for (int i = 0; i < 3; i++) {
            int px = chart.getX() + p.toScreenX(10 * i);
            int py = chart.getY() + p.toScreenY(5 * i);
            assertNotEquals(0xffffff, rgb(image, px, py));
        }
        assertEquals(0xffffff, rgb(image, chart.getX() + p.toScreenX(10), chart.getY() + p.toScreenY(0)));
    }

    @Test
    public void pointLayerColoursItsSquaresByValue() {
        // The sample is expected to put point i at world (i, 2i) with value i. The colour map's
        // range then becomes 0 to 4, and each square's centre pixel must be exactly its value's
        // colour.
        PointLayer layer = PointLayer.createSample(5);
        layer.squared = true;
        MapPanel panel = new MapPanel(false);
        Chart2 chart = panel.getChart();
        chart.addLayer(layer, -9999);
        chart.refresh();
        BufferedImage image = paint(panel, 200, 200);
        Projection p = chart.getProjection();
        ColorMap colors = chart.getColorMap();
        assertEquals(0.0, colors.getMinValue(), 0.0);
        assertEquals(4.0, colors.getMaxValue(), 0.0);
        for (int i = 0; i < 5; i++) {
            int px = chart.getX() + p.toScreenX(i);
            int py = chart.getY() + p.toScreenY(2 * i);
            assertEquals(rgb(colors.getColor((double) i)), rgb(image, px, py));
        }
        // If every value shared one colour, the per-point checks would pass trivially.
        assertNotEquals(rgb(colors.getColor(0.0)), rgb(colors.getColor(4.0)));
    }

    @Test
    public void waveformPlotDrawsTheLayersOfASection() {
        // A one-element array lets the anonymous source read a layer count the test changes later.
        final int[] layers = { 1 };
        ProfileView view = new ProfileView(new ProfileView.Source() {
            public int getLayerCount() { return layers[0]; }
            public float getValue(double x, double y, int layer) { return layer == 0 ? 10f : 20f; }
            public float getLevel(double x, double y, int layer) { return layer == 0 ? 0f : -50f; }
            public boolean isRotated() { return false; }
            public double getRotationAngle() { return 0; }
            public double getRotationCenterX() { return 0; }
            public double getRotationCenterY() { return 0; }
            public double getOriginX() { return 0; }
            public double getOriginY() { return 0; }
        });
        WaveformPlot plot = new WaveformPlot(view);
        // A section along the x axis from world (0,0) to (100,0), hence length 100.
        plot.update(0, 0, 100, 0);
        assertTrue(plot.valid);
        assertEquals(100.0, plot.length, 1e-9);
        MapPanel panel = new MapPanel(false);
        Chart2 chart = panel.getChart();
        chart.addLayer(plot, 0);
        chart.refresh();
        BufferedImage image = paint(panel, 200, 200);
        Projection p = chart.getProjection();
        ColorMap colors = chart.getColorMap();
        int px = chart.getX() + p.toScreenX(50);
        // At mid-section, depth -25 lies between levels 0 and -50 and takes layer 0's colour for
        // value 10; -52.5 lies just below -50 and takes value 20's colour.
        assertEquals(rgb(colors.getColor(10.0)), rgb(image, px, chart.getY() + p.toScreenY(-25)));
        assertEquals(rgb(colors.getColor(20.0)), rgb(image, px, chart.getY() + p.toScreenY(-52.5)));
        assertNotEquals(rgb(colors.getColor(10.0)), rgb(colors.getColor(20.0)));
        // a source with more layers than the plot first made room for
        layers[0] = 9;
        // Updating after the count grows from 1 to 9 must still leave the plot valid.
        plot.update(0, 0, 100, 0);
        assertTrue(plot.valid);
    }

    @Test
    public void bubbleLayerDrawsColouredCircles() throws Exception {
        // the layer and column names are hidden strings (""): the layer reads the alternate table,
        // and x and y read the same column
        AppContext4 context = PipelineTest.openProject(folder.getRoot().getPath());
        DataTable table = context.getSecondaryTable();
        // Rows 0 and 1 of the secondary table hold 20 and 70 in the one column.
        int col = table.addColumn("", ColumnType.Double);
        table.setDouble(table.appendRow(), col, 20.0);
        table.setDouble(table.appendRow(), col, 70.0);
        // Marker ids 101 and 102 map to rows 0 and 1. Id 103 has no row, so its red marker has no
        // position.
        context.secondIndex().put(101, 0);
        context.secondIndex().put(102, 1);
        try {
            BubbleLayer layer = new BubbleLayer("");
            layer.addMarker(101, Color.GREEN);
            layer.addMarker(102, Color.BLUE);
            layer.addMarker(103, Color.RED);
            MapPanel panel = map();
            panel.getChart().addLayer(layer, -9999);
            BufferedImage image = paint(panel, 200, 200);
            // With x and y from one column, marker 101 is at world (20,20), pixel (40,160), and
            // 102 at world (70,70), pixel (140,60). Pixel (90,110) is world (45,45), between them,
            // and stays white.
            assertEquals(0x00ff00, rgb(image, 40, 160));
            assertEquals(0x0000ff, rgb(image, 140, 60));
            assertEquals(0xffffff, rgb(image, 90, 110));
            layer.clear();
            assertEquals(0xffffff, rgb(paint(panel, 200, 200), 40, 160));
        } finally {
            // Restores the shared context even when an assertion fails, so later tests see neither
            // the name nor these index rows.
            context.setName(null);
            context.secondIndex().rows.clear();
        }
    }

    @Test
    public void lineOverlayDrawsItsSegments() {
        LineOverlay overlay = new LineOverlay();
        // A horizontal segment at y 50 from x 10 to 90, and a vertical one at x 50 from y 10 to
        // 30.
        overlay.addLine(10, 50, 90, 50);
        overlay.addLine(50, 10, 50, 30);
        MapPanel panel = new MapPanel(false);
        Chart2 chart = panel.getChart();
        chart.addLayer(overlay, -9999);
        chart.refresh();
        BufferedImage image = paint(panel, 200, 200);
        Projection p = chart.getProjection();
        // After refresh the projection's left edge must lie within 5 units of the segments'
        // smallest x, 10, so the view fits the overlay.
        assertEquals(10.0, p.xMin(), 5.0);
        // World (30,50) lies on the first segment and (50,20) on the second; (30,20) lies on
        // neither.
        assertTrue(tinted(Color.RED, rgb(image, chart.getX() + p.toScreenX(30), chart.getY() + p.toScreenY(50))));
        assertTrue(tinted(Color.RED, rgb(image, chart.getX() + p.toScreenX(50), chart.getY() + p.toScreenY(20))));
        assertEquals(0xffffff, rgb(image, chart.getX() + p.toScreenX(30), chart.getY() + p.toScreenY(20)));
        overlay.clear();
        image = paint(panel, 200, 200);
        assertEquals(0xffffff, rgb(image, chart.getX() + p.toScreenX(30), chart.getY() + p.toScreenY(50)));
    }

    @Test
    public void shapeOverlayDrawsALineWithEndMarkers() {
        ShapeOverlay shape = new ShapeOverlay();
        shape.startX = 10;
        shape.startY = 40;
        shape.endX = 90;
        shape.endY = 60;
        shape.startShape = MarkerShape.FilledSquare;
        MapPanel panel = new MapPanel(false);
        Chart2 chart = panel.getChart();
        chart.addLayer(shape, -9999);
        chart.refresh();
        int x = chart.getX();
        int y = chart.getY();
        // not visible: nothing drawn
        BufferedImage image = paint(panel, 200, 200);
        assertEquals(0xffffff, rgb(image, 100, 100));
        shape.visible = true;
        chart.refresh();
        image = paint(panel, 200, 200);
        Projection p = chart.getProjection();
        // The line is yellow through its midpoint (50,50), and the start's filled square is blue 4
        // pixels up and left of the start. The end marker is green 5 pixels above the end, while
        // the pixel 2 up and 2 left of the end stays white.
        assertTrue(drawnNear(image, x + p.toScreenX(50), y + p.toScreenY(50), Color.YELLOW));
        assertTrue(tinted(Color.BLUE, rgb(image, x + p.toScreenX(10) - 4, y + p.toScreenY(40) - 4)));
        assertTrue(drawnNear(image, x + p.toScreenX(90), y + p.toScreenY(60) - 5, Color.GREEN));
        assertEquals(0xffffff, rgb(image, x + p.toScreenX(90) - 2, y + p.toScreenY(60) - 2));
    }

    @Test
    public void gridRendererDrawsGridLinesAndLabels() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        GridRenderer grid = new GridRenderer();
        chart.addLayer(grid, -9999);
        BufferedImage image = paint(panel, 200, 200);
        // lines every 10 units (20 pixels), no labels
        assertTrue(drawnNear(image, 100, 100, null));
        assertEquals(0xffffff, rgb(image, 100, 110));
        assertEquals(0xffffff, rgb(image, 110, 130));
        grid.showLeftLabels = true;
        grid.showVerticalLines = true;
        image = paint(panel, 200, 200);
        // With vertical lines on, world x 50 at pixel (100,130) is drawn.
        assertTrue(drawnNear(image, 100, 130, null));
        // Counts pixels whose blue channel is under 100 in the strip x 3 to 29, y 90 to 104, where
        // left labels are expected.
        int dark = 0;
        for (int i = 3; i < 30; i++) {
            for (int j = 90; j < 105; j++) {
                if ((rgb(image, i, j) & 0xff) < 100) {
                    dark++;
                }
            }
        }
        assertTrue(dark > 5);
    }

    @Test
    public void gridOverlayDrawsTheGridOverTheTableExtent() throws Exception {
        // the table, the query and the column names are hidden strings (""): x and y read the same column
        DataTable table = new ArrayTableData();
        table.setName("");
        int col = table.addColumn("", ColumnType.Double);
        // Values 0 and 100 give the table an extent of 0 to 100 on both axes.
        table.setDouble(table.appendRow(), col, 0.0);
        table.setDouble(table.appendRow(), col, 100.0);
        DataSource4 source = AppContext4.getInstance().getDataSource();
        source.writeColumn(table, "");
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        // The overlay is built while the table is in the shared source. The table is removed
        // before painting, and the grid still appears, so the overlay reads the table when
        // constructed. Removing it keeps the source unchanged for other tests.
        chart.addLayer(new GridOverlay(50, 50), -9999);
        source.tables.remove("");
        BufferedImage image = paint(panel, 200, 200);
        // lines at 0 and 50 both ways, from 0 to 100
        assertTrue(tinted(Color.RED, rgb(image, 50, 100)));
        assertTrue(tinted(Color.RED, rgb(image, 150, 100)));
        assertTrue(tinted(Color.RED, rgb(image, 100, 150)));
        assertEquals(0xffffff, rgb(image, 150, 50));
    }

    // With no table to read, the grid is empty (and making it ends)
    @Test(timeout = 20000)
    public void gridOverlayWithoutRowsHasNoLines() {
        GridOverlay grid = new GridOverlay(50, 50);
        assertTrue(grid.horizontalLines.isEmpty());
        assertTrue(grid.verticalLines.isEmpty());
    }

    @Test
    public void pointGridDrawsItsHistogramPoints() throws Exception {
        File file = folder.newFile("points");
        PointGrid grid = new PointGrid(file.getPath());
        // Three points at (20,20), (80,70) and (50,90); radiusSquared 100 means a radius of 10.
        grid.points.add(new HistogramData(grid, 20, 20));
        grid.points.add(new HistogramData(grid, 80, 70));
        grid.points.add(new HistogramData(grid, 50, 90));
        grid.radiusSquared = 100;
        // Sample (22,20) lies 2 from the first point. Samples (80,75) and (79,69) lie 5 and about
        // 1.4 from the second. None is within 10 of the third, hence sizes 1, 2 and 0 after
        // loadAll.
        grid.addSample(22, 20, 1, 7, 0.5f, 0.25f);
        grid.addSample(80, 75, 2, 8, 0.5f, 0.25f);
        grid.addSample(79, 69, 3, 9, 0.5f, 0.25f);
        grid.loadAll();
        assertEquals(1, grid.points.get(0).size);
        assertEquals(2, grid.points.get(1).size);
        assertEquals(0, grid.points.get(2).size);
        MapPanel panel = new MapPanel(false);
        Chart2 chart = panel.getChart();
        chart.addLayer(grid, -9999);
        chart.refresh();
        BufferedImage image = paint(panel, 200, 200);
        Projection p = chart.getProjection();
        assertEquals(17.0, p.xMin(), 1e-9);
        HistogramData point = grid.points.get(1);
        // After painting, tally and total are expected to hold the point's screen x and y.
        assertEquals(p.toScreenX(80), point.tally);
        assertEquals(p.toScreenY(70), point.total);
        // Magenta 6 pixels right of the centre, with the centre itself white, means the point is
        // drawn as an outline around its position.
        assertTrue(drawnNear(image, chart.getX() + point.tally + 6, chart.getY() + point.total, Color.MAGENTA));
        assertEquals(0xffffff, rgb(image, chart.getX() + point.tally, chart.getY() + point.total));
        // saving stops at the file mode, a hidden string (""): nothing is written
        grid.save();
        assertEquals(0, file.length());
    }

    @Test
    public void samplePointMapInterpolatesFromItsControlPoints() {
        SamplePointMap map = new SamplePointMap();
        assertEquals(map.fallbackValue, map.interpolate(5, 5), 0.0);
        map.addPoint(0, 0, 10, 10);
        // getSelected returns the point just added, so each value goes to the newest point: 1000
        // at (0,0), 3000 at (100,0).
        map.getSelected().value = 1000;
        map.addPoint(100, 0, 10, 10);
        map.getSelected().value = 3000;
        assertEquals(2, map.getPointCount());
        // (50,0) and (50,70) are equally far from both points, so each gets their average, 2000.
        assertEquals(2000.0, map.interpolate(50, 0), 1e-9);
        assertEquals(2000.0, map.interpolate(50, 70), 1e-9);
        assertEquals(1000.0, map.interpolate(0, 0), 1.0);
        // A straight line between 1000 and 3000 would give 1400 at x 20 and 2800 at x 90. The
        // bounds 1100 and 2900 require the nearer point to dominate far more than that.
        assertTrue(map.interpolate(20, 0) < 1100);
        assertTrue(map.interpolate(90, 0) > 2900);
        // the point drawn nearest a pixel is removed
        MapPanel panel = new MapPanel(false);
        // The view spans world x -10 to 100 over 240 pixels. The screen x of 95 is nearest the
        // point drawn at 100, so that point is removed.
        panel.getChart().getProjection().setOrigin(-10, -50);
        panel.getChart().getProjection().setExtent(110, 50);
        panel.getChart().addLayer(map, -9999);
        paint(panel, 240, 200);
        map.removeNearestPoint(panel.getChart().getProjection().toScreenX(95), 100);
        assertEquals(1, map.getPointCount());
        // Only the 1000 point remains, so any location interpolates to 1000.
        assertEquals(1000.0, map.interpolate(90, 0), 1e-9);
    }

    @Test
    public void samplePointMapSaveAndLoadStopAtTheHiddenElementName() throws Exception {
        // saving makes a root element named by a hidden string (""), which XML refuses: nothing is written
        File file = new File(folder.getRoot(), "points.xml");
        SamplePointMap map = new SamplePointMap();
        map.setFilePath(file.getPath());
        map.addPoint(10, 20, 5, 5);
        assertFalse(file.exists());
        // loading reads the children named by a hidden string (""): none is found, the points are cleared
        Files.write(file.toPath(), "<points><point/></points>".getBytes("UTF-8"));
        // Setting the path again reads the file just written.
        map.setFilePath(file.getPath());
        assertEquals(0, map.getPointCount());
        assertEquals(map.fallbackValue, map.interpolate(10, 20), 0.0);
    }

    // ---------------------------------------------------------------- mouse tools

    @Test
    public void dragLineToolReportsTheDraggedLine() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        DragLineTool tool = new DragLineTool();
        Counter counter = new Counter();
        tool.addListener(counter);
        chart.addTool(tool);
        // Pixel (20,20) is world (10,90) and (120,20) is world (60,90). That is a 100-pixel
        // horizontal drag, 50 units long at angle 0. Three events yield two notifications, each
        // sent by the tool itself.
        drag(chart, 20, 20, 120, 20, MouseEvent.BUTTON1);
        assertEquals(10.0, tool.startValueX, 1e-9);
        assertEquals(90.0, tool.startValueY, 1e-9);
        assertEquals(60.0, tool.endValueX, 1e-9);
        assertEquals(50.0, tool.length, 1e-9);
        assertEquals(0.0, tool.angle, 1e-9);
        assertFalse(tool.samePoint);
        assertFalse(tool.drawing);
        assertEquals(2, counter.count);
        assertEquals(tool, counter.sender);
    }

    @Test
    public void dragLineTool2ReportsTheDraggedLine() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        DragLineTool2 tool = new DragLineTool2();
        Counter counter = new Counter();
        tool.addListener(counter);
        chart.addTool(tool);
        // The press is world (10,10) and the drag world (10,60): 50 units straight up with y
        // growing upward, so the angle is pi/2.
        send(chart, MouseEvent.MOUSE_PRESSED, 20, 180, MouseEvent.BUTTON1);
        send(chart, MouseEvent.MOUSE_DRAGGED, 20, 80, MouseEvent.BUTTON1);
        // while dragging, the line is drawn as thick as its thickness (3 copies a pixel apart, each
        // 3 pixels wide)
        BufferedImage image = paint(panel, 200, 200);
        int wide = 0;
        // Row 130 lies between the press row 180 and the drag row 80, so it crosses the vertical
        // band; the counted columns give its width.
        for (int x = 0; x < 40; x++) {
            if (tinted(Color.MAGENTA, rgb(image, chart.getX() + x, chart.getY() + 130))) wide++;
        }
        assertEquals(5, wide);
        send(chart, MouseEvent.MOUSE_RELEASED, 20, 80, MouseEvent.BUTTON1);
        assertEquals(10.0, tool.startWorldX, 1e-9);
        assertEquals(10.0, tool.startWorldY, 1e-9);
        assertEquals(60.0, tool.currentWorldY, 1e-9);
        assertEquals(50.0, tool.length, 1e-9);
        assertEquals(Math.PI / 2, tool.angle, 1e-9);
        assertFalse(tool.isClick);
        assertFalse(tool.dragging);
        assertEquals(2, counter.count);
    }

    @Test
    public void dragSelectorReportsTheSelectionDrag() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        DragSelector tool = new DragSelector();
        Counter counter = new Counter();
        tool.addListener(counter);
        chart.addTool(tool);
        send(chart, MouseEvent.MOUSE_PRESSED, 40, 40, MouseEvent.BUTTON1);
        assertTrue(tool.dragging);
        // Shift is held only during the drag, so extendSelection turns on there, and the release
        // without shift clears it. Drag pixel (60,80) is world (30,60); release pixel (100,100) is
        // world x 50.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0L,
                InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 60, 80, 1, false, MouseEvent.BUTTON1));
        assertTrue(tool.extendSelection);
        assertEquals(30.0, tool.valueX, 1e-9);
        assertEquals(60.0, tool.valueY, 1e-9);
        send(chart, MouseEvent.MOUSE_RELEASED, 100, 100, MouseEvent.BUTTON1);
        assertFalse(tool.dragging);
        assertFalse(tool.extendSelection);
        assertEquals(50.0, tool.valueX, 1e-9);
        assertEquals(2, counter.count);
    }

    @Test
    public void rectangleSelectToolReportsTheRectangle() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        RectangleSelectTool tool = new RectangleSelectTool();
        Counter counter = new Counter();
        tool.addListener(counter);
        chart.addTool(tool);
        // A right-button drag from world (10,90) to world (50,40).
        send(chart, MouseEvent.MOUSE_PRESSED, 20, 20, MouseEvent.BUTTON3);
        send(chart, MouseEvent.MOUSE_DRAGGED, 100, 120, MouseEvent.BUTTON3);
        BufferedImage image = paint(panel, 200, 200);
        // Pixel (60,70) lies inside the rectangle spanned by pixels x 20 to 100 and y 20 to 120;
        // (150,70) lies outside it.
        assertNotEquals(0xffffff, rgb(image, chart.getX() + 60, chart.getY() + 70));
        assertEquals(0xffffff, rgb(image, chart.getX() + 150, chart.getY() + 70));
        send(chart, MouseEvent.MOUSE_RELEASED, 100, 120, MouseEvent.BUTTON3);
        assertEquals(10.0, tool.startXValue, 1e-9);
        assertEquals(90.0, tool.startYValue, 1e-9);
        assertEquals(50.0, tool.endXValue, 1e-9);
        assertEquals(40.0, tool.endYValue, 1e-9);
        assertTrue(tool.selected);
        assertEquals(2, counter.count);
        // a click (a drag under 5 pixels) selects nothing
        drag(chart, 20, 20, 22, 22, MouseEvent.BUTTON3);
        assertFalse(tool.selected);
    }

    @Test
    public void pressMoveAndWheelToolsReportTheirEvents() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        MousePressListener press = new MousePressListener(1);
        MouseTracker tracker = new MouseTracker();
        MouseWheelHandler wheel = new MouseWheelHandler();
        Counter pressed = new Counter();
        Counter moved = new Counter();
        Counter wheeled = new Counter();
        press.addListener(pressed);
        tracker.addListener(moved);
        wheel.addListener(wheeled);
        chart.addTool(press);
        chart.addTool(tracker);
        chart.addTool(wheel);
        // The listener was made for button 1, and the right press must leave its count at 0.
        send(chart, MouseEvent.MOUSE_PRESSED, 40, 60, MouseEvent.BUTTON3);
        assertEquals(0, pressed.count);
        send(chart, MouseEvent.MOUSE_PRESSED, 40, 60, MouseEvent.BUTTON1);
        assertEquals(1, pressed.count);
        // Pixel (40,60) is world x 20 and world y 70, reported as chartLeft and dateIndex; mouseX
        // keeps the raw pixel.
        assertEquals(40, press.mouseX);
        assertEquals(20.0, press.chartLeft, 1e-9);
        assertEquals(70.0, press.dateIndex, 1e-9);
        // Pixel (100,150) is world (50,25).
        move(chart, 100, 150, 0);
        assertEquals(1, moved.count);
        assertEquals(50.0, tracker.worldX, 1e-9);
        assertEquals(25.0, tracker.worldY, 1e-9);
        // A unit scroll with amount 3 and rotation -2; getUnitsToScroll multiplies them, so 3 * -2
        // = -6.
        chart.dispatchEvent(new MouseWheelEvent(chart, MouseEvent.MOUSE_WHEEL, 0L, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -2));
        assertEquals(1, wheeled.count);
        assertEquals(-2, wheel.wheelRotation);
        assertEquals(-6, wheel.unitsToScroll);
        // a reset wheel handler is disabled: the plot no longer passes it events
        wheel.reset();
        chart.dispatchEvent(new MouseWheelEvent(chart, MouseEvent.MOUSE_WHEEL, 0L, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
        assertEquals(1, wheeled.count);
    }

    @Test
    public void inputEventStateReportsTheEventState() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        InputEventState tool = new InputEventState();
        Counter counter = new Counter();
        tool.addListener(counter);
        chart.addTool(tool);
        // Pixel (60,40) is world (30,80). The move updates the tool's state and ctrl flag without
        // notifying.
        move(chart, 60, 40, InputEvent.CTRL_DOWN_MASK);
        assertEquals(30.0, tool.worldX, 1e-9);
        assertEquals(80.0, tool.worldY, 1e-9);
        assertTrue(tool.ctrlDown);
        assertEquals(0, counter.count);
        // key events reach only a showing component: hand it to the plot's key listeners
        KeyEvent escape = new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : chart.getKeyListeners()) {
            l.keyPressed(escape);
        }
        assertEquals(1, counter.count);
        assertTrue(tool.escapePressed);
        assertEquals(KeyEvent.VK_ESCAPE, tool.keyCode);
        // The escape event carries no modifiers, so ctrlDown drops back to false.
        assertFalse(tool.ctrlDown);
    }

    @Test
    public void lineToolDrawsItsRubberBandInWorldCoordinates() {
        MapPanel panel = map();
        Chart2 chart = panel.getChart();
        LineTool tool = new LineTool();
        Counter counter = new Counter();
        tool.addListener(counter);
        chart.addTool(tool);
        send(chart, MouseEvent.MOUSE_PRESSED, 20, 180, MouseEvent.BUTTON1);
        // The drag pixel (120,100) is world (60,50). Only the drag has notified so far; the
        // release adds the second notification.
        send(chart, MouseEvent.MOUSE_DRAGGED, 120, 100, MouseEvent.BUTTON1);
        assertEquals(60.0, tool.endX, 1e-9);
        assertEquals(50.0, tool.endY, 1e-9);
        assertEquals(1, counter.count);
        // the band runs from the start (world 0,0: pixel 0,200) to the mouse
        BufferedImage image = paint(panel, 200, 200);
        // Pixel (60,150) is on the segment from (0,200) to (120,100): halfway in x, so y = 200 -
        // 50 = 150. Pixel (160,67) lies on the same line beyond the mouse and must stay white, so
        // the band stops at the mouse.
        assertEquals(rgb(tool.lineColor), rgb(image, chart.getX() + 60, chart.getY() + 150));
        assertEquals(0xffffff, rgb(image, chart.getX() + 160, chart.getY() + 67));
        send(chart, MouseEvent.MOUSE_RELEASED, 120, 100, MouseEvent.BUTTON1);
        assertTrue(tool.released);
        assertEquals(2, counter.count);
    }

    // ---------------------------------------------------------------- panels

    @Test
    public void cursorPlotPanelFollowsTheMouse() {
        CursorPlotPanel panel = new CursorPlotPanel();
        panel.setSize(100, 50);
        // Sized first so the panel has bounds; cursorX takes the event's x.
        move(panel, 37, 10, 0);
        assertEquals(37, panel.cursorX);
        BufferedImage image = paint(panel, 100, 50);
        // A light gray vertical line at the cursor column; column 60 stays white.
        assertEquals(rgb(Color.lightGray), rgb(image, 37, 25));
        assertEquals(0xffffff, rgb(image, 60, 25));
    }

    @Test
    public void histogramPanelDrawsLinearAndLogCounts() {
        // Ten bins over 0 to 10, each 1 wide, so 0.5 falls in bin 0 (100 counts) and 5.5 in bin 5
        // (10 counts).
        ColorMap counts = new ColorMap(10);
        counts.setRange(0, 10);
        for (int i = 0; i < 100; i++) {
            counts.add(0.5);
        }
        for (int i = 0; i < 10; i++) {
            counts.add(5.5);
        }
        assertEquals(100, counts.getMaxCount());
        HistogramPanel panel = new HistogramPanel(null);
        panel.setData(counts);
        // bin 5 (10 counts) at 30 pixels over the base line: above its linear bar, inside its log bar
        int x = 80 + (int) (5.5 * 20.5);
        BufferedImage linear = paint(panel, 300, 200);
        // Linear scale: bin 5's bar is a tenth of bin 0's height, so row 140 is above it and row
        // 165 inside it.
        assertEquals(0xffffff, rgb(linear, x, 140));
        assertEquals(rgb(counts.getColor(5)), rgb(linear, x, 165));
        panel.linearScale = false;
        BufferedImage log = paint(panel, 300, 200);
        // Log scale draws 10 counts much taller relative to 100, and the bar now reaches row 140.
        assertEquals(rgb(counts.getColor(5)), rgb(log, x, 140));
    }

    @Test
    public void imagePanelPaintsItsImageCentred() throws Exception {
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 4, 4);
        g.dispose();
        File file = folder.newFile("red.png");
        ImageIO.write(red, "png", file);
        ImagePanel panel = new ImagePanel();
        panel.loadImage(file.getPath());
        // A 4x4 image centred in 20x20 covers pixels 8 to 11 each way, so (9,9) is red and (2,2)
        // shows the background 0xffffc8.
        BufferedImage image = paint(panel, 20, 20);
        assertEquals(0xff0000, rgb(image, 9, 9));
        assertEquals(0xffffc8, rgb(image, 2, 2));
        panel.clearImage();
        assertEquals(0xffffc8, rgb(paint(panel, 20, 20), 9, 9));
    }

    @Test
    public void gridPanelLaysOutItsCells() {
        GridPanel panel = new GridPanel(AppContext.get(), new ArrayList());
        panel.setSize(300, 200);
        panel.setGridSize(2, 5);
        ArrayList<GridCell> cells = panel.cells;
        assertEquals(9, cells.size());
        // Cell 4 at (100,100) and 100 pixels square means three columns across 300 and two rows
        // across 200. Cells up to 5 are shown and placed; cell 6 is neither.
        assertEquals(new Rectangle(100, 100, 100, 100), cells.get(4).getBounds());
        assertTrue(cells.get(5).isVisible());
        assertTrue(cells.get(5).placed);
        assertFalse(cells.get(6).isVisible());
        assertFalse(cells.get(6).placed);
        panel.setGridSize(1, 1);
        // A 1 x 1 grid gives its single cell the whole panel, and hides the rest.
        assertEquals(new Rectangle(0, 0, 300, 200), cells.get(0).getBounds());
        assertFalse(cells.get(1).isVisible());
    }

    @Test
    public void splitViewPanelTogglesAndSplits() {
        SplitViewPanel panel = new SplitViewPanel(null);
        panel.setSize(200, 100);
        panel.loadPanel(0, "", new Dataset());
        panel.loadPanel(1, null, new Dataset());
        move(panel, 60, 50, 0);
        // In the default mode the divider stays at 0 when the mouse moves, and nothing is drawn at
        // the mouse.
        assertEquals(0, panel.dividerX);
        BufferedImage image = paint(panel, 200, 100);
        assertEquals(0xffffff, rgb(image, 60, 50));
        panel.layoutMode = ViewMode.SideBySide;
        move(panel, 60, 50, 0);
        // Side by side, the divider follows the mouse to x 60 and is drawn yellow, with white on
        // either side.
        assertEquals(60, panel.dividerX);
        image = paint(panel, 200, 100);
        assertEquals(0xffff00, rgb(image, 60, 50));
        assertEquals(0xffffff, rgb(image, 30, 50));
        assertEquals(0xffffff, rgb(image, 150, 50));
    }

    @Test
    public void colorSeriesPanelStacksItsSeriesMaps() {
        ColorSeriesPanel panel = new ColorSeriesPanel(3);
        panel.setSize(300, 300);
        panel.setAllLocked(false);
        panel.setVisibleCount(2);
        // With two of three panels visible, each is 150 pixels high and the second starts at y
        // 150.
        assertEquals(new Rectangle(0, 150, 300, 150), panel.panels.get(1).getBounds());
        assertFalse(panel.panels.get(2).isVisible());
        BufferedImage image = paint(panel, 300, 300);
        // The centres of the two visible panels show lightened red and lightened blue.
        assertEquals(rgb(StrokeStyles.lighten(Color.RED)), rgb(image, 150, 75));
        assertEquals(rgb(StrokeStyles.lighten(Color.BLUE)), rgb(image, 150, 225));
        panel.setVisibleCount(5);
        // Asking for 5 of 3 panels shows all three, each 100 pixels high.
        assertEquals(100, panel.panels.get(2).getHeight());
        assertTrue(panel.panels.get(2).isVisible());
    }

    @Test
    public void imagePanel2PaintsItsScaleInItsColour() {
        ImagePanel2 panel = new ImagePanel2();
        panel.setColor(Color.RED);
        // The test expects red to remain after null is set.
        panel.setColor(null);
        panel.setRange(0, 500);
        BufferedImage image = paint(panel, 200, 60);
        // Row 20 is drawn in the colour, and row 40 is not.
        assertEquals(0xff0000, rgb(image, 150, 20));
        assertNotEquals(0xff0000, rgb(image, 150, 40));
    }

    // ---------------------------------------------------------------- geometry

    @Test
    public void gridBoundsFindsTheCellAndStepsToNeighbours() throws Exception {
        GridBounds bounds = new GridBounds();
        bounds.columns = 5;
        bounds.rows = 4;
        // Pixel (240,160) falls in column 2, row 2.
        bounds.setMousePosition(240, 160);
        assertEquals(2, bounds.cellColumn);
        assertEquals(2, bounds.cellRow);
        // Out-of-range positions clamp: x -80 to the first column, y 1000 to the last row, 3 of 4.
        bounds.setMousePosition(-80, 1000);
        assertEquals(0, bounds.cellColumn);
        assertEquals(3, bounds.cellRow);
        // Steps clamp to the grid: 3 + 2 = 5 becomes 4, and 1 - 3 becomes 0; 1 + 2 = 3 and 3 - 1 =
        // 2 stay.
        assertEquals(4, bounds.shiftColumnForward(3, 2));
        assertEquals(0, bounds.shiftColumnBack(1, 3));
        assertEquals(3, bounds.shiftRowForward(1, 2));
        assertEquals(2, bounds.shiftRowBack(3, 1));
        // Halving the resolution turns 5 columns into 3 (rounded up) and 4 rows into 2. Cell width
        // doubles to 200, so the fine cells are 100 wide.
        GridGeometry coarse = bounds.downsample(2);
        assertEquals(3, coarse.columns);
        assertEquals(2, coarse.rows);
        assertEquals(50.0, coarse.originX, 1e-9);
        assertEquals(200.0, coarse.cellWidth, 1e-9);
        // An origin 0.5 away still matches; 4 columns instead of 5 does not.
        assertTrue(bounds.matchesLayout(0.5, 0, 100, 100, 5, 4));
        assertFalse(bounds.matchesLayout(0, 0, 100, 100, 4, 4));
    }

    @Test
    public void point2Triangulates() {
        Point2 a = new Point2(0, 0);
        Point2 b = new Point2(2, 0);
        Point2 c = new Point2(0, 2);
        // Each point is classified against the line from a to b along the x axis. Above is left,
        // below is right, between a and b is on the line, past b is ahead, and before a is behind.
        assertEquals(Point2.ORIENT_LEFT, new Point2(1, 1).orientation(a, b));
        assertEquals(Point2.ORIENT_RIGHT, new Point2(1, -1).orientation(a, b));
        assertEquals(Point2.ORIENT_ON_LINE, new Point2(1, 0).orientation(a, b));
        assertEquals(Point2.ORIENT_AHEAD, new Point2(3, 0).orientation(a, b));
        assertEquals(Point2.ORIENT_BEHIND, new Point2(-1, 0).orientation(a, b));
        // The triangle has its right angle at a, so the circumcentre is the midpoint of hypotenuse
        // b–c, (1,1).
        Point2 centre = a.circumcenter(b, c);
        assertEquals(1.0, centre.getX(), 1e-12);
        assertEquals(1.0, centre.getY(), 1e-12);
        List<Point2> points = new ArrayList<Point2>(Arrays.asList(b, c, a));
        // Axis 1 sorts by y; c alone has y 2, so it sorts last whichever order a and b, both at y
        // 0, take.
        points.sort(Point2.comparatorByAxis(1));
        assertEquals(c, points.get(2));
    }
}
