/**
 * Callback that receives an item together with its new name.
 */
public interface ItemNameListener
{
    void nameChanged(NamedItem item, String name);
}
