/*
 * An opaque label that shows one of four flag icons for its FlagState. It starts at None with no
 * icon.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel
{
  protected FlagState flag;

  public FlagLabel()
  {
    super();
    this.flag = FlagState.None;
    boolean toggle = Config7.toggle;
    setOpaque(true);
    if (AppContext4.flowCounter != 0) Config7.toggle = (toggle ? false : true);
  }

  public void setFlag(FlagState flag)
  {
    try
    {
      // Setting the current state again does nothing. None or any other unlisted state leaves the
      // previous icon in place.
      if (flag == this.flag)
      {
        return;
      }
      this.flag = flag;

      if (this.flag == FlagState.RedFlag)
      {
        setIcon(Icons.getRedFlag());
        return;
      }
      if (this.flag == FlagState.GreenFlag)
      {
        setIcon(Icons.getGreenFlag());
        return;
      }
      if (this.flag == FlagState.YellowFlag)
      {
        setIcon(Icons.getYellowFlag());
        // Only the yellow flag repaints at once, synchronously over the label's full size.
        paintImmediately(0, 0, getSize().width, getSize().height);
        return;
      }
      if (this.flag != FlagState.BlueFlag)
      {
        return;
      }
      setIcon(Icons.getBlueFlag());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
