/*
 * Exercises the table and data classes through JUnit 4 by building objects in memory, pushing them
 * through a write, export, merge, load or lookup, and asserting on what comes back. Most table
 * tests start from sample(), a three-row, three-column DataTable, and the text-file tests read
 * their output back with lines() to check it line by line. Binary round trips write through a
 * RandomAccessFile, seek back to 0 and read from the same handle or path. No test relies on
 * another; the only shared pieces are the static helpers and the per-test temporary folder.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Issue 4: DataTable and the data classes around it. String tables decode to "" (hidden), so
// column keys, separators, XML element names and file modes taken from them are "".
public class TablesTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards. Tests that assert a file
     * was not written use new File(getRoot(), ...) instead of newFile, because newFile would
     * create the file and make the check meaningless.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the file with the platform default charset and returns one entry per line, without
     * terminators; an empty file gives an empty list.
     */
    static ArrayList<String> lines(File f) throws Exception {
        ArrayList<String> out = new ArrayList<String>();
        BufferedReader r = new BufferedReader(new FileReader(f));
        for (String s = r.readLine(); s != null; s = r.readLine()) out.add(s);
        r.close();
        return out;
    }

    // id (Int), depth (Double), name (Text): three rows.
    static DataTable sample() throws Exception {
        // Columns get indices 0, 1 and 2 in the order they are added, and the tests use those
        // literal indices; the rows hold id 10, 11, 12, depth 1.5, 3.0, 4.5 and names alpha, beta,
        // gamma.
        DataTable t = new ArrayTableData();
        t.setName("wells");
        int id = t.addColumn("id", ColumnType.Int);
        int depth = t.addColumn("depth", ColumnType.Double);
        int name = t.addColumn("name", ColumnType.Text);
        String[] names = { "alpha", "beta", "gamma" };
        for (int i = 0; i < 3; i++) {
            // appendRow returns the index of the new row, which the setters below use.
            int row = t.appendRow();
            t.setInt(row, id, 10 + i);
            t.setDouble(row, depth, 1.5 * (i + 1));
            t.setText(row, name, names[i]);
        }
        return t;
    }

    // ---------------------------------------------------------------- DataTable

    @Test
    public void typedColumnsAndRowsAreAddedSetAndRead() throws Exception {
        DataTable t = sample();
        assertEquals(3, t.getRowCount());
        assertEquals(3, t.getColumnCount());
        assertEquals(ColumnType.Double, t.getColumnType(t.getColumnIndex("depth")));
        // adding an existing column gives its index back
        assertEquals(1, t.addColumn("DEPTH", ColumnType.Double));
        // Row 1 holds id 10 + 1 = 11; row 2 holds depth 1.5 * 3 = 4.5.
        assertEquals(11, t.getInt(1, 0));
        assertEquals(4.5, t.getDouble(2, 1), 1e-9);
        assertEquals("beta", t.getText(1, 2));
        // Text written into the Int column is parsed, so the same cell then reads back as the
        // integer 42.
        t.setText(0, 0, "42");
        assertEquals(42, t.getInt(0, 0));
        // The depth cell 1.5 counts as a valid number, while the name cell "alpha" does not.
        assertTrue(t.hasValidNumber(0, 1));
        assertFalse(t.hasValidNumber(0, 2));
        // After the write above the ids are 42, 11 and 12, so the column is not uniform.
        assertFalse(t.hasUniformValues("id"));
        // Removing row 0 shifts the later rows up, which puts beta at row 0.
        t.removeRow(0);
        assertEquals(2, t.getRowCount());
        assertEquals("beta", t.getText(0, 2));
    }

    @Test
    public void textTableIsWrittenPaddedAndReadsBack() throws Exception {
        File f = tmp.newFile("table.txt");
        // newFile creates an empty file first, and the export writes over it.
        sample().exportTextTable(f.getPath());
        ArrayList<String> l = lines(f);
        // One header line plus one line per row gives 4.
        assertEquals(4, l.size());
        // column width: longest name, at least 11, plus 2
        assertEquals("id", l.get(0).substring(0, 13).trim());
        assertEquals("depth", l.get(0).substring(13, 26).trim());
        assertEquals("11", l.get(2).substring(0, 13).trim());
        assertEquals(3.0, Double.parseDouble(l.get(2).substring(13, 26).trim()), 1e-9);
        assertEquals("gamma", l.get(3).substring(26).trim());
    }

    // The CSV separator comes from the string table and is "": cells are written side by side.
    @Test
    public void csvExportsWriteEveryRowAndTheFilteredOnes() throws Exception {
        File all = tmp.newFile("all.csv");
        File some = tmp.newFile("some.csv");
        DataTable t = sample();
        t.exportCsv(all.getPath());
        // Only rows whose depth lies between 2.0 and 4.0 are written. 1.5 and 4.5 fall outside, so
        // the file holds the header and the beta row.
        t.exportFilteredCsv(some.getPath(), "depth", 2.0, 4.0);
        ArrayList<String> a = lines(all);
        // With an empty separator the header is the three column names run together.
        assertEquals("iddepthname", a.get(0));
        // Row 0 is written as id 10, depth 1.5 and name alpha, with no separators between the
        // cells.
        assertEquals("101.5alpha", a.get(1));
        assertEquals(4, a.size());
        ArrayList<String> s = lines(some);
        assertEquals(2, s.size());
        // The one kept row is id 11, depth 3.0, written as "3.0", and beta.
        assertEquals("113.0beta", s.get(1));
    }

    // XML element names are hidden (""): createElement("") fails, the save stops before any
    // file is written and says so, and a load of the missing file leaves the table emptied.
    @Test
    public void xmlSaveStopsAtHiddenElementNameAndLoadOfMissingFileEmptiesTable() throws Exception {
        // The path is only built here, not created, so the exists check below shows whether the
        // save wrote anything.
        File f = new File(tmp.getRoot(), "t.xml");
        DataTable t = sample();
        try {
            t.saveXml(f.getPath());
            fail("the failed save is reported");
        } catch (Exception expected) {
            // reported to the caller
        }
        // The failed save has left no file behind.
        assertFalse(f.exists());
        // Loading a nonexistent file does not throw, but it clears the columns and rows the table
        // held.
        t.loadXml(f.getPath());
        assertEquals(0, t.getColumnCount());
        assertEquals(0, t.getRowCount());
    }

    @Test
    public void mergeFromAddsColumnsByNameAndAppendsRows() throws Exception {
        DataTable a = sample();
        DataTable b = new ArrayTableData();
        // b has flag at index 0 (Bool) and depth at index 1 (Float).
        int flag = b.addColumn("flag", ColumnType.Bool);
        int depth = b.addColumn("depth", ColumnType.Float);
        b.setBoolean(b.appendRow(), flag, true);
        b.setFloat(0, depth, 7.25f);
        // mergeFrom returns the index of the first appended row, which is a's old row count of 3.
        // The flag column is new, making 4 columns, and depth is matched by name even though its
        // type differs.
        int start = a.mergeFrom(b);
        assertEquals(3, start);
        assertEquals(4, a.getRowCount());
        assertEquals(4, a.getColumnCount());
        assertTrue(a.getBoolean(3, a.getColumnIndex("flag")));
        // The float 7.25 is read back from a's Double depth column.
        assertEquals(7.25, a.getDouble(3, a.getColumnIndex("depth")), 1e-6);
    }

    // The x, y and id column names come from the string table: x and y are the column "",
    // the id column is the table's name.
    @Test
    public void nearestRowIsFoundThroughArrayTableData() throws Exception {
        DataTable t = new ArrayTableData();
        t.setName("P");
        // One column serves as both coordinates, so the three points lie at (0,0), (5,5) and
        // (10,10), with ids 100 to 102.
        int xy = t.addColumn("", ColumnType.Double);
        int id = t.addColumn("P", ColumnType.Int);
        double[] at = { 0, 5, 10 };
        for (int i = 0; i < 3; i++) {
            int row = t.appendRow();
            t.setDouble(row, xy, at[i]);
            t.setInt(row, id, 100 + i);
        }
        // For (6,6) the distance to (5,5) is about 1.41 and to (10,10) about 5.66, so row 1 and
        // its id 101 are picked.
        assertTrue(t.selectNearest(6.0, 6.0));
        assertEquals(1, t.nearestRow);
        assertEquals(101, t.nearestValue);
        assertTrue(t.selectionChanged);
        // findNearest records its result in selectedRow and selectedValue rather than the nearest
        // fields. (9,9) is closest to (10,10), which gives row 2 and id 102.
        assertTrue(t.findNearest(9.0, 9.0));
        assertEquals(2, t.selectedRow);
        assertEquals(102, t.selectedValue);
    }

    @Test
    public void tableFileWritesAndReadsBack() throws Exception {
        File f = new File(tmp.getRoot(), "t.bin");
        // The table name, row count, column types and cell values all go through the binary file;
        // depth in row 1 is 1.5 * 2 = 3.0.
        sample().writeFile(f.getPath());
        DataTable t = new ArrayTableData();
        t.readFile(f.getPath());
        assertTrue(t.isLoaded());
        assertEquals("wells", t.getName());
        assertEquals(3, t.getRowCount());
        assertEquals(ColumnType.Text, t.getColumnType(2));
        assertEquals(3.0, t.getDouble(1, 1), 1e-9);
    }

    @Test
    public void exportToAndImportFromDataSet() throws Exception {
        DataTable t = new ArrayTableData();
        t.setName("w");
        int id = t.addColumn("id", ColumnType.Int);
        int name = t.addColumn("name", ColumnType.Text);
        // Row 0 gets id 5 and row 1 gets id 6; only row 1 gets a name.
        t.setInt(t.appendRow(), id, 5);
        t.setInt(t.appendRow(), id, 6);
        t.setText(1, name, "six");
        DataSet ds = new DataSet();
        t.exportTo(ds);
        assertEquals(2, ds.getRecordCount());
        // Data-set columns are looked up by the pair (table name, column name), so the table name
        // "w" has to match on both sides.
        int off = ds.getSchema().getColumnIndex("w", "id");
        // Record 1 carries row 1's values.
        assertEquals(6, ds.getRecord(1).getField().getInt(off));
        assertEquals("six", ds.getRecord(1).getField().getString(ds.getSchema().getColumnIndex("w", "name")));
        // into a table with a row already and a column the data set lacks: appended after the row
        DataTable back = new ArrayTableData();
        back.setName("w");
        back.addColumn("extra", ColumnType.Int);
        back.addColumn("id", ColumnType.Int);
        back.addColumn("name", ColumnType.Text);
        // Row 0 holds 4 in the id column, index 1; the "extra" column at index 0 has no
        // counterpart in the data set.
        back.setInt(back.appendRow(), 1, 4);
        // The two records are appended after the existing row as rows 1 and 2, so record 1's
        // values land in row 2.
        back.importFrom(ds);
        assertEquals(3, back.getRowCount());
        assertEquals(4, back.getInt(0, 1));
        assertEquals(6, back.getInt(2, 1));
        assertEquals("six", back.getText(2, 2));
    }

    // ---------------------------------------------------------------- field files

    @Test
    public void booleanVectorAndTextListWriteAndReadTheirBinaryForm() throws Exception {
        File f = tmp.newFile("fields.bin");
        // Starts with 5 entries; the setInt below grows it.
        BooleanVector flags = new BooleanVector("flags", 5);
        flags.setBoolean(3, true);
        // Index 150 lies past the 5 entries, so the vector grows, and 1 reads back through getInt
        // as 1.
        flags.setInt(150, 1); // grows
        TextListField texts = new TextListField("texts");
        texts.setString(0, "one");
        // Index 1 is never set and reads back as "" after the round trip.
        texts.setString(2, "three");
        // Both fields go into one file one after the other. Each readFrom continues at the file
        // pointer, so they must be read in the same order.
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        flags.writeTo(out);
        texts.writeTo(out);
        out.close();

        BooleanVector flags2 = new BooleanVector();
        TextListField texts2 = new TextListField();
        RandomAccessFile in = new RandomAccessFile(f, "r");
        flags2.readFrom(in);
        texts2.readFrom(in);
        in.close();
        assertTrue(flags2.getBoolean(3));
        assertFalse(flags2.getBoolean(4));
        assertEquals(1, flags2.getInt(150));
        assertEquals("three", texts2.getString(2));
        assertEquals("", texts2.getString(1));
        // A copy keeps the Text type.
        assertEquals(ColumnType.Text, texts2.copy().getType());
        // a negative direction sorts descending, and the sort is a change
        texts2.prepare();
        // In descending order the items run "three", "one", then "".
        texts2.sortItems(-1);
        assertEquals("three", texts2.getString(0));
        assertEquals("", texts2.getString(2));
        assertTrue(texts2.modified);
        // Ascending order puts the empty string first.
        texts2.sortItems(1);
        assertEquals("", texts2.getString(0));
    }

    @Test(expected = Exception.class)
    public void booleanVectorRefusesAFileWithoutItsMarker() throws Exception {
        File f = tmp.newFile("bad.bin");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // These two ints are not the marker readFrom expects, so the read throws and satisfies the
        // expected exception.
        raf.writeInt(1);
        raf.writeInt(1000);
        raf.seek(0);
        new BooleanVector().readFrom(raf);
    }

    // ---------------------------------------------------------------- tile files

    @Test
    public void tileRendersItsMatricesWithinTheQuantisationStep() throws Exception {
        float[] in = { 1.0f, -2.5f, 0.3f, 4.0f, 0.01f, -0.7f };
        // Six inputs that render as two rows of three, as the tolerance below shows; the rendered
        // record's first field is 7 and its third is 3.
        QuantizedMatrix m = new QuantizedMatrix(7, 2, 3, -5f, 5f, 2, 3, in);
        File f = tmp.newFile("m.bin");
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        m.writeTo(out);
        out.seek(0);
        // This constructor reads back from position 0 what writeTo wrote.
        QuantizedMatrix back = new QuantizedMatrix(out);
        out.close();

        // The tile is built without a file and given the matrix directly, so render works on what
        // was read back.
        TileFile tile = new TileFile(null);
        tile.entries.add(back);
        DataSet ds = new DataSet();
        tile.render(ds);
        // The single matrix renders as one record, and the schema has three items.
        assertEquals(1, ds.getRecordCount());
        Record r = ds.getRecord(0);
        assertEquals(3, ds.getSchema().size());
        assertEquals(7, r.getField().getInt(ds.getSchema().getItem(0).index));
        assertEquals(3, r.getField().getInt(ds.getSchema().getItem(2).index));
        float[] values = new float[6];
        r.getSamples().read(values);
        for (int i = 0; i < 6; i++) {
            // The allowed error is the row's largest magnitude over 125. The first row's is 2.5,
            // giving 0.02, and the second row's is 4.0, giving 0.032.
            float rowMax = i < 3 ? 2.5f : 4.0f;
            assertEquals(in[i], values[i], rowMax / 125f);
        }
    }

    // The tile file mode comes from the string table and is no mode: reading stops there.
    @Test
    public void tileFileReadStopsAtItsFileMode() throws Exception {
        File f = tmp.newFile("tile.bin");
        // The constructor tries to read the file at once; it stops, leaving the tile unloaded with
        // no entries.
        TileFile tile = new TileFile(null, f.getPath(), false);
        assertFalse(tile.loaded);
        assertEquals(0, tile.entryCount);
    }

    // ---------------------------------------------------------------- index and record files

    @Test
    public void recordIndexBuildsAndLooksUpItsKeys() throws Exception {
        RecordIndex index = new RecordIndex();
        // Each entry maps three key values to a record number; the two appends differ only in the
        // first key.
        index.append(1, 10, 20, 30);
        index.append(2, 11, 20, 30);
        assertEquals(2, index.getCount());
        // The keys (11, 20, 30) resolve to record 2.
        assertEquals(2, index.resolveKey(11, 20, 30));
        // With hasSecondKey off, the third value no longer takes part: (12, 21, 5) finds the entry
        // stored with 99.
        index.hasSecondKey = false;
        index.append(3, 12, 21, 99);
        assertEquals(3, index.resolveKey(12, 21, 5));
        try {
            // (12, 21, 0) matches record 3 on the keys that count, so append throws.
            index.append(4, 12, 21, 0);
            fail("duplicate key accepted");
        } catch (Exception expected) {
        }
    }

    // The record index file mode is "UVQ", no mode: saving stops and writes nothing.
    @Test
    public void recordIndexSaveStopsAtItsFileMode() throws Exception {
        RecordIndex index = new RecordIndex();
        index.append(1, 10, 20, 30);
        File f = new File(tmp.getRoot(), "index.bin");
        // save returns without throwing and leaves no file at the path.
        index.save(f.getPath());
        assertFalse(f.exists());
    }

    /**
     * Builds a source with no-op corrections that carries only the id and value count
     * SimulationState checks.
     */
    static DebugFlags3 source(int id, int count) {
        DebugFlags3 s = new DebugFlags3() {
            public void correctOffsets() {
            }

            public void correctGains() {
            }
        };
        s.id = id;
        s.valueCount = count;
        return s;
    }

    @Test
    public void histogramDataSavesAndLoadsItsPackedVersion() throws Exception {
        // The second number is read back as originY.
        HistogramData h = new HistogramData(null, 3.5, -1.25);
        // size gives the length of the four parallel arrays.
        h.size = 2;
        h.indices = new int[] { 4, 9 };
        h.counts = new int[] { 1, 7 };
        h.weights = new float[] { 0.5f, 2f };
        h.ratios = new float[] { 0.25f, 0.75f };
        File f = tmp.newFile("hist.bin");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        h.save(raf);
        raf.seek(0);
        // This constructor reads back from position 0 what save wrote.
        HistogramData back = new HistogramData(null, raf);
        raf.close();
        assertEquals(-1.25, back.originY, 0);
        assertEquals(2, back.size);
        assertEquals(9, back.indices[1]);
        assertEquals(7, back.counts[1]);
        assertEquals(0.75f, back.ratios[1], 0);
    }

    @Test
    public void simulationStateSavesAndLoadsItsLatestVersion() throws Exception {
        // valueCount 3 matches the length of values.
        SimulationState s = new SimulationState(source(77, 3));
        s.width = 4;
        s.height = 5;
        s.time = 1.5;
        s.scale = 2.0;
        s.rate = 0.5;
        s.values = new float[] { 1f, 2f, 3f };
        File f = tmp.newFile("state.bin");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        s.save(raf);
        raf.seek(0);
        SimulationState back = new SimulationState(source(77, 3));
        back.load(raf);
        // Rewinds so the second load reads the same bytes.
        raf.seek(0);
        SimulationState other = new SimulationState(source(78, 3));
        try {
            // The saved state belongs to id 77, so loading it into a state for id 78 throws.
            other.load(raf);
            fail("state of another id accepted");
        } catch (Exception expected) {
        }
        raf.close();
        assertEquals(5, back.height);
        assertEquals(0.5, back.rate, 0);
        assertArrayEquals(new float[] { 1f, 2f, 3f }, back.values, 0);
    }

    @Test
    public void logFileHoldsItsLinesAndSavesThem() throws Exception {
        File f = new File(tmp.getRoot(), "log.txt");
        // The path does not exist yet; lines are held in memory until save writes them.
        LogFile log = new LogFile(f.getPath());
        log.addLine("first");
        // Only the end of the stamped line is checked, since the stamp prefix varies.
        log.addTimestamped("second");
        log.save();
        // A second LogFile on the same path reads the saved lines back.
        LogFile back = new LogFile(f.getPath());
        javax.swing.DefaultListModel<String> model = new javax.swing.DefaultListModel<String>();
        back.fillModel(model);
        assertEquals(2, model.size());
        assertEquals("first", model.get(0));
        assertTrue(model.get(1).endsWith("second"));
    }

    // ---------------------------------------------------------------- loaders

    // The id and value column names are hidden (""): both are the one column "", so the
    // loaded values land in the id column, matched by the ids read before.
    @Test
    public void dataLoaderLoadsFixedWidthValuesByRecordId() throws Exception {
        DataTable t = new ArrayTableData();
        // The ids 1001 and 1002 are placed in this column before the load.
        int col = t.addColumn("", ColumnType.Double);
        t.setDouble(t.appendRow(), col, 1001);
        t.setDouble(t.appendRow(), col, 1002);
        File f = tmp.newFile("values.txt");
        FileWriter w = new FileWriter(f);
        // Each line is a 12-character label, an 8-digit id, 5 blanks and a 10-wide value with 3
        // decimals, so 1002 is followed by "    12.500".
        w.write(String.format("%-12s%8d%-5s%10.3f%n", "REC", 1002, "", 12.5));
        // The zero-padded id 9999 matches no row and changes nothing.
        w.write(String.format("%-12s%08d%-5s%10.3f%n", "REC", 9999, "", 99.0));
        w.close();
        DataLoader.loadSeries(f.getPath(), t);
        assertEquals(1, t.getColumnCount());
        // Row 0's id 1001 has no line in the file, and the load leaves -9999.0 in its cell.
        assertEquals(-9999.0, t.getDouble(0, col), 0);
        // Row 1's id 1002 is overwritten with its loaded value, because id and value share the
        // column.
        assertEquals(12.5, t.getDouble(1, col), 1e-9);
    }

    // The marker of the first line format is hidden (""), so every line takes that branch and
    // the load stops; the effective values are derived from the points as they are.
    @Test
    public void pointTableLoadStopsAtHiddenMarkerAndDerivesEffectiveValues() throws Exception {
        File f = tmp.newFile("points.txt");
        FileWriter w = new FileWriter(f);
        w.write("100 2000\n200 2500\n");
        w.close();
        PointTableModel model = new PointTableModel();
        // The load reads no rows and leaves a message in status.
        model.loadFromFile(f.getPath());
        assertEquals(0, model.getRowCount());
        assertFalse(model.status.isEmpty());

        double[][] xy = { { 100, 2000 }, { 200, 2500 } };
        for (double[] p : xy) {
            // The points are added by hand so that computeEffective has input despite the stopped
            // load.
            DataPoint pt = new DataPoint(model);
            pt.x = p[0];
            pt.value = p[1];
            model.points.add(pt);
        }
        // computeEffective marks the model loaded and fills in effective for each point.
        model.computeEffective();
        assertTrue(model.loaded);
        // x is divided by 1000, giving 0.1 and 0.2: (0.2*2500^2 - 0.1*2000^2) / 0.1 = (1250000 -
        // 400000) / 0.1 = 8500000, whose root is about 2915.48.
        double expected = Math.sqrt((0.2 * 2500 * 2500 - 2000 * 2000 * 0.1) / 0.1);
        assertEquals(expected, model.points.get(1).effective, 1e-6);
        // Linear between (100, 2000) and (200, 2500): at 150 this is 2000 + 0.5 * 500 = 2250.
        assertEquals(2250.0, model.interpolateValue(150), 1e-9);
    }

    // ---------------------------------------------------------------- summaries

    @Test
    public void histogramCountsValuesIntoBins() {
        Histogram h = new Histogram(null);
        // 40 bins over 0 to 10, each 0.25 wide.
        h.reset(0, 10, 40);
        // 0.1 and 0.2 both fall in bin 0, 9.99 / 0.25 = 39.96 puts 9.99 in bin 39, and 11 lies
        // past the range and is not added to the last bin.
        h.add(0.1);
        h.add(0.2);
        h.add(9.99);
        h.add(11);
        // maxBin becomes the largest count, the 2 in bin 0.
        h.updateMaxBin();
        assertEquals(40, h.bins.length);
        assertEquals(2, h.bins[0]);
        assertEquals(1, h.bins[39]);
        assertEquals(2, h.maxBin);
    }

    @Test
    public void curveTableInterpolatesBetweenPoints() {
        // The count and the point arrays are set directly; only the first count points are used.
        CurveTable c = new CurveTable(null);
        c.count = 3;
        c.xValues[0] = 0;
        c.xValues[1] = 10;
        c.xValues[2] = 20;
        c.yValues[0] = 0;
        c.yValues[1] = 100;
        c.yValues[2] = 50;
        // 2.5 lies between (0,0) and (10,100), giving 25; 15 lies between (10,100) and (20,50),
        // giving 75; -1 lies before the first x and gives -9999.
        assertEquals(25.0, c.interpolate(2.5), 1e-9);
        assertEquals(75.0, c.interpolate(15), 1e-9);
        assertEquals(-9999.0, c.interpolate(-1), 0);
        // a shorter curve in the same arrays ends at its last point
        c.count = 2;
        // With count 2 the curve ends at x = 10, so 15 is out of range even though the arrays
        // still hold the third point.
        assertEquals(-9999.0, c.interpolate(15), 0);
    }

    @Test
    public void floatLookupTableFindsStoredKeysUpToItsCapacity() {
        FloatLookupTable t = new FloatLookupTable(1);
        // The capacity is raised before reset, which starts the table empty.
        t.capacity = 2;
        t.reset();
        t.add(5, 1.5f);
        t.add(6, 2.5f);
        // The third add goes beyond the capacity of 2, and find cannot locate key 7.
        t.add(7, 3.5f);
        // A successful find leaves the stored value in lastValue.
        assertTrue(t.find(6));
        assertEquals(2.5f, t.lastValue, 0);
        assertFalse(t.find(7));
    }

    // The section and column names read are hidden (""): every statistic is the index of the
    // column ("", ""), or -9999 when the schema lacks it.
    @Test
    public void columnStatsReadsColumnIndicesFromTheSchema() throws Exception {
        Dataset d = new Dataset();
        // This column is not the one loadStats looks for.
        d.getSchema().addColumn("x", "y", ColumnType.Int);
        ColumnStats stats = new ColumnStats();
        stats.loadStats(d);
        assertEquals(-9999, stats.total);
        d.getSchema().addColumn("", "", ColumnType.Int);
        // The matching column is added second, at index 1, and total, width and bottom all take
        // that index.
        stats.loadStats(d);
        assertEquals(1, stats.total);
        assertEquals(1, stats.width);
        assertEquals(1, stats.bottom);
        d.getSchema().addColumn("", Labels.primary(2), ColumnType.Int);
        // The third column, at index 2, fills sampleA[2]; sampleA[3] has no column and stays
        // -9999.
        stats.loadStats(d);
        assertEquals(2, stats.sampleA[2]);
        assertEquals(-9999, stats.sampleA[3]);
    }

    // The section and column names are hidden (""), so the key, row-id and target columns are
    // one header column: each trace gets a group row in the table.
    @Test
    public void tableAggregatorGroupsTracesIntoRows() throws Exception {
        Dataset d = new Dataset();
        int key = d.getSchema().addColumn("", "", ColumnType.Int);
        // Three traces all carry 0 in the key column.
        for (int i = 0; i < 3; i++) d.addTrace().getHeader().setInt(key, 0);
        DataTable table = new ArrayTableData();
        TableAggregator agg = new TableAggregator(table, false);
        agg.applyTo(d);
        // The three traces end up as a single row with a single column.
        assertEquals(1, table.getColumnCount());
        assertEquals(1, table.getRowCount());
    }

    // ---------------------------------------------------------------- sorting

    static Record record(int a, int b) throws Exception {
        // Field 0 holds a and field 1 holds b.
        Record r = new Record();
        r.getField().setInt(0, a);
        r.getField().setInt(1, b);
        return r;
    }

    @Test
    public void comparatorsSortRecordsByTheirColumns() throws Exception {
        ArrayList<Record> list = new ArrayList<Record>();
        list.add(record(2, 1));
        list.add(record(1, 9));
        list.add(record(2, 0));
        IntColumnPairComparator byPair = new IntColumnPairComparator();
        byPair.secondaryColumn = 1;
        // Records are ordered by column 0, with ties broken by column 1: (1,9), (2,0), (2,1).
        Collections.sort(list, byPair);
        assertEquals(9, list.get(0).getField().getInt(1));
        assertEquals(0, list.get(1).getField().getInt(1));
        LongColumnPairComparator byLong = new LongColumnPairComparator();
        // Sorting by column 1 gives (2,0), (2,1), (1,9).
        byLong.primaryColumn = 1;
        Collections.sort(list, byLong);
        assertEquals(0, list.get(0).getField().getInt(1));
        DoubleColumnComparator byDouble = new DoubleColumnComparator();
        // By default the sort uses column 0, so (1,9) comes first. Collections.sort is stable, so
        // the two records with 2 keep their order.
        Collections.sort(list, byDouble);
        assertEquals(1, list.get(0).getField().getInt(0));
    }

    @Test
    public void fixedColumnComparatorsSortByNameThenUnitAndByIndex() {
        FixedColumn a = new FixedColumn();
        a.name = "b";
        a.unit = "m";
        a.index = 3;
        FixedColumn b = new FixedColumn();
        b.name = "a";
        b.unit = "s";
        b.index = 1;
        FixedColumn c = new FixedColumn();
        c.name = "b";
        c.unit = "k";
        c.index = 2;
        ArrayList<FixedColumn> list = new ArrayList<FixedColumn>();
        list.add(a);
        list.add(b);
        list.add(c);
        // Ordered by name, then unit: b (a,s), then c (b,k), then a (b,m).
        Collections.sort(list, new EntryComparator());
        assertSame(b, list.get(0));
        assertSame(c, list.get(1));
        // Ordered by index: b at 1, c at 2, a at 3.
        Collections.sort(list, new ValueComparator());
        assertSame(a, list.get(2));
        assertSame(c, list.get(1));
    }

    @Test
    public void itemComparatorSortsItemsByKey() {
        ArrayList<Item> items = new ArrayList<Item>();
        for (double k : new double[] { 3, 1, 2 }) {
            Item it = new Item();
            it.sortKey = k;
            items.add(it);
        }
        // Ascending by sortKey: 1, 2, 3.
        Collections.sort(items, new ItemComparator());
        assertEquals(1.0, items.get(0).sortKey, 0);
        assertEquals(3.0, items.get(2).sortKey, 0);
    }

    // ---------------------------------------------------------------- editable tables

    @Test
    public void sceneTableModelEditsItsRows() {
        SceneTableModel model = new SceneTableModel();
        Config8 row = new Config8();
        row.name = "scene";
        model.rows.add(row);
        // Column 2 keeps "12". The -5 in column 5 and the non-numeric "x" in column 1 both read
        // back as "0". Column 0 is not editable, so "7" leaves the name unchanged.
        model.setValueAt("12", 0, 2);
        model.setValueAt("-5", 0, 5);
        model.setValueAt("x", 0, 1);
        model.setValueAt("7", 0, 0);
        assertEquals("12", model.getValueAt(0, 2));
        assertEquals("0", model.getValueAt(0, 5));
        assertEquals("0", model.getValueAt(0, 1));
        assertEquals("scene", model.getValueAt(0, 0));
        assertFalse(model.isCellEditable(0, 0));
    }

    @Test
    public void elementTableModelEditsLayerTypesAndFlags() {
        Dataset2 model = new Dataset2();
        // Two Refracting layers above one Base layer.
        model.add(new Item2(ItemType.Refracting, model));
        model.add(new Item2(ItemType.Refracting, model));
        model.add(new Item2(ItemType.Base, model));
        ElementTableModel table = new ElementTableModel(model);
        final int[] events = { 0 };
        // Counts the change events the model sends.
        table.addTableModelListener(e -> events[0]++);
        assertEquals(3, table.getRowCount());
        // The flag in column 2 is editable on a Refracting row but not on the Base row.
        assertTrue(table.isCellEditable(0, 2));
        assertFalse(table.isCellEditable(2, 2));
        table.setValueAt(Boolean.TRUE, 0, 2);
        assertEquals(Boolean.TRUE, table.getValueAt(0, 2));
        assertTrue(events[0] > 0);
        // below another refracting layer the primary flag can only be cleared
        table.setValueAt(Boolean.TRUE, 1, 2);
        assertEquals(Boolean.FALSE, table.getValueAt(1, 2));
        // Turning the Base row into Free makes its flag read TRUE.
        table.setValueAt(ItemType.Free, 2, 1);
        assertEquals(ItemType.Free, table.getValueAt(2, 1));
        assertEquals(Boolean.TRUE, table.getValueAt(2, 2));
        // a sorted table that listens stays in step with an added layer
        javax.swing.JTable view = new javax.swing.JTable(table);
        // The view sorts on column 0, so the model's events must keep its row mapping consistent.
        view.setAutoCreateRowSorter(true);
        view.getRowSorter().toggleSortOrder(0);
        final int[] later = { 0 };
        table.addTableModelListener(e -> later[0]++);
        // Adding one layer sends three events to the new listener, and the sorted view shows all 4
        // rows.
        model.add(new Item2(ItemType.Base, model));
        assertEquals(3, later[0]);
        assertEquals(4, view.getRowCount());
    }

    // The header and data file names are the base path plus hidden ("") suffixes, and the header
    // file mode is hidden too: with a valid map the index stops at opening its header file.
    @Test
    public void chunkIndexStopsAtItsHeaderFileMode() throws Exception {
        File f = tmp.newFile("chunks");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // Two 244-byte traces follow a 3600-byte header, and the map below reports 2 traces.
        raf.setLength(3600 + 2 * 244);
        // The two fields sit in the block that starts at offset 3200; writeShort writes them
        // big-endian.
        raf.seek(3200 + 20);
        raf.writeShort(1); // samples per trace
        raf.seek(3200 + 24);
        raf.writeShort(5); // IEEE float samples
        raf.close();
        BlockFile map = new BlockFile();
        map.open(f.getPath());
        assertTrue(map.isValid());
        assertEquals(2, map.getTraceCount());
        // The index is built on the same base path as the valid map.
        ChunkIndex index = new ChunkIndex(f.getPath());
        assertFalse(index.getLoaded());
        // With nothing loaded, no chunk is found.
        assertFalse(index.hasChunk(0, 0));
    }
}
