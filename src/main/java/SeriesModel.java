/**
 * A series the selection panel builds: the table of one category, the values chosen for it,
 * and how its points are drawn.
 */
public class SeriesModel {
    protected DataTable table;
    protected String firstValue;
    protected String secondValue;
    protected String thirdValue;
    /**
     * A new model is not an overlay and draws filled ovals of size 9 until these public fields are
     * changed.
     */
    public boolean overlay = false;
    public int markerSize = 9;
    public MarkerShape markerShape = MarkerShape.FilledOval;

    /**
     * The setters store their argument as given, with no check for null.
     */
    public void setTable(DataTable table) {
        this.table = table;
    }

    public void setFirstValue(String value) {
        this.firstValue = value;
    }

    public void setSecondValue(String value) {
        this.secondValue = value;
    }

    public void setThirdValue(String value) {
        this.thirdValue = value;
    }
}
