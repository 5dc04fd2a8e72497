// Helpers over datasets: header values of traces and the checks the tools run before using them.
public class DatasetSaver {

    public static boolean sameCode(int first, int second) {
        return first == second;
    }

    public static boolean sameValue(int first, int second) {
        return first == second;
    }

    // The trace's header value in the column is the given value.
    public static boolean hasValue(Trace trace, int column, int value) {
        // Compares with ==, so only an exact int match counts.
        return trace.getHeader().getInt(column) == value;
    }

    // Adds the Int column (kept within [min, max]) and gives every trace the value.
    public static void addAttribute(Dataset dataset, String section, String name, int min, int max, int value) {
        // addColumn returns the new column's index, which the setInt calls use. The value is
        // clamped once, so 150 with [0, 100] gives every trace 100.
        int column = dataset.getSchema().addColumn(section, name, ColumnType.Int);
        int clamped = Math.max(min, Math.min(max, value));
        for (int i = 0; i < dataset.getTraceCount(); i++) dataset.getTrace(i).getHeader().setInt(column, clamped);
    }

    // Gives every trace the value in each column of that name.
    public static void setValue(Dataset dataset, String name, float value) {
        RangeModel schema = dataset.getSchema();
        for (int c = 0; c < schema.size(); c++) {
            // Compares the name with each column's label, ignoring case, and writes through the
            // column's index, so every matching column is set.
            if (!schema.getItem(c).label.equalsIgnoreCase(name)) continue;
            for (int i = 0; i < dataset.getTraceCount(); i++) {
                dataset.getTrace(i).getHeader().setFloat(schema.getItem(c).index, value);
            }
        }
    }

    // A dataset the tools can use: it has traces and header columns.
    public static boolean validate(Dataset dataset) {
        // Needs at least one trace and one column; an empty dataset fails.
        return dataset.getTraceCount() > 0 && dataset.getSchema().size() > 0;
    }

    // Traces of the dataset that are active, and those that are not (alternative locations).
    public static int countPrimary(Dataset dataset) {
        int count = 0;
        for (int i = 0; i < dataset.getTraceCount(); i++) if (dataset.getTrace(i).isActive()) count++;
        return count;
    }

    public static int countAlt(Dataset dataset) {
        // The traces that are not active; together with countPrimary this adds up to
        // getTraceCount().
        return dataset.getTraceCount() - countPrimary(dataset);
    }

    // Brings the traces up to date with the schema after columns or samples were changed.
    public static void save(Dataset dataset) {
        dataset.prepare();
    }

    public static void refresh(Dataset dataset) {
        dataset.prepare();
    }

    // Marks as window hits the traces lying between two threshold hits at most window traces
    // apart; unless enabled, no trace is a window hit.
    public void apply(Dataset dataset, boolean enabled, double window) {
        // Cleared first, so marks from an earlier call never remain; when disabled, every trace
        // stays false.
        for (int i = 0; i < dataset.getTraceCount(); i++) dataset.getTrace(i).windowHit = false;
        if (!enabled) return;
        int last = -1;
        for (int i = 0; i < dataset.getTraceCount(); i++) {
            if (!dataset.getTrace(i).thresholdHit) continue;
            // The gap is counted in trace indices between consecutive threshold hits. Hits at 2
            // and 5 are 3 apart, so with window 3 traces 3 and 4 are marked, and with window 2
            // none are. The hits themselves are not marked here.
            if (last >= 0 && i - last <= window) {
                for (int k = last + 1; k < i; k++) dataset.getTrace(k).windowHit = true;
            }
            // Moves on at each hit, so every gap is measured from the previous hit only.
            last = i;
        }
    }
}
