/*
 * Keeps two editable combos, one for the section and one for the name of a header column. Its
 * change notifier tells listeners whenever the chosen pair changes. User edits reach
 * actionPerformed and are passed on at once. Changes made by code go through setFile, which sets
 * the updating flag so the combos' own action events are ignored, then sends exactly one
 * notification. setMode and setDefaults select the stored pair of a scan mode. setFields rebuilds
 * the choices while keeping the current pair.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;

// Chooses the trace header column (its section, the primary field, and its name, the
// secondary field) that groups the traces. Each scan
// mode has its default pair of fields, selected when the mode is set. Listeners are told of
// each change of the selection.
public class SelectorPanel extends FormPanel implements ActionListener {
    protected JComboBox<String> primaryCombo = new JComboBox<String>();
    protected JComboBox<String> secondaryCombo = new JComboBox<String>();
    protected HashMap<ScanMode, String[]> defaults = new HashMap<ScanMode, String[]>();
    /**
     * Shot until setMode is called; setDefaults applies a pair at once only for this mode.
     */
    protected ScanMode mode = ScanMode.Shot;
    protected RangeModel listener;
    protected ChangeNotifier changeNotifier = new ChangeNotifier();
    /**
     * True while code changes the combos, so actionPerformed drops the events those changes fire.
     */
    protected boolean updating = false;

    public SelectorPanel(int gap, String title) {
        super(Orientation.Vertical, gap, title);
        try {
            primaryCombo.setEditable(true);
            // Editable combos accept setSelectedItem with a value that is not in their list. A
            // default or saved field therefore shows even before setFields lists it.
            secondaryCombo.setEditable(true);
            addComponent(primaryCombo, 0);
            addComponent(secondaryCombo, 0);
            primaryCombo.addActionListener(this);
            secondaryCombo.addActionListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public ChangeNotifier getChangeNotifier() {
        return changeNotifier;
    }

    // the default pair of fields of a scan mode
    public void setDefaults(ScanMode mode, String primary, String secondary) {
        defaults.put(mode, new String[] { primary, secondary });
        // Defaults of other modes are only stored, and are applied on the next setMode for that
        // mode.
        if (mode == this.mode) {
            setFile(primary, secondary);
        }
    }

    // selects the default pair of fields of the mode
    public void setMode(ScanMode mode) {
        try {
            this.mode = mode;
            String[] pair = defaults.get(mode);
            if (pair != null) {
                setFile(pair[0], pair[1]);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // the header columns to choose from: their sections and their names
    public void setFields(RangeModel schema) {
        try {
            // The pair is read before clearing, because removing all items drops the selection.
            String primary = getPrimaryField();
            String secondary = getSecondaryField();
            updating = true;
            primaryCombo.removeAllItems();
            secondaryCombo.removeAllItems();
            ArrayList<String> sections = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();
            for (int i = 0; i < schema.size(); i++) {
                ColumnInfo item = schema.getItem(i);
                // Each section and each name is listed once, in schema order. Columns (A, x), (A,
                // y) and (B, x) give sections A, B and names x, y.
                if (!sections.contains(item.name)) {
                    sections.add(item.name);
                    primaryCombo.addItem(item.name);
                }
                if (!names.contains(item.label)) {
                    names.add(item.label);
                    secondaryCombo.addItem(item.label);
                }
            }
            updating = false;
            // Restores the pair chosen before the rebuild and sends the single notification for
            // it.
            setFile(primary, secondary);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Reset again here so that an exception in the loop cannot leave events suppressed.
        updating = false;
    }

    // selects the pair of fields
    public void setFile(String primary, String secondary) {
        try {
            updating = true;
            primaryCombo.setSelectedItem(primary);
            secondaryCombo.setSelectedItem(secondary);
            updating = false;
            // Sent even when the pair did not change, and only after updating is cleared.
            changeNotifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        updating = false;
    }

    public String getPrimaryField() {
        return (String) primaryCombo.getSelectedItem();
    }

    public String getSecondaryField() {
        return (String) secondaryCombo.getSelectedItem();
    }

    public void setListener(RangeModel listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        primaryCombo.setEnabled(enabled);
        secondaryCombo.setEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (updating) {
            return;
        }
        changeNotifier.notifyListeners(this, null);
    }
}
