import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Issue 5: the task pipeline (TaskRegistry, Document2 worker, ProgressTracker, TaskThread)
// and the tasks, on files and tables the tests make.
public class PipelineTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // A progress listener that keeps what it is told.
    static class Recorder implements ProgressListener, Host
    {
        List<Double> progress = new ArrayList<Double>();

        @Override
        public void setProgress(double value)
        {
            progress.add(value);
        }

        @Override
        public void showMessage(String message)
        {
        }
    }

    static DataTable table(String[] names, ColumnType[] types, double[][] rows) throws Exception
    {
        return fill(new ArrayTableData(), names, types, rows);
    }

    static DataTable fill(DataTable table, String[] names, ColumnType[] types, double[][] rows) throws Exception
    {
        for (int c = 0; c < names.length; c++)
            table.addColumn(names[c], types[c]);
        for (double[] values : rows)
        {
            int row = table.appendRow();
            for (int c = 0; c < values.length; c++)
                table.setDouble(row, c, values[c]);
        }
        return table;
    }

    // The project's traces: one header column per key (the key section is a hidden "").
    // Opens the project "proj" in the folder, as the program does when it is named; it holds
    // the current table the tasks work on.
    static AppContext4 openProject(String folder)
    {
        AppContext4 app = AppContext4.getInstance();
        app.setPath(folder);
        app.setName("proj");
        return app;
    }

    static Dataset traces(String[] keys, int[][] values)
    {
        Dataset data = new Dataset();
        for (String key : keys)
            data.getSchema().addColumn("", key, ColumnType.Int);
        for (int[] row : values)
        {
            Trace trace = data.addTrace();
            for (int k = 0; k < row.length; k++)
                trace.getHeader().setInt(k, row[k]);
        }
        return data;
    }

    static int[][] readRecords(String path, int recordSize) throws Exception
    {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int[][] records = new int[bytes.length / recordSize][];
        for (int i = 0; i < records.length; i++)
            records[i] = new int[] { buffer.getInt(i * recordSize), buffer.getInt(i * recordSize + 4), buffer.getInt(i * recordSize + 8) };
        return records;
    }

    // ---------------------------------------------------------------- ExternalSorter

    // One key: the traces are sorted into the merged file. The job then stops at the
    // index, whose RandomAccessFile mode is a hidden "".
    @Test
    public void sorterSortsByOneKeyIntoMergedFile() throws Exception
    {
        AppContext4.getInstance().setPath(tmp.newFolder().getPath());
        AppContext4.getInstance().setTraces(traces(new String[] { "k" }, new int[][] { { 5 }, { 3 }, { 9 }, { 1 }, { 3 } }));
        ExternalSorter sorter = new ExternalSorter("k", null);

        assertFalse(sorter.matchFilter(new Recorder()));

        int[][] records = readRecords(sorter.mergedPath, sorter.recordSize);
        assertEquals(5, records.length);
        int[] keys = { 1, 3, 3, 5, 9 };
        int[] traceNumbers = { 3, 1, 4, 0, 2 };
        for (int i = 0; i < 5; i++)
        {
            assertEquals(keys[i], records[i][0]);
            assertEquals(traceNumbers[i], records[i][2]);
        }
    }

    @Test
    public void sorterSortsByTwoKeys() throws Exception
    {
        AppContext4.getInstance().setPath(tmp.newFolder().getPath());
        AppContext4.getInstance().setTraces(traces(new String[] { "a", "b" },
                new int[][] { { 2, 7 }, { 1, 9 }, { 2, 1 }, { 1, 3 } }));
        ExternalSorter sorter = new ExternalSorter("a", "b");

        sorter.matchFilter(new Recorder());

        int[][] records = readRecords(sorter.mergedPath, sorter.recordSize);
        int[][] expected = { { 1, 3 }, { 1, 9 }, { 2, 1 }, { 2, 7 } };
        assertEquals(4, records.length);
        for (int i = 0; i < 4; i++)
        {
            assertEquals(expected[i][0], records[i][0]);
            assertEquals(expected[i][1], records[i][1]);
        }
    }

    // More runs than one merge pass takes: every run goes into exactly one group merge,
    // then all group outputs into the merged file (mergeRuns empties the list it is given).
    @Test(timeout = 20000)
    public void sorterMergesEveryRunInGroups() throws Exception
    {
        final List<List<String>> merges = new ArrayList<List<String>>();
        ExternalSorter sorter = new ExternalSorter("k", null)
        {
            @Override
            public void mergeRuns(ArrayList<SortRun> sources, ProgressListener prg)
            {
                List<String> paths = new ArrayList<String>();
                for (SortRun run : sources)
                    paths.add(run.path);
                paths.add(outputRun.path);
                merges.add(paths);
                sources.clear();
            }
        };
        sorter.tempDir = tmp.newFolder().getPath() + File.separator;
        sorter.mergedPath = sorter.tempDir + "merged";
        sorter.recordSize = 42;
        sorter.buffer = ByteBuffer.allocate(42);
        sorter.chunks.add(new SampleBlock(1));
        int runs = 40;
        for (int i = 0; i < runs; i++)
            sorter.runFiles.add(new RunFile(sorter, "run", i, 1));

        sorter.mergeInGroups(new Recorder());

        List<String> merged = new ArrayList<String>();
        List<String> groupOutputs = new ArrayList<String>();
        for (List<String> call : merges.subList(0, merges.size() - 1))
        {
            merged.addAll(call.subList(0, call.size() - 1));
            groupOutputs.add(call.get(call.size() - 1));
        }
        assertEquals(runs, merged.size());
        for (RunFile run : sorter.runFiles)
            assertTrue(merged.contains(run.path));
        List<String> last = merges.get(merges.size() - 1);
        assertEquals(sorter.mergedPath, last.get(last.size() - 1));
        assertEquals(groupOutputs, last.subList(0, last.size() - 1));
    }

    // ---------------------------------------------------------------- table tasks

    // The output name comes from the task's settings (under a hidden "" key); the column
    // separator and the type suffixes of the headers are hidden "" too.
    @Test
    public void csvExportTaskWritesTableAsText() throws Exception
    {
        String dir = tmp.newFolder().getPath();
        fill(openProject(dir).getTable(), new String[] { "a", "b" }, new ColumnType[] { ColumnType.Int, ColumnType.Int },
                new double[][] { { 1, 2 }, { 3, 4 } });
        CsvExportTask task = new CsvExportTask();
        task.xml.put("", "out.csv");

        assertTrue(task.matchFilter(new Recorder()));

        List<String> lines = Files.readAllLines(new File(FileUtil.join(dir, "") + "out.csv").toPath());
        assertEquals("ab", lines.get(0));
        assertEquals("12", lines.get(1));
        assertEquals("34", lines.get(2));
    }

    // The file name of CsvExporter is a hidden "", so it writes to the folder itself,
    // which fails; the task now says so instead of reporting success.
    @Test
    public void csvExporterReportsFailedWrite() throws Exception
    {
        fill(openProject(tmp.newFolder().getPath()).getTable(), new String[] { "a" }, new ColumnType[] { ColumnType.Int }, new double[][] { { 1 } });
        CsvExporter task = new CsvExporter();

        assertFalse(task.matchFilter(new Recorder()));
        assertTrue(task.modified);
    }

    // All settings of the job share one hidden "" key, so the job file's path serves as each;
    // all record tags are a hidden "" too (so a line is every record type its length allows),
    // and all column names (so a table has one column). The job reads and runs its records; its
    // output folder is made of the hidden settings too (the job's path twice), so writing the
    // output fails and the job ends failed (the tables' XML element names are a hidden "" too).
    @Test
    public void gridProcessorParsesJobRecords() throws Exception
    {
        File job = tmp.newFile("job.txt");
        Files.write(job.toPath(), ",1,2,3,4.5,6\n,7,8,9,1.5,2\n,1\n".getBytes());
        GridProcessor processor = new GridProcessor();
        processor.xml.put("", job.getPath());

        assertFalse(processor.matchFilter(new Recorder()));

        assertEquals(2, processor.primaryTable.getRowCount());
        assertEquals(6, processor.primaryTable.getInt(0, 0));
        assertEquals(2, processor.primaryTable.getInt(1, 0));
        assertEquals(2, processor.segmentTable.getRowCount());
        assertEquals(2, processor.zoneTable.getRowCount());
        assertEquals(0, processor.secondaryTable.getRowCount());
        assertTrue(processor.modified);

        // a malformed number stops the job with the parse error
        Files.write(job.toPath(), ",1,2,x,4.5,6\n".getBytes());
        processor = new GridProcessor();
        processor.xml.put("", job.getPath());
        assertFalse(processor.matchFilter(new Recorder()));
        assertTrue(processor.caption, processor.caption.contains("\"x\""));
    }

    // The column's name is a hidden "".
    @Test
    public void zeroColumnTaskZeroesColumn() throws Exception
    {
        DataTable data = fill(openProject(tmp.newFolder().getPath()).getTable(), new String[] { "x", "" },
                new ColumnType[] { ColumnType.Float, ColumnType.Float }, new double[][] { { 1, 2 }, { 3, 4 }, { 5, 6 } });

        assertTrue(new ZeroColumnTask().matchFilter(new Recorder()));

        for (int row = 0; row < 3; row++)
        {
            assertEquals(0.0, data.getDouble(row, 1), 0.0);
            assertEquals(1 + 2 * row, data.getDouble(row, 0), 0.0);
        }
    }

    // The file name comes from the task's settings (under a hidden "" key). The type suffixes
    // of the headers are hidden "" too, so every title ends with each of them: every column
    // takes the last type tested (Int) and loses the suffix's two characters.
    @Test
    public void traceTableLoaderImportsTypedColumns() throws Exception
    {
        String dir = tmp.newFolder().getPath();
        AppContext4.getInstance().setPath(dir);
        Files.write(new File(FileUtil.join(dir, "") + "traces.csv").toPath(), "id_i,dt_f\n1,2.5\n3,\n".getBytes());
        TraceTableLoader loader = new TraceTableLoader();
        loader.xml.put("", "traces.csv");

        assertTrue(loader.matchFilter(new Recorder()));

        DataTable part = new ArrayTableData();
        part.readFile(FileUtil.join(dir, "_0"));
        assertEquals(2, part.getColumnCount());
        assertEquals("id", part.getColumnName(0));
        assertEquals("dt", part.getColumnName(1));
        assertEquals(ColumnType.Int, part.getColumnType(1));
        assertEquals(2, part.getRowCount());
        assertEquals(3, part.getInt(1, 0));
        assertEquals(2, part.getInt(0, 1));
        assertEquals(0, part.getInt(1, 1));
    }

    // The new grid column is made and set to -9999; every line of the file is then
    // skipped, as the comment test is startsWith("") with a hidden "".
    @Test
    public void chartFileLoaderAddsGridColumn() throws Exception
    {
        File file = tmp.newFile("chart.txt");
        Files.write(file.toPath(), "x,1,2\nx,5\n".getBytes());
        AppContext4 app = openProject(tmp.newFolder().getPath());
        fill(app.getTable(), new String[] { "" }, new ColumnType[] { ColumnType.Int }, new double[][] { { 1 } });
        DataTable grid = fill(app.getGridTable(), new String[] { "cell" }, new ColumnType[] { ColumnType.Int }, new double[][] { { 1 }, { 2 } });
        ChartFileLoader loader = new ChartFileLoader();
        loader.filePath = file.getPath();

        assertTrue(loader.matchFilter(new Recorder()));

        assertEquals(2, grid.getColumnCount());
        assertEquals(ColumnType.Float, grid.getColumnType(1));
        assertEquals(-9999.0, grid.getDouble(0, 1), 0.0);
        assertEquals(-9999.0, grid.getDouble(1, 1), 0.0);
    }

    // 20 rows stored in two parts, taken 8 at a time: 8, 8, then 4.
    @Test
    public void optimizerWorksThroughProblemInBatches() throws Exception
    {
        double[][] rows = new double[20][];
        for (int i = 0; i < 20; i++)
            rows[i] = new double[] { i };
        ProblemSpec problem = new ProblemSpec(tmp.newFolder().getPath(), "rows", null, 8);
        problem.write(table(new String[] { "id" }, new ColumnType[] { ColumnType.Int }, java.util.Arrays.copyOfRange(rows, 0, 12)));
        problem.write(table(new String[] { "id" }, new ColumnType[] { ColumnType.Int }, java.util.Arrays.copyOfRange(rows, 12, 20)));
        problem.close(null);
        Optimizer optimizer = new Optimizer(problem);
        optimizer.reset();

        int[] batches = { 8, 8, 4 };
        double last = optimizer.progress();
        int next = 0;
        for (int batch : batches)
        {
            assertTrue(optimizer.step(true, false));
            assertEquals(batch, optimizer.getCandidate().getRecordCount());
            // the second batch takes its rows from both parts, in order
            for (int k = 0; k < batch; k++)
                assertEquals(next++, optimizer.getCandidate().getRecord(k).getField().getInt(0));
            assertTrue(optimizer.progress() > last);
            last = optimizer.progress();
        }
        assertFalse(optimizer.step(true, false));
    }

    // ---------------------------------------------------------------- Cell steps

    // Traces of a line: sources and receivers (x, y), traces (source row, receiver row, value).
    // Trace 0 is 20 long, traces 1 and 2 have no length, trace 3 has no receiver.
    static Cell traces(Cell step, DataTable traces) throws Exception
    {
        step.table = traces;
        step.sourceTable = table(new String[] { "x", "y" }, new ColumnType[] { ColumnType.Double, ColumnType.Double },
                new double[][] { { 0, 0 }, { 10, 0 } });
        step.receiverTable = table(new String[] { "x", "y" }, new ColumnType[] { ColumnType.Double, ColumnType.Double },
                new double[][] { { 20, 0 }, { 0, 0 }, { 10, 0 } });
        step.sourceColumn = 0;
        step.receiverColumn = 1;
        step.sourceXColumn = step.receiverXColumn = 0;
        step.sourceYColumn = step.receiverYColumn = 1;
        return step;
    }

    static DataTable traceTable(double... values) throws Exception
    {
        return table(new String[] { "s", "r", "value" }, new ColumnType[] { ColumnType.Int, ColumnType.Int, ColumnType.Float },
                new double[][] { { 0, 0, values[0] }, { 0, 1, values[1] }, { 1, 2, values[2] }, { 0, 99, values[3] } });
    }

    Grid grid(int columns) throws Exception
    {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("rows=1\ncolumns=" + columns + "\ncellWidth=10\ncellHeight=10\n").getBytes());
        return new Grid(file.getPath());
    }

    // Counts the traces of lengths 0 to 15 in the grid cell of their midpoint;
    // a trace without its receiver has no weight and is left out.
    @Test
    public void hitCounterCountsTracesInRange() throws Exception
    {
        Grid grid = grid(3);
        Recorder host = new Recorder();
        Cell step = traces(new HitCounter(null, 0, 15, true, grid), traceTable(0, 0, 0, 0));

        step.start(AppContext4.getInstance(), host);

        assertEquals(1.0f, grid.getCounts()[0][0], 0.0f);
        assertEquals(1.0f, grid.getCounts()[0][1], 0.0f);
        assertEquals(0.0f, grid.getCounts()[0][2], 0.0f);
        assertEquals(100.0, host.progress.get(host.progress.size() - 1), 0.0);
    }

    // Removes (sets to -9999) the value of a trace whose source/receiver pair is not checked,
    // or whose value is further than the tolerance from its pair's reference value.
    @Test
    public void checkedFilterRemovesUncheckedAndDistantTraces() throws Exception
    {
        DataTable traces = traceTable(6, 7, 50, 8);
        CheckedFilter step = (CheckedFilter) traces(new CheckedFilter(traces, "value"), traces);
        step.tracker.pairs = table(new String[] { "s", "r", "enabled", "marked", "reference" },
                new ColumnType[] { ColumnType.Int, ColumnType.Int, ColumnType.Int, ColumnType.Int, ColumnType.Float },
                new double[][] { { 0, 0, 1, 0, 5 }, { 1, 2, 1, 0, 100 } });
        step.tracker.tolerance = 2;
        step.checkDistance = true;
        step.removeWhenFlagged = true;

        step.start(AppContext4.getInstance(), new Recorder());

        int value = traces.getColumnIndex("value");
        assertEquals(6.0f, traces.getFloat(0, value), 0.0f);
        for (int row = 1; row < 4; row++)
        {
            assertEquals(-9999.0f, traces.getFloat(row, value), 0.0f);
        }
        assertEquals(3, step.removedCount);
    }

    // Grids the traces' values (those no longer than the limit and not negative) and
    // writes the gridded value at every source and receiver.
    @Test
    public void gridInterpolationLayerGridsTraceValues() throws Exception
    {
        Recorder host = new Recorder();
        DataTable traces = traceTable(100, 7, 7, -1);
        GridInterpolationLayer step = new GridInterpolationLayer(traces, "value", "gridded", 15, 0, grid(3));
        traces(step, traces);

        step.start(AppContext4.getInstance(), host);
        step.updateValues();

        for (DataTable table : new DataTable[] { step.sourceTable, step.receiverTable })
        {
            int column = table.getColumnIndex("gridded");
            for (int row = 0; row < table.getRowCount(); row++)
                assertEquals(7.0, table.getDouble(row, column), 1e-6);
        }
        assertEquals(4, host.progress.size());
    }

    // The selected traces are put in bins by their length: 0..10 and 20..30.
    @Test
    public void profileSemblanceBinsSelectedTraces() throws Exception
    {
        Recorder host = new Recorder();
        ProfileSemblance step = new ProfileSemblance(null);
        traces(step, traceTable(0, 0, 0, 0));
        ArrayList<Integer> selection = AppContext4.getInstance().getSelectionStore().getSelection();
        selection.clear();
        selection.addAll(java.util.Arrays.asList(0, 1, 2, 3));

        step.computeProfile(host, 10);

        assertEquals(3, step.bins.size());
        assertEquals(3, step.bins.get(0).count);
        assertEquals(0, step.bins.get(1).count);
        assertEquals(1, step.bins.get(2).count);
        assertEquals(0L, step.bins.get(2).ids[0]);
        assertEquals(1L, step.bins.get(0).ids[0]);
        assertEquals(100.0, host.progress.get(host.progress.size() - 1), 0.0);
    }

    // A trace takes the value its grid cell keeps for the trace's offset, if there is one.
    @Test
    public void gridCellUpdaterSetsValuesFromPointGrid() throws Exception
    {
        FloatTable cell = new FloatTable();
        cell.keysX = new int[] { 2 };
        cell.keysY = new int[] { 0 };
        cell.values = new float[] { 5.5f };
        cell.size = 1;
        Grid4<FloatTable> grid = new Grid4<FloatTable>();
        grid.put(cell, 1, 0);
        DataTable traces = traceTable(1, 2, 3, 4);
        Recorder host = new Recorder();
        Cell step = traces(new GridCellUpdater(host, 0.1, traces, grid, "value"), traces);

        step.start(AppContext4.getInstance(), host);

        assertEquals(5.5, traces.getDouble(0, 2), 1e-6);
        assertEquals(2.0, traces.getDouble(1, 2), 0.0);
        assertEquals(3.0, traces.getDouble(2, 2), 0.0);
        assertEquals(100.0, host.progress.get(3), 0.0);
    }

    // One line per trace; the line's text is a hidden "" format.
    @Test
    public void reportWriterWritesLinePerTrace() throws Exception
    {
        File file = tmp.newFile();
        java.io.BufferedWriter out = new java.io.BufferedWriter(new java.io.FileWriter(file));
        Recorder host = new Recorder();
        DataTable traces = traceTable(1, 2, 3, 4);
        Cell step = traces(new ReportWriter(host, traces, out, "value", true, true, false), traces);

        step.start(AppContext4.getInstance(), host);
        out.close();

        assertEquals(4, Files.readAllLines(file.toPath()).size());
        assertEquals(100.0, host.progress.get(3), 0.0);
    }

    // ---------------------------------------------------------------- running tasks

    static class Stage extends PipelineStage
    {
        boolean result;
        int runs;

        Stage(boolean result)
        {
            this.result = result;
        }

        @Override
        public boolean matchFilter(ProgressListener listener)
        {
            runs++;
            listener.setProgress(50);
            return result;
        }
    }

    // The worker of ProgressDialog runs the registry's tasks in order, marks them,
    // and runs none after a failed one.
    @Test(timeout = 20000)
    public void workerRunsRegistryTasks() throws Exception
    {
        TaskRegistry registry = new TaskRegistry();
        Stage first = new Stage(true);
        Stage failing = new Stage(false);
        Stage after = new Stage(true);
        registry.addTask(first);
        registry.addTask(failing);
        registry.addTask(after);
        Document2 worker = new Document2();
        worker.load(registry);

        worker.begin();
        worker.join();

        assertTrue(worker.isFinished());
        assertEquals(Status.Done, first.status);
        assertEquals(Status.Failed, failing.status);
        assertEquals(Status.Pending, after.status);
        assertEquals(0, after.runs);
        assertEquals("Failed", worker.getModel().getValueAt(1, worker.typeColumn));
        assertEquals(50.0, worker.getProgressTracker().takeProgress(), 0.0);
    }

    // ProgressDialog builds its worker and PageProgressPanel, then stops where it adds the
    // panel under a hidden "" BorderLayout constraint: the worker never starts.
    @Test(timeout = 20000)
    public void progressDialogStopsAtHiddenLayoutConstraint() throws Exception
    {
        TaskRegistry registry = new TaskRegistry();
        Stage stage = new Stage(true);
        registry.addTask(stage);

        ProgressDialog dialog = new ProgressDialog(registry);
        Thread.sleep(1500);

        assertFalse(dialog.worker.isAlive());
        assertEquals(0, stage.runs);
        dialog.dispose();
    }

    static class Listener implements RegistryListener
    {
        TaskRegistry told;

        @Override
        public void onRegistryChanged(TaskRegistry registry)
        {
            told = registry;
        }
    }

    @Test
    public void registryTellsListeners()
    {
        TaskRegistry registry = new TaskRegistry();
        Listener listener = new Listener();
        registry.addListener(listener);

        registry.notifyListeners();

        assertTrue(listener.told == registry);
    }

    @Test
    public void trackerKeepsChannelsAndClampsProgress()
    {
        ProgressTracker tracker = new ProgressTracker();
        tracker.setInfo("info");
        tracker.setError("error");

        assertTrue(tracker.hasMessage(2));
        assertEquals("info", tracker.takeMessage(2));
        assertFalse(tracker.hasMessage(2));
        assertEquals("error", tracker.takeMessage(3));

        tracker.setProgress(140);
        assertTrue(tracker.hasProgressChanged());
        assertEquals(100.0, tracker.takeProgress(), 0.0);
        assertFalse(tracker.hasProgressChanged());
        tracker.setProgress(-5);
        assertEquals(0.0, tracker.takeProgress(), 0.0);
    }

    @Test(timeout = 20000)
    public void taskThreadReportsException() throws Exception
    {
        File log = tmp.newFile("errors.log");
        ErrorLogger.getInstance().configure(log.getPath());
        try
        {
            TaskThread thread = new TaskThread(null, new Task()
            {
                @Override
                public void execute() throws Exception
                {
                    throw new Exception("task failed here");
                }
            });
            thread.start();
            thread.join();
        }
        finally
        {
            ErrorLogger.getInstance().configure(null);
        }

        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("task failed here"));
    }
}
