/**
 * Wraps an Item2 for display. toString always returns empty text.
 */
public class ModelWrapper
{
  Item2 model;

  public ModelWrapper(Item2 model)
  {
    this.model = model;
  }

  public Item2 getModel() {
    return this.model; }

  @Override
  public String toString()
  {
    return ""; }
}
