/*
 * Groups Trace objects under one RangeModel schema of header columns. It also holds a style,
 * display labels and scale, a selection flag, and public fields that other tools fill in:
 * calibration column indices, layout results and a Projector. Traces come only from addTrace,
 * which appends an empty Trace and returns it for filling. copyTo clears the target, rebuilds its
 * schema column by column and then shares the same Trace objects with it.
 */
import java.util.ArrayList;

// A set of traces sharing one schema of header columns.
public class Dataset {

    protected RangeModel schema = new RangeModel();
    protected ArrayList<Trace> traces = new ArrayList<Trace>();
    protected SeriesStyle2 style = new SeriesStyle2();

    // Display labels: per slot, the (section, name) pairs of the label columns.
    protected String[][] labels = new String[4][];
    // Display scale of a column: (section, name) and its range.
    protected String scaleSection;
    protected String scaleName;
    protected double scaleMin;
    protected double scaleMax;
    protected boolean selected;

    // Per-source column indices (filled by the calibration model).
    public int[] lowerRefColumns;
    public int[] upperRefColumns;
    public int[] offsetColumns;
    public int[] averageColumns;
    public int[] scaleColumns;
    public int[] phaseColumns;
    public int[] amplitudeColumns;
    public int[] secondPhaseColumns;
    public int[] secondAmplitudeColumns;

    // Layout results (LayoutOptimizer).
    public boolean optimized;
    public double angle;
    public double length;
    public double centerX;
    public double centerY;

    // Direction the data is seen from (AngleEditorPanel).
    public Projector projector;

    public RangeModel getSchema() {
        return schema;
    }

    public SeriesStyle2 getStyle() {
        return style;
    }

    public int getTraceCount() {
        return traces.size();
    }

    public Trace getTrace(int index) {
        // The index must be from 0 to getTraceCount() - 1; ArrayList throws
        // IndexOutOfBoundsException otherwise.
        return traces.get(index);
    }

    public Trace addTrace() {
        Trace trace = new Trace();
        traces.add(trace);
        return trace;
    }

    // Removes the traces; the schema too unless keepSchema is set.
    public void reset(boolean keepSchema) {
        traces.clear();
        // With keepSchema the columns stay, so traces added next still fit the existing schema.
        if (!keepSchema) schema.reset();
    }

    // Called after columns were added; the trace headers grow as values are set.
    public void prepare() {
    }

    // Copies schema and traces (by reference) into the target.
    public void copyTo(Dataset target) {
        // Clears the target's traces and schema first, so the copy replaces its content rather
        // than merging into it.
        target.reset(false);
        for (int i = 0; i < schema.size(); i++) {
            ColumnInfo item = schema.getItem(i);
            // Columns are added in this dataset's order, so the target's schema lists them the
            // same way.
            target.schema.addColumn(item.name, item.label, item.type);
        }
        // The same Trace objects end up in both lists, so a header change made through one dataset
        // shows in the other.
        target.traces.addAll(traces);
    }

    public void setProjector(Projector projector) {
        this.projector = projector;
    }

    public void setSelection(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(int slot, String section, String name) {
        // labels has four slots, and a slot outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        // A slot holds two entries here and four in setLabels.
        labels[slot] = new String[] { section, name };
    }

    public void setLabels(int slot, String section1, String name1, String section2, String name2) {
        labels[slot] = new String[] { section1, name1, section2, name2 };
    }

    public void scale(String section, String name, double min, double max) {
        scaleSection = section;
        scaleName = name;
        scaleMin = min;
        scaleMax = max;
    }
}
