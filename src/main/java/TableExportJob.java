/**
 * Task that writes the current table to a text file, with the velocity thresholds and the
 * baseline and floor levels it was set up with kept in its settings.
 */
public class TableExportJob extends PipelineStage {
    public double lowThreshold;
    public double midThreshold;
    public double highThreshold;
    public double baseline;
    public double floor;
    public String outputPath;
    public boolean scoreEnabled;

    @Override
    public boolean matchFilter(ProgressListener listener) {
        try {
            // The settings go into xml before the export, so they are recorded even when the
            // export then fails.
            xml.put("lowThreshold", lowThreshold);
            xml.put("midThreshold", midThreshold);
            xml.put("highThreshold", highThreshold);
            xml.put("baseline", baseline);
            xml.put("floor", floor);
            xml.put("scoreEnabled", scoreEnabled);
            // The table comes from the shared AppContext4 when the task runs, not from this task.
            DataTable table = AppContext4.getInstance().getTable();
            table.exportTextTable(outputPath);
            // Progress jumps straight to 100 after the single export call.
            listener.setProgress(100.0);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // On failure the exception message becomes the caption, false is returned and progress
            // is never set.
            caption = ex.getMessage();
            return false;
        }
        return true;
    }
}
