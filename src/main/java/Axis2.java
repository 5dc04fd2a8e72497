/**
 * Plain stand-in for the trace axis of a section view: it keeps the dataset it labels,
 * the spacing mode and the header field (section, name) the traces are spaced by.
 */
public class Axis2 {
    protected Dataset dataset;
    /**
     * Uniform spacing until setSpacing changes it.
     */
    protected SpacingMode spacing = SpacingMode.UniformSpacing;
    protected String headerSection;
    protected String headerName;

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public void setSpacing(SpacingMode spacing) {
        this.spacing = spacing;
    }

    /**
     * The two parts together name one header field, so they are always set together.
     */
    public void setHeaderFields(String section, String name) {
        this.headerSection = section;
        this.headerName = name;
    }

    /**
     * Same effect as setDataset.
     */
    public void update(Dataset dataset) {
        this.dataset = dataset;
    }
}
