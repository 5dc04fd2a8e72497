//============================================================
// a grid of settings rows that filter the traces by one
// attribute; the attribute's group and name are kept in the
// preferences under the given keys
//============================================================
public class ParameterPanel2 extends GridBuilder
{
    // next free row
    protected int row = 0;

    protected ChangeListener2 listener;
    protected String attributeGroupKey;
    protected String attributeNameKey;

    /**
     * Passes the width and title text on to GridBuilder. Keeps the listener and the preference
     * keys for the attribute's group and name. A failure while storing them is logged, not thrown,
     * so the panel is still built.
     */
    public ParameterPanel2(String text, int width, MetadataWriter note, ChangeListener2 listener,
        String category, String section, String groupKey, String nameKey)
    {
        super(width, text);
        try
        {
            this.listener = listener;
            this.attributeGroupKey = groupKey;
            this.attributeNameKey = nameKey;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
