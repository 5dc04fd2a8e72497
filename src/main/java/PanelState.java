/**
 * Groups the state of a BasicPickWidget_MultiplePanel: three datasets, two item lists (the second
 * built with true), input and mouse helpers, and -9999 as the no-data value. The store and handler
 * fields are not set here and start null.
 */
public class PanelState
{
  public int noData;
  public Dataset tableA;
  public Dataset tableB;
  public Dataset tableC;
  public ItemListModel itemsA;
  public ItemListModel itemsB;
  public InputEventState lookup;
  public MousePressListener queueA;
  public MousePressListener queueB;
  public MouseTracker sorter;
  public Config7 store;
  public FrameBuilder handler;
  final BasicPickWidget_MultiplePanel panel;

  protected PanelState(BasicPickWidget_MultiplePanel panel)
  {
      boolean flag = Settings.flowFlag; this.panel = panel; this.noData = -9999;

    this.tableA = new Dataset();
    this.tableB = new Dataset();
    this.tableC = new Dataset();
    this.itemsA = new ItemListModel();
    this.itemsB = new ItemListModel(true);
    this.lookup = new InputEventState();
    this.queueA = new MousePressListener(1);
    this.sorter = new MouseTracker();
    this.queueB = new MousePressListener(2);
    if (flag) { int count = AppContext4.flowCounter; count++; AppContext4.flowCounter = count; }
  }
}
