/**
 * Holds a row, column and value range tied to an ItemListModel.
 */
public class Location
{
  public int row;
  public int column;
  public double minValue;
  public double maxValue;
  final ItemListModel owner;

  protected Location(ItemListModel owner)
  {
    this.owner = owner;
  }
}
