// A step run over the traces of a table. Each row of the table is a trace; its source
// and receiver are rows of the source and receiver tables (the row numbers are read from
// the trace's sourceColumn and receiverColumn), whose x/y columns give their positions;
// unless set, they are the tables of the project.
// start() calls prepare(), then process() for every trace with the trace's values set,
// then finish(); the progress goes to the Host.
public abstract class Cell
{
    public static int abortFlag = 0;

    protected Host host;
    protected AppContext4 context;

    // The traces walked, and the current one.
    protected DataTable table;
    protected int row;
    protected int sourceColumn = -1;
    protected int receiverColumn = -1;

    // The sources and receivers, with the columns of their positions.
    protected DataTable sourceTable;
    protected int sourceXColumn = -1;
    protected int sourceYColumn = -1;
    protected DataTable receiverTable;
    protected int receiverXColumn = -1;
    protected int receiverYColumn = -1;

    // The checked pairs that a filter step compares the current trace with.
    protected PairTracker tracker = new PairTracker();

    // The current trace: source and receiver rows and positions, the midpoint between
    // them, the offset from source to receiver and its length; incomplete (and of weight 0, else 1) when the source or receiver
    // is not in its table, failed when a position could not be read.
    protected int sourceRow;
    protected int receiverRow;
    protected double x1;
    protected double y1;
    protected double x2;
    protected double y2;
    protected double x;
    protected double y;
    protected double offsetX;
    protected double offsetY;
    protected double distance;
    protected boolean incomplete;
    protected float weight;
    protected boolean failed;

    public void prepare() throws Exception
    {
    }

    public abstract void process() throws Exception;

    public void finish() throws Exception
    {
    }

    public void start(AppContext4 context, Host host) throws Exception
    {
        try
        {
            this.context = context;
            prepare();
            scan(null, host);
            finish();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    // Calls process() for the traces in the rows given (all rows when null). The tables
    // not set are those of the project.
    public void scan(java.util.ArrayList<Integer> rows, Host host) throws Exception
    {
        AppContext4 project = AppContext4.getInstance();
        this.host = host;
        if (table == null)
            table = project.getTable();
        if (sourceTable == null)
            sourceTable = project.getSourceTable();
        if (receiverTable == null)
            receiverTable = project.getReceiverTable();
        int count = rows == null ? table.getRowCount() : rows.size();
        for (int i = 0; i < count; i++)
        {
            row = rows == null ? i : rows.get(i);
            readTrace();
            process();
            host.setProgress(100.0 * (i + 1) / count);
            if (abortFlag != 0)
                break;
        }
    }

    protected void readTrace()
    {
        incomplete = false;
        failed = false;
        x1 = y1 = x2 = y2 = 0;
        try
        {
            sourceRow = sourceColumn < 0 ? -1 : table.getInt(row, sourceColumn);
            receiverRow = receiverColumn < 0 ? -1 : table.getInt(row, receiverColumn);
            incomplete = sourceTable == null || receiverTable == null
                    || sourceRow < 0 || sourceRow >= sourceTable.getRowCount()
                    || receiverRow < 0 || receiverRow >= receiverTable.getRowCount();
            if (!incomplete)
            {
                x1 = sourceTable.getDouble(sourceRow, sourceXColumn);
                y1 = sourceTable.getDouble(sourceRow, sourceYColumn);
                x2 = receiverTable.getDouble(receiverRow, receiverXColumn);
                y2 = receiverTable.getDouble(receiverRow, receiverYColumn);
            }
        }
        catch (Exception ex)
        {
            failed = true;
        }
        weight = incomplete ? 0.0f : 1.0f;
        x = 0.5 * (x1 + x2);
        y = 0.5 * (y1 + y2);
        offsetX = x2 - x1;
        offsetY = y2 - y1;
        distance = Math.hypot(offsetX, offsetY);
    }
}
