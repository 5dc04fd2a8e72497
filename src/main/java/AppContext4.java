// The open project and the program's shared state. Its process(DataSet, ...), preprocess and
// postprocess hooks are plain stand-ins for the processing engine, which is not in this tree: they leave the data as it is.
public class AppContext4
{
    /**
     * These counters and flags are static and shared by all code, independent of the instance
     * returned by getInstance().
     */
    public static int flowCounter;
    public static int counter;
    public static int stateCounter;
    public static int tracking;
    public static int stateFlag;
    public static int state;
    public static int pending;
    public static int flag;
    public static int debugLevel;
    public static int counterFlag;
    public static int checkFlag;

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static final AppContext4 instance = new AppContext4();

    protected String name;
    /**
     * Projects live in sub-folders of this path, which defaults to the working directory;
     * getDataPath joins it with the project name.
     */
    protected String path = System.getProperty("user.dir");
    protected ChoiceKind choice = ChoiceKind.Ask;
    protected ComputeMode computeMode = ComputeMode.Automatic;
    protected double reserve = 5000.0;
    protected DataSource4 dataSource = new DataSource4();
    public boolean optionEnabled = false;
    protected String gridFile;
    protected Grid grid;
    protected WaterNetworkModel model;
    protected Calibrator calibrator;
    protected TableScrollPane dataTable;
    /**
     * highRange, polarityEnabled, largeMarkers and extended have getters but no setters in this
     * class, so they stay false unless code in the same package sets them directly.
     */
    protected boolean highRange = false;
    protected DataTable sourceTable;
    protected DataTable receiverTable;
    protected boolean polarityEnabled = false;
    protected int sampleCount = 0;
    /**
     * No method here changes it or sampleCount, so they keep these initial values unless code in
     * the same package assigns them.
     */
    protected double replacementVelocity = 2000.0;
    /**
     * Named values filled by putValue and putDefault; hasValue consults only values, never
     * defaults.
     */
    protected java.util.HashMap<String, Double> values = new java.util.HashMap<String, Double>();
    protected java.util.HashMap<String, Double> defaults = new java.util.HashMap<String, Double>();

    public static AppContext4 getInstance()
    {
        return instance;
    }

    protected Camera camera = new Camera();
    protected Tracker tracker = new Tracker();

    // How the traces are taken in turn (the source module's scan mode).
    public Tracker getTracker()
    {
        return this.tracker;
    }
    protected DataTable primaryTable;
    protected DataTable secondaryTable;
    protected boolean largeMarkers = false;
    protected LogFile log;
    protected boolean extended = false;
    protected ChangeNotifier changeManager = new ChangeNotifier();

    public Camera getCamera()
    {
        return this.camera;
    }

    public DataTable getPrimaryTable()
    {
        return this.primaryTable;
    }

    public DataTable getSecondaryTable()
    {
        return this.secondaryTable;
    }

    // The project's report log, kept beside the project's data.
    public LogFile getLog()
    {
        // Created lazily and dropped by setName, so after a project switch the next call opens the
        // new project's log; for example, path base and name p1 give base/p1.log with '/'
        // separators.
        if (this.log == null)
        {
            this.log = new LogFile(getDataPath() + ".log");
        }
        return this.log;
    }

    // Whether maps draw their markers large (BubbleLayer).
    public boolean useLargeMarkers()
    {
        return this.largeMarkers;
    }

    public boolean isExtended()
    {
        return this.extended;
    }

    public ChangeNotifier getChangeManager()
    {
        return this.changeManager;
    }

    // the main window's histogram and region maps, and the dataset last sent to its table view
    protected Chart2 histogramView = new Chart2();
    protected Chart2 regionView = new Chart2();
    protected Dataset shownDataset;

    public Chart2 getHistogramView()
    {
        return this.histogramView;
    }

    public Chart2 getRegionView()
    {
        return this.regionView;
    }

    // Plain stand-in: the main window's table view is not in the tree; keeps the dataset only.
    public void showDataset(Dataset dataset, boolean select, boolean show)
    {
        // The select and show flags are not used.
        this.shownDataset = dataset;
    }

    protected TaskRegistry taskRegistry = new TaskRegistry();
    protected DataTable table;

    // The registry of the task run last by submit().
    public TaskRegistry getTaskRegistry()
    {
        return this.taskRegistry;
    }

    // Runs a task in a ProgressDialog.
    public void submit(PipelineStage task)
    {
        // The registry is cleared first so it holds only this task; the dialog is given the
        // registry, not the task itself.
        this.taskRegistry.clearTasks();
        this.taskRegistry.addTask(task);
        new ProgressDialog(this.taskRegistry);
    }

    // The current table of the project, the one the table tasks work on.
    public DataTable getTable()
    {
        return this.table;
    }

    protected DataTable gridTable;

    // The table of the project's grid cells.
    public DataTable getGridTable()
    {
        return this.gridTable;
    }

    // Puts the project's traces of the given id into the target, with their schema;
    // unless appending, the target is emptied first.
    public void load(Dataset target, int id, boolean append)
    {
        if (!append)
        {
            target.reset(false);
        }
        // The schema columns are added one by one in project order before any traces.
        RangeModel schema = this.traces.getSchema();
        for (int i = 0; i < schema.size(); i++)
        {
            ColumnInfo item = schema.getItem(i);
            target.getSchema().addColumn(item.name, item.label, item.type);
        }
        for (int i = 0; i < this.traces.getTraceCount(); i++)
        {
            // Matching compares each trace's id field over every project trace, so the target gets
            // all traces with that id in project order, or none and only the schema.
            if (this.traces.getTrace(i).id == id)
            {
                target.traces.add(this.traces.getTrace(i));
            }
        }
    }

    // Stand-in for the processing engine, which is not part of the tree: it would
    // process the batch of records (primary or secondary) as the Optimizer hands them on.
    public void process(DataSet batch, boolean primary, boolean vdb)
    {
    }

    // Stand-ins for the trace processing engine, which is not part of the tree: they would
    // apply the project's processing to the traces before and after they are shown.
    public void preprocess(Dataset data, boolean first, boolean second)
    {
    }

    public void postprocess(Dataset data)
    {
    }

    // Lets go of the current table while its files are being rewritten.
    public void suspendTables()
    {
        this.table = null;
    }

    /**
     * Replaced wholesale by setTraces; load, loadBlock, the bin reads and put all scan this one
     * dataset.
     */
    protected Dataset traces = new Dataset();

    // The traces of the project.
    public Dataset getTraces()
    {
        return this.traces;
    }

    public void setTraces(Dataset traces)
    {
        this.traces = traces;
    }

    // The header schemas of the project's traces.
    public java.util.ArrayList<RangeModel> getSchemas()
    {
        java.util.ArrayList<RangeModel> schemas = new java.util.ArrayList<RangeModel>();
        // A new list on each call, always holding exactly one schema.
        schemas.add(this.traces.getSchema());
        return schemas;
    }

    // Fills the block with up to count traces from the first one on (by reference),
    // with the header schema too when withSchema is set.
    public void loadBlock(Dataset block, int first, int count, boolean withSchema)
    {
        block.reset(false);
        if (withSchema)
        {
            RangeModel schema = this.traces.getSchema();
            for (int i = 0; i < schema.size(); i++)
            {
                ColumnInfo item = schema.getItem(i);
                block.getSchema().addColumn(item.name, item.label, item.type);
            }
        }
        // The upper bound is clipped to the trace count; with 10 traces, first 8 and count 5 add
        // traces 8 and 9, and a non-positive count adds nothing.
        for (int i = first; i < Math.min(first + count, this.traces.getTraceCount()); i++)
        {
            block.traces.add(this.traces.getTrace(i));
        }
    }

    public String getName()
    {
        return this.name;
    }

    // Opens the project of the name, in its folder (getDataPath()): new, empty tables for the
    // program's loaders and dialogs to fill, the grid file's path, the model and the calibrator.
    // They replace those of the project opened before.
    public void setName(String name)
    {
        // The log is dropped before the null check; with a null name the old tables, grid file and
        // model stay in place and only the name and log are cleared.
        this.name = name;
        this.log = null;
        if (name == null)
        {
            return;
        }
        try
        {
            this.primaryTable = newTable("primary");
            this.secondaryTable = newTable("secondary");
            this.sourceTable = newTable("sources");
            this.receiverTable = newTable("receivers");
            this.table = newTable("table");
            this.gridTable = newTable("grid");
            this.gridFile = FileUtil.join(getDataPath(), "grid.properties");
            // Cleared so that getGrid reads the new project's grid file on its next call.
            this.grid = null;
            this.model = new WaterNetworkModel();
            // Nulled before construction, so if the Calibrator constructor throws, the old
            // project's calibrator does not stay; the exception is logged, and the tables and
            // model already set above remain.
            this.calibrator = null;
            this.calibrator = new Calibrator(name, this);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected DataTable newTable(String name)
    {
        // Each table is a new ArrayTableData named after its role.
        DataTable table = new ArrayTableData();
        table.setName(name);
        return table;
    }

    public String getPath()
    {
        return this.path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    // A project is open once it has a name.
    public boolean isReady()
    {
        return this.name != null;
    }

    public String getDataPath()
    {
        // Joined with the platform separator; with no project open the name is null and the path
        // ends in "null".
        return this.path + java.io.File.separator + this.name;
    }

    // Header columns of the traces' bin numbers (AcquisitionTask); the second one is set
    // when the traces are binned in two directions, -1 when not.
    protected int binColumn = -1;
    protected int secondBinColumn = -1;
    protected boolean cacheEnabled = false;

    // Whether loaded blocks may be kept for the next read.
    public void setCacheEnabled(boolean cacheEnabled)
    {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isDoubleBin()
    {
        return this.secondBinColumn >= 0;
    }

    // Puts the traces of the bin, from the first trace on, into the target; unless appending,
    // the target is emptied first.
    public void readSingleBin(Dataset target, int bin, int first, boolean append)
    {
        // Integer.MIN_VALUE as the second bin turns off the second test, so a single-bin read is
        // the same scan comparing only binColumn.
        readDoubleBin(target, bin, Integer.MIN_VALUE, first, append);
    }

    // As readSingleBin, for the traces of the bin pair (a second bin of Integer.MIN_VALUE matches any).
    public void readDoubleBin(Dataset target, int bin, int secondBin, int first, boolean append)
    {
        if (!append)
        {
            target.reset(false);
        }
        // A negative first is raised to 0, and every trace from there on is tested, so the target
        // gets the matching traces in project order.
        for (int i = Math.max(0, first); i < this.traces.getTraceCount(); i++)
        {
            Trace trace = this.traces.getTrace(i);
            if (trace.getHeader().getInt(this.binColumn) != bin)
            {
                continue;
            }
            if (secondBin != Integer.MIN_VALUE && trace.getHeader().getInt(this.secondBinColumn) != secondBin)
            {
                continue;
            }
            target.traces.add(trace);
        }
    }

    // Sets the header value (section, name) of the loaded traces with the id.
    public void put(String section, String name, int id, double value)
    {
        // An unknown (section, name) pair gives a negative index and the call does nothing;
        // otherwise every trace with the id gets the value, and traces with other ids are
        // untouched.
        int column = this.traces.getSchema().getColumnIndex(section, name);
        if (column < 0)
        {
            return;
        }
        for (int i = 0; i < this.traces.getTraceCount(); i++)
        {
            if (this.traces.getTrace(i).id == id)
            {
                this.traces.getTrace(i).getHeader().setDouble(column, value);
            }
        }
    }

    protected HeatmapLayoutManager2 layoutManager = new HeatmapLayoutManager2();

    // The layout of the map's heat map (LayoutOptimizer).
    public HeatmapLayoutManager2 getLayoutManager()
    {
        return this.layoutManager;
    }

    public DataSource4 getDataSource()
    {
        return this.dataSource;
    }

    public ChoiceKind currentState()
    {
        return this.choice;
    }

    public void setChoice(ChoiceKind choice)
    {
        this.choice = choice;
    }

    public ComputeMode getComputeMode()
    {
        return this.computeMode;
    }

    public void setComputeMode(ComputeMode computeMode)
    {
        this.computeMode = computeMode;
    }

    public double getReserve()
    {
        return this.reserve;
    }

    public void setReserve(double reserve)
    {
        this.reserve = reserve;
    }

    // The project grid, read from the grid file.
    public Grid getGrid()
    {
        // Read from gridFile on first use and cached until setName clears it; createGrid always
        // builds a fresh grid and does not touch this cache.
        if (this.grid == null)
        {
            this.grid = new Grid(this.gridFile);
        }
        return this.grid;
    }

    // A new empty grid with the project grid's geometry.
    public Grid createGrid()
    {
        return new Grid(this.gridFile);
    }

    public WaterNetworkModel getModel()
    {
        return this.model;
    }

    // The main window's view of the data table.
    public TableScrollPane getDataTable()
    {
        // Created on first use and kept across projects, because setName does not reset it.
        if (this.dataTable == null)
        {
            this.dataTable = new TableScrollPane();
        }
        return this.dataTable;
    }

    // The source and receiver geometry tables.
    public DataTable getSourceTable()
    {
        return this.sourceTable;
    }

    public DataTable getReceiverTable()
    {
        return this.receiverTable;
    }

    // Velocity (m/s) that replaces the weathered layer in static corrections.
    public double getReplacementVelocity()
    {
        return this.replacementVelocity;
    }

    // Samples per trace of the project's data.
    public int getSampleCount()
    {
        return this.sampleCount;
    }

    // Prepares a dataset's traces for use: their positions from the geometry.
    public void process(Dataset dataset, boolean primary, boolean secondary)
    {
        // Only the correction runs; the primary and secondary flags are not used here.
        TraceUtils.applyCorrection(dataset);
    }

    public boolean isPolarityEnabled()
    {
        return this.polarityEnabled;
    }

    public Calibrator getCalibrator()
    {
        return this.calibrator;
    }

    public boolean isHighRange()
    {
        return this.highRange;
    }

    public void putValue(String key, double value)
    {
        // A later put under the same key replaces the earlier value.
        this.values.put(key, value);
    }

    public boolean hasValue(String key)
    {
        return this.values.containsKey(key);
    }

    public void putDefault(String key, double value)
    {
        this.defaults.put(key, value);
    }

    // Repaints the open windows after their data changed.
    public void refresh()
    {
        // Window.getWindows lists every window this application created, so all of them are asked
        // to repaint, not only the one whose data changed.
        for (java.awt.Window window : java.awt.Window.getWindows())
        {
            window.repaint();
        }
    }

    protected HistoryStore historyStore = new HistoryStore();

    // The named versions of the project.
    public HistoryStore getHistoryStore()
    {
        return this.historyStore;
    }

    protected ColumnIndex firstIndex = new ColumnIndex();
    protected ColumnIndex secondIndex = new ColumnIndex();

    // The rows of the primary table by record id.
    public ColumnIndex firstIndex()
    {
        return this.firstIndex;
    }

    // The rows of the secondary table by record id.
    public ColumnIndex secondIndex()
    {
        return this.secondIndex;
    }

    protected SelectionStore selectionStore = new SelectionStore();

    // The saved selections of the project.
    public SelectionStore getSelectionStore()
    {
        return this.selectionStore;
    }

    protected Project project;

    // The velocity functions of the open project, if any.
    public Project getProject()
    {
        return this.project;
    }

    protected SurveyGeometry survey = new SurveyGeometry();

    // The stations of the project's survey.
    public SurveyGeometry getSurvey()
    {
        return this.survey;
    }

    // True once the survey has its station table.
    public boolean hasSurveyTable()
    {
        // Counts stations, so a survey whose table has no rows counts as having none.
        return this.survey.getStationCount() > 0;
    }

    protected ColumnIndex sourceIndex = new ColumnIndex();
    protected ColumnIndex receiverIndex = new ColumnIndex();

    // The rows of the source table by station key.
    public ColumnIndex getSourceIndex()
    {
        return this.sourceIndex;
    }

    // The rows of the receiver table by station key.
    public ColumnIndex getReceiverIndex()
    {
        return this.receiverIndex;
    }

    protected java.util.ArrayList<Calculator> layeredModels = new java.util.ArrayList<Calculator>();
    protected java.util.ArrayList<EikonalModel> eikonalModels = new java.util.ArrayList<EikonalModel>();
    protected java.util.ArrayList<FwiModel> fwiModels = new java.util.ArrayList<FwiModel>();

    public void addLayeredModel(Calculator model)
    {
        // Models are only appended; nothing in this class removes them or checks for duplicates.
        this.layeredModels.add(model);
    }

    public void addEikonalModel(EikonalModel model)
    {
        this.eikonalModels.add(model);
    }

    public void addFwiModel(FwiModel model)
    {
        this.fwiModels.add(model);
    }

    // The folders of the project's velocity grids and models, each ending with a separator.
    public String getVelocityGridFolder()
    {
        // With path base and project p1 this gives base/p1/velocity_grids/ under '/' separators;
        // the trailing separator lets callers append a file name directly.
        return getDataPath() + java.io.File.separator + "velocity_grids" + java.io.File.separator;
    }

    public String getLayeredModelFolder()
    {
        return getDataPath() + java.io.File.separator + "layered_models" + java.io.File.separator;
    }

    public String getEikonalModelFolder()
    {
        return getDataPath() + java.io.File.separator + "eikonal_models" + java.io.File.separator;
    }

    public String getFwiModelFolder()
    {
        return getDataPath() + java.io.File.separator + "fwi_models" + java.io.File.separator;
    }

    // The names of the velocity grids: the folders in the velocity grid folder.
    public java.util.ArrayList<String> getVelocityGridNames()
    {
        return FileUtil.listFiles(getVelocityGridFolder(), true, false);
    }

    protected Config4 projectPolygon = new Config4();
    /**
     * Set by markModified and never cleared in this class.
     */
    protected boolean modified = false;

    // The outline of the project area.
    public Config4 getProjectPolygon()
    {
        return this.projectPolygon;
    }

    // The project has changes not saved yet.
    public void markModified()
    {
        this.modified = true;
    }

    protected MovingObject target = new MovingObject();

    // The moving object the map follows.
    public MovingObject getTarget()
    {
        return this.target;
    }

    // Stand-in: the views check the program's state before they read data (SeismicSplitPane);
    // no state in this tree stops them, so the check passes.
    public static void checkState()
    {
    }
}
