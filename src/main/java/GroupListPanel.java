/*
 * Shows a titled, scrollable list of the items of one Calculator2 group and reports selection
 * changes through a ChangeNotifier. showGroup fills the list and must run before selectByCode or
 * selectByValue, which read the stored group. The shared ignoreSelection flag separates user
 * clicks, which notify listeners, from selections made by code, which stay silent unless the
 * method notifies explicitly. Every public method logs exceptions through ErrorLogger and does not
 * rethrow them.
 */
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupListPanel extends FormPanel implements ListSelectionListener
{
    protected JLabel titleLabel = new JLabel(strings[0], JLabel.CENTER);
    protected JList<String> itemList = new JList<>();
    /**
     * Starts true so no notifications fire before the first showGroup clears it; selectIndex and
     * showGroup raise it around their own list changes.
     */
    protected boolean ignoreSelection = true;
    /**
     * Listeners receive this panel as the source and a null argument, so they must read the new
     * choice through getSelectedIndex.
     */
    protected ChangeNotifier notifier = new ChangeNotifier();
    /**
     * Null until showGroup runs; the select-by-key methods throw on null and only log the error.
     */
    protected Calculator2 group;

    public ChangeNotifier getNotifier()
    {
        return notifier;
    }

    public GroupListPanel()
    {
        super(Orientation.Vertical, 3, strings[1]);

        try
        {
            addComponent(titleLabel, 0);
            // The weight of 100 against 0 for the title gives the list the spare vertical space.
            addComponent(new JScrollPane(itemList), 100);

            itemList.addListSelectionListener(this);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void selectIndex(int index)
    {
        try
        {
            // Out-of-range indexes are ignored rather than clearing the selection, so -1 cannot be
            // used to deselect.
            if (index < 0 || index >= itemList.getModel().getSize())
                return;

            // Suppresses valueChanged so that a selection made by code does not look like a user
            // choice.
            ignoreSelection = true;
            itemList.setSelectedIndex(index);
            ignoreSelection = false;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public int getSelectedIndex()
    {
        try
        {
            // An empty list reports 0 instead of -1; a non-empty list with nothing selected still
            // reports -1 from JList.
            if (itemList.getModel().getSize() < 1)
                return 0;
            else
                return itemList.getSelectedIndex();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return 0;
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        try
        {
            if (ignoreSelection)
                return;
            else if (event.getValueIsAdjusting())
                return;
            else
                notifier.notifyListeners(this, null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void selectByCode(int code)
    {
        boolean loop = RuntimeFlags.singlePass;

        try
        {
            for (int index = 0; index < group.items.size(); ++index)
            {
                // Items are cast to GroupItem, so a group holding other types ends the search with
                // a logged ClassCastException.
                if (DatasetSaver.sameCode(((GroupItem) group.items.get(index)).key, code))
                {
                    selectIndex(index);
                    // Explicit notification is needed because selectIndex suppresses the one
                    // valueChanged would send; only the first matching item is selected.
                    notifier.notifyListeners(this, null);
                    break;
                }

                if (loop)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void selectByValue(int value)
    {
        boolean loop = RuntimeFlags.singlePass;

        try
        {
            for (int index = 0; index < group.items.size(); ++index)
            {
                if (DatasetSaver.sameValue(((GroupItem) group.items.get(index)).key, value))
                {
                    selectIndex(index);
                    notifier.notifyListeners(this, null);
                    break;
                }

                if (loop)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void showGroup(Calculator2 group, boolean keepSelection)
    {
        boolean loop = RuntimeFlags.singlePass;

        try
        {
            this.group = group;
            ignoreSelection = true;

            // A negative sentinel that means there is no earlier selection to restore.
            int selectedIndex = -9999;
            // The old index is read before the model is replaced, because setModel discards the
            // selection.
            if (keepSelection && itemList.getModel().getSize() >= 1)
                selectedIndex = itemList.getSelectedIndex();

            titleLabel.setText(group.title);
            DefaultListModel defaultListModel = new DefaultListModel();
            int index = 0;

            while (index < group.items.size())
            {
                // Entries come from group.getItem rather than the raw items list, so the displayed
                // text is whatever that method returns.
                defaultListModel.addElement(group.getItem(index));
                ++index;

                if (loop)
                    break;
            }

            itemList.setModel(defaultListModel);

            // Restores the position only if it still fits, e.g. an old index of 4 is dropped when
            // the new group has 3 items.
            if (selectedIndex >= 0)
            {
                if (selectedIndex < itemList.getModel().getSize())
                    itemList.setSelectedIndex(selectedIndex);
            }

            // Re-enabled only after the model swap and restore, so neither fires a notification.
            ignoreSelection = false;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private static final String[] strings;
    static
    {
        strings = new String[] {
            decode(""),
            decode("")
        };
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        int index = 0;

        if (chars.length > 0) do
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 28;
                break;
            case 1:
                mask = 74;
                break;
            case 2:
                mask = 43;
                break;
            case 3:
                mask = 62;
                break;
            default:
                mask = 53;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
            ++index;
        }
        while (index < chars.length);

        return new String(chars).intern();
    }
}
