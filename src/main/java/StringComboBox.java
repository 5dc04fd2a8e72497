/*
 * Wraps a non-editable combo box of strings that remembers a value even before any items exist and
 * forwards selection changes to a ChangeNotifier. setItems and setValue raise the updating flag
 * while they change the list, so the item events they cause are ignored; itemStateChanged caches
 * the newly selected item and notifies listeners only when the flag is down. A value set before
 * setItems is kept and, matched ignoring case, reselected once the items arrive.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class StringComboBox extends JComboBox<String> implements ItemListener {

    /**
     * Cached selection; with no items it is the only record of the value, and getValue returns it
     * unchanged.
     */
    protected String value;

    /**
     * Starts true, so no listener hears anything until setItems or setValue finishes with at least
     * one item present and lowers it; setItems with null or empty input, or an exception inside
     * either method, leaves it raised.
     */
    protected boolean updating;

    protected ChangeNotifier changeNotifier;

    public static int loopFlag;

    public ChangeNotifier getChangeNotifier() {
        return this.changeNotifier;
    }

    public StringComboBox() {

        value = "";

        updating = true;

        changeNotifier = new ChangeNotifier();

        try {

            addItemListener(this);

            setEditable(false);

        } catch (Exception ae) {

            ErrorLogger.log(ae);
        }
    }

    public StringComboBox(String t) {

        value = "";

        updating = true;

        changeNotifier = new ChangeNotifier();

        try {

            value = t;

            addItemListener(this);

            setEditable(false);

        } catch (Exception ae) {

            ErrorLogger.log(ae);
        }
    }

    public String getValue() throws Exception {

        try {

            if (getItemCount() < 1) {
                return value;
            }

            value = (String) getSelectedItem();

            return value;

        } catch (Exception ae) {

            ErrorLogger.log(ae);

            // Logged and also rethrown, unlike the other methods here, which only log.
            throw ae;
        }
    }

    public void setValue(String t) {

        int idx = StringComboBox.loopFlag;

        try {

            if (getItemCount() < 1) {
                value = t;
                return;
            }

            updating = true;

            for (int i = 0; i < getItemCount(); i++) {

                // Matching ignores case, but the stored value keeps the caller's spelling rather
                // than the item's; with no match neither the selection nor the value changes.
                if (getItemAt(i).equalsIgnoreCase(t)) {

                    setSelectedIndex(i);

                    value = t;

                    updating = false;

                    return;
                }

                if (idx != 0) {
                    break;
                }
            }

            updating = false;

        } catch (Exception ae) {

            ErrorLogger.log(ae);
        }
    }

    public void setItems(ArrayList<String> t) {

        int idx = StringComboBox.loopFlag;

        try {

            updating = true;

            // Done with updating raised, so the changes from clearing the list do not reach
            // listeners.
            removeAllItems();

            if (t == null) {
                return;
            }

            if (t.size() < 1) {
                return;
            }

            int sidx = -1;

            for (int i = 0; i < t.size(); i++) {

                String item = t.get(i);

                // The loop does not stop at a hit, so with several case-insensitive matches the
                // last one is selected.
                if (item.equalsIgnoreCase(value)) {

                    sidx = i;
                }

                addItem(item);

                if (idx != 0) {
                    break;
                }
            }

            // select index

            if (sidx >= 0) {
                setSelectedIndex(sidx);
            } else {
                // If the old value is no longer listed, the first item is selected and becomes the
                // new value.
                setSelectedIndex(0);
            }

            value = (String) getSelectedItem();

            updating = false;

        } catch (Exception ae) {

            ErrorLogger.log(ae);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {

        try {

            if (updating) {
                return;
            }

            // 1 is ItemEvent.SELECTED, so the paired deselect events are dropped and each change
            // notifies once.
            if (ie.getStateChange() != 1) {
                return;
            }

            if (getItemCount() < 1) {
                return;
            }

            System.out.println(StringComboBox.decoded);

            value = (String) getSelectedItem();

            // inform listeners

            changeNotifier.notifyListeners(this, null);

        } catch (Exception ae) {

            ErrorLogger.log(ae);
        }

    }

    private static final String decoded = decode("");

    // XOR-decodes an embedded string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys cycle with the character position modulo 5, and the result is interned.
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
