/**
 * Contract for an item that builds an Environment from a ViewModel, exposes its model and label,
 * accepts a ViewerFrame listener and takes format options.
 */
public interface DataSource3
{
    
    public Environment createView(ViewModel models);
    
    public ViewModel getModel();
    
    public void addListener(ViewerFrame controller);
    
    public String getLabel();
    
    void setOptions(String format, String[] exclusions);
}
