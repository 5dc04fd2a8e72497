/**
 * Single-method listener that receives each Event3 passed to onEvent.
 */
public interface Callback 
{
  public void onEvent(Event3 e);
}
