/*
 * Builds groups and pages from the dataset given by setDataset or setSource, which both set the
 * same field. Each grouping walks the traces in order and files every trace index under an integer
 * key through add; the LinkedHashMap keeps groups in the order their key first appears, and items
 * is then replaced by them. Errors are logged, not thrown, which leaves items and pages unchanged
 * or partly built. addStep relies on items being fresh, so it calls groupByFields first.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

// Groups the traces of a dataset: by shot (the traces of one record, Trace.id), by bins of
// records, or by the value of one header column (section, name). The groups (GroupItem) are
// in items, in the order of their first trace. addStep splits the dataset into one page
// (CalculatorPage) per value of a header column.
public class Calculator2 {
    /**
     * Raw lists: items holds GroupItem objects and pages holds CalculatorPage objects.
     */
    public ArrayList items = new ArrayList();
    public ArrayList pages = new ArrayList();
    /**
     * Empty after shot or bin grouping; after field grouping it holds the header name.
     */
    public String title = "";
    protected Dataset dataset;

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public void setSource(Dataset dataset) {
        this.dataset = dataset;
    }

    public GroupItem getItem(int index) {
        return (GroupItem) items.get(index);
    }

    public void groupByShot() {
        try {
            title = "";
            LinkedHashMap<Integer, GroupItem> groups = new LinkedHashMap<Integer, GroupItem>();
            // A null dataset gives no groups.
            for (int i = 0; dataset != null && i < dataset.getTraceCount(); i++) {
                add(groups, dataset.getTrace(i).id, i);
            }
            items = new ArrayList(groups.values());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void groupByBin(int binSize) {
        try {
            title = "";
            LinkedHashMap<Integer, GroupItem> groups = new LinkedHashMap<Integer, GroupItem>();
            for (int i = 0; dataset != null && i < dataset.getTraceCount(); i++) {
                // floorDiv rounds down, so with binSize 5 the ids 0 to 4 share key 0, ids 5 to 9
                // share key 1 and id -1 gets key -1. A binSize of 0 throws, and the throw is
                // logged.
                add(groups, Math.floorDiv(dataset.getTrace(i).id, binSize), i);
            }
            items = new ArrayList(groups.values());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void groupByFields(String section, String name) {
        try {
            title = name;
            LinkedHashMap<Integer, GroupItem> groups = new LinkedHashMap<Integer, GroupItem>();
            // A null dataset or an unknown column gives -9999, which skips the loop and leaves
            // items empty.
            int column = dataset == null ? -9999 : dataset.getSchema().getColumnIndex(section, name);
            for (int i = 0; column >= 0 && i < dataset.getTraceCount(); i++) {
                // Header values are read as ints, so the key is the field's integer value.
                add(groups, dataset.getTrace(i).getHeader().getInt(column), i);
            }
            items = new ArrayList(groups.values());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void addStep(String section, String name) {
        try {
            groupByFields(section, name);
            pages = new ArrayList();
            for (Object item : items) {
                GroupItem group = (GroupItem) item;
                Dataset page = new Dataset();
                // copyTo carries over the dataset's other state; the trace list is then cleared so
                // that the page holds only this group's traces, in dataset order.
                dataset.copyTo(page);
                page.traces.clear();
                for (int index : group.traces) {
                    page.traces.add(dataset.getTrace(index));
                }
                // Each page is tagged with its group's key.
                pages.add(new CalculatorPage(group.key, page));
            }
        } catch (Exception ex) {
            // An exception here leaves pages with only the pages built so far.
            ErrorLogger.log(ex);
        }
    }

    protected void add(LinkedHashMap<Integer, GroupItem> groups, int key, int trace) {
        GroupItem group = groups.get(key);
        if (group == null) {
            group = new GroupItem(key);
            groups.put(key, group);
        }
        // The trace's index in the dataset is stored, not the trace itself.
        group.traces.add(trace);
    }
}
