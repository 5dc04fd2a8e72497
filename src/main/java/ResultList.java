/*
 * Scans every trace of the AppContext4 dataset, groups the traces by id in first-seen order and
 * counts each group in a ResultRow.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The results the selection panel steps through: the records of the project's traces, in the
 * order of their first trace. When enabled, only active traces are counted.
 */
public class ResultList {
    public ArrayList<ResultRow> rows = new ArrayList<ResultRow>();
    public boolean enabled = false;

    // Lists up to count records.
    public void load(ProgressListener listener, int count) {
        rows.clear();
        Dataset traces = AppContext4.getInstance().getTraces();
        LinkedHashMap<Integer, ResultRow> found = new LinkedHashMap<Integer, ResultRow>();
        int total = traces.getTraceCount();
        for (int i = 0; i < total; i++) {
            Trace trace = traces.getTrace(i);
            if (enabled && !trace.active) continue;
            ResultRow row = found.get(trace.id);
            if (row == null) {
                // The limit applies only to new ids: once count ids are found, later traces of
                // those ids are still counted; e.g. count 2 over ids 7,3,7,9,3 gives 7 with 2 and
                // 3 with 2.
                if (found.size() >= count) continue;
                row = new ResultRow(trace.id);
                found.put(trace.id, row);
            }
            row.traceCount++;
            // Progress is reported every 10000 traces starting at 0, so it never reaches 100, and
            // a trace skipped above misses its report.
            if (i % 10000 == 0) listener.setProgress(100.0 * i / total);
        }
        rows.addAll(found.values());
    }
}
