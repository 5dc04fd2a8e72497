/*
 * A form panel that loads a list of results for a numeric id typed in a text field, shows them in
 * a single-selection table, and loads the selected row's source into a Dataset. Clicking run calls
 * reload, which fills the table model and selects the first row. Selection changes, and the
 * prev/next buttons when shown, lead to applySelection, which resets the target, loads it through
 * AppContext4 and notifies the ChangeNotifier. ignoreEvents suppresses the selection listener
 * while the code moves the selection itself. Silent mode only notifies listeners without loading.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionPanel2 extends FormPanel implements ActionListener, ListSelectionListener, ProgressListener
{
  protected ResultTableModel tableModel;
  protected TableScrollPane table;
  protected JTextField nameField;
  protected JCheckBox enabledBox;
  protected JButton runButton;
  protected JProgressBar progressBar;
  protected JButton nextButton;
  protected JButton prevButton;
  protected Dataset selectionTarget;
  protected ChangeNotifier callbackHandler;
  /**
   * True while the code changes the selection itself. It starts true, so no selection event is
   * handled before the first reload.
   */
  protected boolean ignoreEvents;
  /**
   * When true, selection changes only notify listeners, and refreshSelection does nothing.
   */
  protected boolean silent;
  private static final String[] strings;

  // Decode the string table
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 103;
            break;
          case 1:
            key = 55;
            break;
          case 2:
            key = 74;
            break;
          case 3:
            key = 85;
            break;
          default:
            key = 3;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }

  public Dataset getSelectionTarget() {
    return this.selectionTarget; }

  public ChangeNotifier getCallbackHandler() {
    return this.callbackHandler; }

  public SelectionPanel2(boolean selectVisible, boolean silent)
  {
    super(Orientation.Vertical, 0, null);
    this.tableModel = new ResultTableModel(this);
    this.nameField = new JTextField(SelectionPanel2.strings[9]);
    this.enabledBox = new JCheckBox(SelectionPanel2.strings[4]);
    this.runButton = new JButton(SelectionPanel2.strings[8]);
    this.progressBar = new JProgressBar();
    this.nextButton = new JButton(SelectionPanel2.strings[11]);
    this.prevButton = new JButton(SelectionPanel2.strings[6]);
    this.ignoreEvents = true;
    this.silent = false;
    this.table = new TableScrollPane();
    this.selectionTarget = new Dataset();
    this.callbackHandler = new ChangeNotifier();
    try
    {
      this.silent = silent;

      GridBuilder g_output = addGrid(0, SelectionPanel2.strings[7], 0);
      int r = 0;
      g_output.addRow(r++, new JLabel(SelectionPanel2.strings[5]), this.nameField);

      g_output.addRow(r++, this.enabledBox, new JLabel(SelectionPanel2.strings[3]));

      g_output.addRow(r++, this.runButton, this.progressBar);
      // setProgress casts its value to int, so 37.8 shows as 37 out of 100.
      this.progressBar.setMaximum(100);

      // The navigation grid and its button listeners exist only when selectVisible is true.
      // Otherwise prev and next are built but never shown.
      if (selectVisible)
      {
        GridBuilder g_nav = addGrid(0, SelectionPanel2.strings[10], 0);
        r = 0;
        g_nav.addRow(r++, this.prevButton, this.nextButton);

        this.nextButton.addActionListener(this);
        this.prevButton.addActionListener(this);
      }

      this.runButton.addActionListener(this);

      // Mode 0 is single selection, so getSelectedRow names the only selected row.
      this.table.getTable().setSelectionMode(0);
      this.table.getTable().getSelectionModel().addListSelectionListener(this);

      this.table.getTable().setModel(this.tableModel);

      addComponent(this.table, 10);

      LayoutUtil.applyLayout(this, -2, null, true);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    try
    {
      if (this.ignoreEvents) return;
      if (e.getSource() != this.table.getTable().getSelectionModel()) { return; }

      if (!this.ignoreEvents)
      {
        // In silent mode listeners are told without loading, and a later refreshSelection returns
        // at once.
        if (this.silent)
        {
          this.callbackHandler.notifyListeners(this, null);
          if (!Settings.flowFlag) return;
        }
        refreshSelection();
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void refreshSelection()
  {
    try
    {
      if (this.silent)
      {
        return;
      }
      applySelection(this.selectionTarget, true);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void applySelection(Dataset selectBean, boolean doNotify)
  {
    try
    {
      // The target is reset before the bounds check. No selection (-1) or an out-of-range row
      // therefore leaves it empty and sends no notification.
      int i = this.table.getTable().getSelectedRow();
      int n = this.tableModel.results.rows.size();
      selectBean.reset(false);
      if ((i < 0) || (i >= n)) return;

      ResultRow ri = this.tableModel.results.rows.get(i);
      AppContext4 c = AppContext4.getInstance();
      c.load(selectBean, ri.sourceId, true);
      selectBean.setLabels(0, SelectionPanel2.strings[1], SelectionPanel2.strings[2], SelectionPanel2.strings[1], SelectionPanel2.strings[0]);
      if (doNotify)
      {
        this.callbackHandler.notifyListeners(this, null);
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void setProgress(double p)
  {
    try
    {
      this.progressBar.setValue((int)p);
      // Repaints a fixed 600 by 30 region synchronously, so the bar updates even while the caller
      // keeps the event thread busy.
      this.progressBar.paintImmediately(0, 0, 600, 30);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void setInfo(String status)
  {
  }

  public void reload()
  {
    try
    {
      this.ignoreEvents = true;

      int id = FieldParser.parseInt(this.nameField, 50, 10, 1000);
      // The checkbox and id field are read afresh on each run.
      this.tableModel.results.enabled = this.enabledBox.isSelected();
      // Passes this panel as the progress listener. Events stay ignored until loading and row
      // selection finish.
      this.tableModel.results.load(this, id);
      this.progressBar.setValue(0);
      this.tableModel.fireTableStructureChanged();

      this.progressBar.setValue(0);

      this.tableModel.fireTableStructureChanged();
      // With no result rows this call throws and the catch logs it. ignoreEvents then stays true,
      // so the selection listener keeps ignoring events.
      this.table.getTable().setRowSelectionInterval(0, 0);
      this.ignoreEvents = false;
      // The selection was set while events were ignored, so the first row is loaded explicitly
      // here.
      refreshSelection();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void selectNext(boolean doNotify)
  {
    try
    {
      int n = this.tableModel.results.rows.size();
      if (n < 1) return;
      int i = this.table.getTable().getSelectedRow();
      // With no row selected (-1) and n = 3, the check fails and row 0 is selected. On the last
      // row, nothing moves.
      if (i >= n - 1) { return;
      }
      // Guarded so the listener does not also load. doNotify alone decides whether
      // refreshSelection runs.
      this.ignoreEvents = true;
      this.table.getTable().setRowSelectionInterval(i + 1, i + 1);
      this.ignoreEvents = false;
      if (doNotify) refreshSelection();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void selectPrevious(boolean doNotify)
  {
    try
    {
      int n = this.tableModel.results.rows.size();
      if (n < 1) return;
      int i = this.table.getTable().getSelectedRow();
      // With no selection (-1) or on row 0, nothing moves.
      if (i < 1) { return;
      }
      this.ignoreEvents = true;
      this.table.getTable().setRowSelectionInterval(i - 1, i - 1);
      this.ignoreEvents = false;
      if (doNotify) refreshSelection();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Each button routes to one action, and events from other sources are ignored.
      if (e.getSource() == this.runButton)
      {
        reload();
        return;
      }if (e.getSource() == this.prevButton)
      {
        selectPrevious(true);
        return;
      }if (e.getSource() != this.nextButton) return;
      selectNext(true);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
}
