/*
 * Holds one Swing component placed in a SlotPanel at a grid origin. Span and index stay zero until
 * a caller sets them.
 */
import javax.swing.JComponent;

public class ComponentSlot
{
  public JComponent component;
  public int minX;
  public int minY;
  public int spanX;
  public int spanY;
  public int index;
  final SlotPanel owner;

  public ComponentSlot(SlotPanel owner, JComponent component, int x, int y)
  {
    int flag = StringComboBox.loopFlag; this.owner = owner; this.component = null; this.minX = 0; this.minY = 0;
    // Negative coordinates are clamped to zero, so x = -3 gives minX 0.
    this.minX = Math.max(x, 0);
    this.minY = Math.max(y, 0);
    this.component = component;
    if (AppContext4.flowCounter != 0) { ++flag; StringComboBox.loopFlag = flag; }
  }
}
