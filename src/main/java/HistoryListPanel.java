/*
 * Panel showing the names held by the shared HistoryStore in a combo box, with a refresh button
 * and a new-entry button. It registers as a reporter on the store and reloads the list whenever a
 * version is added. Selection changes in the combo box, and entries created from the new button,
 * are passed on to the ChangeListener2 given at construction through its own ChangeNotifier, with
 * this panel as the source. The new button asks for a name, rejects empty or invalid input with an
 * error dialog, creates the entry and selects it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class HistoryListPanel extends FormPanel implements ActionListener, ItemListener, ChangeListener2, Reporter
{
    /**
     * Store taken from the application context; this panel adds itself as a reporter so that it
     * receives version events.
     */
    protected HistoryStore history;
    protected StringComboBox list;
    protected JButton refreshButton;
    protected JButton newButton;
    /**
     * Notifies the listener passed to the constructor; it is registered before the first reload.
     */
    protected ChangeNotifier broadcaster;

    public HistoryListPanel(ChangeListener2 changeListener2)
    {
        super(Orientation.Horizontal, 3, strings[0]);
        this.list = new StringComboBox();
        this.broadcaster = new ChangeNotifier();
        try
        {
            this.broadcaster.addListener(changeListener2);
            this.history = AppContext4.getInstance().getHistoryStore();
            this.history.addReporter(this);
            addComponent(this.list, 100);
            this.list.getChangeNotifier().addListener(this);
            this.refreshButton = ButtonFactory.addIconButton(this, IconType.Refresh, this);
            this.newButton = ButtonFactory.addIconButton(this, IconType.FileNew, this);
            // Fills the combo box with the store's current names.
            reload();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Required by ItemListener; selection changes arrive through handleValueChange instead.
     */
    @Override
    public void itemStateChanged(ItemEvent itemEvent)
    {
    }

    @Override
    public void report(String string, VersionEvent record)
    {
        try
        {
            // Only VersionAdded causes a reload; all other events are ignored.
            if (record != VersionEvent.VersionAdded)
            {
                return;
            }
            reload();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public String getSelection()
    {
        try
        {
            return this.list.getValue();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // Returns null when reading the selection fails, so callers must allow for null.
            return null;
        }
    }

    public void reload()
    {
        ArrayList names;
        try
        {
            names = this.history.getNames();
            // Replaces the combo box items with the names the store reports.
            this.list.setItems(names);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void handleValueChange(Object source, Object args)
    {
        try
        {
            // Only changes that come from the combo box are passed on; the listener receives this
            // panel as the source and null arguments.
            if (source == this.list)
            {
                this.broadcaster.notifyListeners(this, null);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        String s, t;
        try
        {
            if (actionEvent.getSource() == this.refreshButton)
            {
                reload();
            }
            else if (actionEvent.getSource() == this.newButton)
            {
                // A message type of -1 is JOptionPane.PLAIN_MESSAGE; the dialog returns null when
                // the user cancels, which ends the action quietly.
                s = JOptionPane.showInputDialog(null, strings[3], strings[2], -1);
                if (s == null)
                {
                    return;
                }
                // An empty name shows an error and creates nothing.
                if (s.length() < 1)
                {
                    JOptionPane.showMessageDialog(null, strings[4], strings[5], JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!CsvUtils.isValidName(s, true, true))
                {
                    JOptionPane.showMessageDialog(null, strings[1], strings[5], JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // The string that create returns, not the typed text, is what gets selected.
                    t = this.history.create(s);
                    this.list.setValue(t);
                    // Listeners are told directly because the selection was set in code here.
                    this.broadcaster.notifyListeners(this, null);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure, including one from create, is logged and the panel stays as it was.
            ErrorLogger.log(ex);
        }
    }

    private static final String[] strings;

    static
    {
        String[] _s = new String[6];
        int _si = 0;
        String _ss = "";
        int _sm = -1;
        decode:
        while (true)
        {
            char[] _sa = _ss.toCharArray();
            int _sk = _sa.length;
            for (int _sj = 0; _sk > _sj; _sj++) _sa[_sj] ^= _sj % 5 == 0 ? ']' : _sj % 5 == 1 ? '!' : _sj % 5 == 2 ? '{' : _sj % 5 == 3 ? 't' : 'N';
            _s[_si] = new String(_sa).intern();
            switch (_sm)
            {
                case 0:
                    _si = 2;
                    _sm = 1;
                    _ss = "";
                    continue;
                case 1:
                    _si = 3;
                    _sm = 2;
                    _ss = "";
                    continue;
                case 2:
                    _si = 4;
                    _sm = 3;
                    _ss = "";
                    continue;
                case 3:
                    _si = 5;
                    _sm = 4;
                    _ss = "";
                    continue;
                case 4:
                    break decode;
                default:
                    _si = 1;
                    _sm = 0;
                    _ss = "";
                    continue;
            }
        }
        strings = _s;
    }

}
