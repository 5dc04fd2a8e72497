/**
 * One result of the selection panel: a record of the project's traces and its trace count.
 */
public class ResultRow {
    public int sourceId;
    /**
     * Starts at 0 and is raised by ResultList once for each matching trace.
     */
    public int traceCount;

    public ResultRow(int sourceId) {
        this.sourceId = sourceId;
    }
}
