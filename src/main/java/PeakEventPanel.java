/*
 * Offers a settings form for choosing an event type (Peak, Trough or NoEvent) and a value from
 * -200 to 200, and applies them to a dataset through EventSetter. The settings live in Prefs, not
 * in fields: the form restores them when built, storeSettings writes them back on each widget
 * change, and processData reads them again, so processing works whether or not the form was ever
 * shown. The processed dataset is exposed as the single output slot through hasOutput, getLabel
 * and getOutput. storeSettings reads the widgets, so buildPanel must have run first.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Serves as the combo box's item listener and the apply button's action listener, and is passed to
 * the slider as well.
 */
public class PeakEventPanel extends BasePanel implements DataSource2, ActionListener, ItemListener {
    private static final String[] lookupStrings;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        lookupStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            lookupStrings[n] = decode(encoded[n]);
        }
    }

    // Reverses the XOR masking applied to the string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    protected FormPanel settingsPanel;
    protected String title = lookupStrings[2];
    /**
     * Assigned at the start of processData, before the schema check.
     */
    protected Dataset sourceSeries = null;
    protected float[] values = null;
    protected AngleSlider valueSpinner;
    protected JComboBox<String> eventTypeBox;
    protected JButton applyButton;

    /**
     * Sets only descriptive metadata; the widgets are created later by buildPanel.
     */
    public PeakEventPanel() {
        try {
            this.active = true;
            this.name = lookupStrings[3];
            this.category = lookupStrings[0];
            this.description = lookupStrings[1];
            this.interactive = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getTitle() {
        return lookupStrings[19];
    }

    /**
     * Persists the settings and notifies listeners on each value change.
     */
    public void valueChanged(Object value) {
        try {
            this.storeSettings(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stores without notifying, and does nothing until buildPanel has created the widgets that
     * storeSettings reads.
     */
    @Override
    public void saveSettings() {
        try {
            if (this.settingsPanel == null) {
                return;
            }
            this.storeSettings(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean hasControlPanel() {
        return true;
    }

    /**
     * Builds the form once and caches it, so later calls return the same instance without
     * reloading values from Prefs.
     */
    @Override
    public JComponent buildPanel() throws Exception {
        int state = Config2.state;
        try {
            if (this.settingsPanel == null) {
                AppContext context = AppContext.get();
                boolean featureEnabled = context.isFeatureEnabled();
                this.settingsPanel = new FormPanel(Orientation.Vertical, 0, null);
                JLabel label = new JLabel(lookupStrings[7]);
                label.setBorder(BorderFactory.createRaisedBevelBorder());
                this.settingsPanel.addComponent(label, 0);
                // Restores the saved event name and value, defaulting to Peak and 0.0 when nothing
                // is stored.
                String selectedName = Prefs.getString(lookupStrings[4], EventType.Peak.name());
                double savedValue = Prefs.getDouble(lookupStrings[9], 0.0);
                this.valueSpinner = new AngleSlider(this, null, lookupStrings[5], 0, savedValue, -200.0, 200.0);
                this.valueSpinner.setLabelVisible(false);
                LayoutUtil.applyLayout(this.valueSpinner, -1, null, true);
                this.settingsPanel.addComponent(this.valueSpinner, 0);
                this.eventTypeBox = new JComboBox<String>();
                this.eventTypeBox.addItem(EventType.Peak.name());
                this.eventTypeBox.addItem(EventType.Trough.name());
                this.eventTypeBox.addItem(EventType.NoEvent.name());
                // Matches the saved name case-insensitively; when state is 0, Peak selects index
                // 0, Trough index 1, and any other name index 2 (NoEvent).
                selection: {
                    if (selectedName.equalsIgnoreCase(EventType.Peak.name())) {
                        this.eventTypeBox.setSelectedIndex(0);
                        if (state == 0) break selection;
                    }
                    if (selectedName.equalsIgnoreCase(EventType.Trough.name())) {
                        this.eventTypeBox.setSelectedIndex(1);
                        if (state == 0) break selection;
                    }
                    this.eventTypeBox.setSelectedIndex(2);
                }
                // Added after the initial selection, so setSelectedIndex above does not fire
                // itemStateChanged and store or notify during construction.
                this.eventTypeBox.addItemListener(this);
                GridBuilder form = this.settingsPanel.addGrid(3, null, 0);
                int row = 0;
                form.addRow(row++, new JLabel(lookupStrings[4]), this.eventTypeBox);
                this.settingsPanel.addSpacing(20);
                String applyLabel = lookupStrings[8];
                // With the feature enabled and state 0 the button gets a different label;
                // otherwise it keeps the default one.
                if (featureEnabled) {
                    applyLabel = state != 0 ? lookupStrings[8] : lookupStrings[6];
                }
                this.applyButton = this.settingsPanel.addButton(applyLabel, this, 0);
                this.settingsPanel.addFiller(10);
                LayoutUtil.applyLayout(this.settingsPanel, -2, null, true);
            }
            return this.settingsPanel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public void refresh() {
    }

    /**
     * Writes the slider value and the selected type name to the keys that buildPanel and
     * processData read; notify also tells listeners that the settings changed.
     */
    protected void storeSettings(boolean notify) {
        try {
            Prefs.putDouble(lookupStrings[9], this.valueSpinner.getValue());
            Prefs.putString(lookupStrings[4], (String)this.eventTypeBox.getSelectedItem());
            if (notify) {
                this.notifyChanged(this, lookupStrings[14]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getSummary() {
        try {
            // Returns the stored name after a fixed prefix, or an empty string if reading fails.
            String selectedName = Prefs.getString(lookupStrings[10], "");
            return lookupStrings[11] + selectedName;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * JComboBox fires a deselect event for the old item and a select event for the new one, so one
     * change stores and notifies twice.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            this.storeSettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Object source = e.getSource();
            // The apply button only notifies, with its own message, because widget changes have
            // already been stored; any other source stores and notifies.
            if (this.applyButton == source) {
                this.notifyChanged(this, lookupStrings[15]);
            } else {
                this.storeSettings(true);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Exceptions are recorded in succeeded and errorMessage instead of being thrown.
     */
    protected void processData(Dataset sourceSeries) throws Exception {
        try {
            AppContext.get().isFeatureEnabled();
            this.sourceSeries = sourceSeries;
            double savedValue = Prefs.getDouble(lookupStrings[9], 0.0);
            String eventName = Prefs.getString(lookupStrings[4], EventType.Peak.name());
            // A dataset whose schema lacks the required column is rejected with an error message
            // and left unmodified.
            if (!this.sourceSeries.getSchema().hasColumn(lookupStrings[18], lookupStrings[17])) {
                this.succeeded = false;
                this.errorMessage = lookupStrings[16];
                return;
            }
            // Peak or unknown names give Peak, and Trough and NoEvent are matched
            // case-insensitively; the result is the same whatever Config2.state holds.
            EventType type = EventType.Peak;
            selection: {
                if (eventName.equalsIgnoreCase(EventType.Trough.name())) {
                    type = EventType.Trough;
                    if (Config2.state == 0) break selection;
                }
                if (eventName.equalsIgnoreCase(EventType.NoEvent.name())) {
                    type = EventType.NoEvent;
                }
            }
            // The stored double is narrowed to float for EventSetter.
            EventSetter.apply(sourceSeries, type, (float)savedValue);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            this.succeeded = false;
            this.errorMessage = ex.getMessage();
        }
    }

    public int getSlotCount() {
        return 1;
    }

    /**
     * Slot 0 reports output once processData has assigned a dataset, even one the schema check
     * rejected; other slots report none.
     */
    public boolean hasOutput(int column) throws Exception {
        try {
            switch (column) {
                case 0: {
                    return this.sourceSeries != null;
                }
            }
            return false;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Slot 0 has its own label, and every other index gets a shared fallback label.
     */
    public String getLabel(int column) throws Exception {
        try {
            switch (column) {
                case 0: {
                    return lookupStrings[13];
                }
            }
            return lookupStrings[12];
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns the dataset given to processData for slot 0, or null for any other slot.
     */
    @Override
    public Dataset getOutput(int column) throws Exception {
        try {
            switch (column) {
                case 0: {
                    return this.sourceSeries;
                }
            }
            return null;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
