/*
 * Provides a settings form and a processing step that build a frequency table over ten
 * configurable rows from an incoming dataset. buildPanel creates one target field plus a minimum
 * and a maximum text field per row, seeding them from Prefs, and each field's Enter action runs
 * applySettings, which parses and bounds every field and writes the results back to Prefs.
 * processData stores the dataset as the single output, reapplies the form without notification,
 * then reads the same Prefs entries to configure the FrequencyTable ranges and run its
 * computation. Prefs is the state shared by the form and the computation, so edits reach the table
 * only after applySettings has stored them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The widget fields stay null until buildPanel runs, and applySettings returns without doing
 * anything while tablePanel is null.
 */
public class FrequencyTablePanel extends BasePanel implements ActionListener {
    /**
     * Last dataset handed to processData, returned unchanged as output slot 0; while null,
     * hasOutput reports no output.
     */
    protected Dataset inputData = null;
    protected FormPanel tablePanel = null;
    /**
     * Filled together in buildPanel and always read at the same row index, so the two lists must
     * stay the same length.
     */
    protected ArrayList<JTextField> minFieldList;
    protected ArrayList<JTextField> maxFieldList;
    protected JTextField targetField;
    /**
     * The row loops in this class bound their index with the literal 10, which matches this value.
     */
    protected static final int rowCount = 10;
    /**
     * Created with the panel and reused; each processData call sets its range count and ranges
     * again before computing.
     */
    protected FrequencyTable tableModel = new FrequencyTable();
    /**
     * Index 3 is the Prefs key of the target value and index 4 the change message; indices 0 to 2,
     * 5 to 9 and 11 supply names, labels and the title, and 10 is the label for any slot other
     * than 0.
     */
    private static final String[] lookupStrings;

    // Decodes the lookup strings used by this panel.
    static {
        // Each pass of the labelled loop turns the current character array into an interned string
        // and stores it in strings[slot], and the switch on step chooses the next slot: the first
        // pass (step -1) fills slot 0, step 0 fills slot 1, and so on until step 10 fills slot 11
        // and publishes the array.
        String[] strings = new String[12];
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            // A one-character input enters the transform phase at once; any other length goes to
            // the completion check first.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // Each character is XORed with one of five keys chosen by its position
                        // modulo 5, one character per visit to this phase.
                        switch (pos % 5) {
                            case 0:
                                key = 92;
                                break;
                            case 1:
                                key = 54;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 101;
                                break;
                            default:
                                key = 115;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    phase = 1;
                    continue;
                }
                // Once every character has been transformed, the buffer becomes the slot's string;
                // otherwise the phase returns to 0 for the next character.
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            strings[slot] = value;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            strings[slot] = value;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            strings[slot] = value;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            strings[slot] = value;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            strings[slot] = value;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            strings[slot] = value;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            strings[slot] = value;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            strings[slot] = value;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            strings[slot] = value;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            strings[slot] = value;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue decode;
                        case 10:
                            strings[slot] = value;
                            lookupStrings = strings;
                            break decode;
                        default:
                            strings[slot] = value;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * Sets the inherited name, category and description from the lookup table and marks the panel
     * enabled, hidden and non-interactive; any failure is logged, not thrown.
     */
    public FrequencyTablePanel() {
        try {
            this.name = lookupStrings[0];
            this.category = lookupStrings[2];
            this.description = lookupStrings[1];
            this.enabled = true;
            this.visible = false;
            this.interactive = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return lookupStrings[11];
    }

    /**
     * Enter in any registered field stores every field and sends a change notice.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            this.applySettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Stores the fields without a change notice, so saving alone triggers no listeners.
     */
    @Override
    public void saveSettings() {
        try {
            this.applySettings(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Parses each field with FieldParser and writes the results to Prefs. The three numbers passed
     * for row n are built from row n-1's parsed value, starting from 500 before row 0 (600, 510,
     * 5500), so each row's limits move with the row above it.
     */
    public void applySettings(boolean notify) {
        int flag = LevelRange.count;
        try {
            if (tablePanel == null) {
                return;
            }
            // Stored under lookup key 3, the same key buildPanel and processData read with a
            // default of 3000.
            Prefs.putDouble(lookupStrings[3], FieldParser.parseDouble(targetField, 3000.0, 1000.0, 6000.0));
            double previousStep = 500.0;
            int row = 0;
            while (row < 10) {
                double step = FieldParser.parseDouble(minFieldList.get(row), previousStep + 100.0, previousStep + 10.0, previousStep + 5000.0);
                double maxField = FieldParser.parseDouble(maxFieldList.get(row), 400.0, 10.0, 5000.0);
                // Row entries use keys built from the row index alone, which are the keys
                // buildPanel and processData read back.
                Prefs.putDouble("" + Integer.toString(row), step);
                Prefs.putDouble("" + Integer.toString(row), maxField);
                previousStep = step;
                ++row;
                // A nonzero LevelRange.count ends the loop after its first row; the other row
                // loops in this class behave the same way.
                if (flag != 0) {
                    break;
                }
            }
            // Only calls from the field actions pass true, so only they announce the change, using
            // the message at lookup index 4.
            if (notify) {
                this.notifyChanged(this, lookupStrings[4]);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean hasControlPanel() {
        return true;
    }

    /**
     * Creates the form on the first call and returns the same instance afterwards. Exceptions are
     * logged and then rethrown to the caller.
     */
    @Override
    public JComponent buildPanel() throws Exception {
        int flag = LevelRange.count;
        try {
            if (tablePanel == null) {
                this.tablePanel = new FormPanel(Orientation.Vertical, 3, null);

                double targetValue = Prefs.getDouble(lookupStrings[3], 3000.0);
                this.targetField = new JTextField(Double.toString(targetValue));
                this.targetField.addActionListener(this);
                this.tablePanel.addLabeledField(new JLabel(lookupStrings[5]), 0, this.targetField, 10);

                this.minFieldList = new ArrayList<JTextField>();
                this.maxFieldList = new ArrayList<JTextField>();

                int row = 0;
                while (row < 10) {
                    // Row n defaults to a minimum of 5000 + 500·n (row 3 gives 6500) and a maximum
                    // of 1000, the same defaults processData uses.
                    double defaultMin = 5000 + 500 * row;
                    double minValue = Prefs.getDouble("" + Integer.toString(row), defaultMin);
                    double maxValue = Prefs.getDouble("" + Integer.toString(row), 1000.0);
                    this.minFieldList.add(new JTextField(Double.toString(minValue)));
                    this.maxFieldList.add(new JTextField(Double.toString(maxValue)));
                    ++row;
                    if (flag != 0) {
                        break;
                    }
                }

                // col counts grid rows: the header takes grid row 0, so data row n lands on grid
                // row n + 1.
                GridBuilder grid = this.tablePanel.addGrid(0, null, 0);
                int col = 0;
                grid.addRow(col++, new JLabel(""), new JLabel(lookupStrings[7]), new JLabel(lookupStrings[6]));

                row = 0;
                while (row < 10) {
                    this.minFieldList.get(row).addActionListener(this);
                    this.maxFieldList.get(row).addActionListener(this);
                    // Row labels count from 1 while list indices count from 0.
                    grid.addRow(col++, new JLabel(lookupStrings[8] + Integer.toString(row + 1)), this.minFieldList.get(row), this.maxFieldList.get(row));
                    ++row;
                    if (flag != 0) {
                        break;
                    }
                }

                this.tablePanel.setSpacing(10);
                LayoutUtil.applyLayout(this.tablePanel, -2, null, true);
                // Writes the parsed, bounded field values straight back, so Prefs matches the form
                // before any data is processed.
                this.saveSettings();
            }

            return this.tablePanel;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Stores the dataset first, so it is offered as output even when it has no traces and nothing
     * is computed. The form is reapplied (nothing happens before buildPanel), then the table is
     * configured from Prefs and computed.
     */
    protected void processData(Dataset data) throws Exception {
        int flag = LevelRange.count;
        try {
            this.inputData = data;
            if (data.getTraceCount() < 1) {
                return;
            }
            this.applySettings(false);
            double tableLength = Prefs.getDouble(lookupStrings[3], 3000.0);
            double tableStep = 4.0;
            // The stored length divided by the step of 4, rounded to nearest: 3000 gives 750, and
            // 3002 gives 750.5, which becomes 751.
            int tableItems = (int) (0.5 + tableLength / tableStep);
            this.tableModel.setRangeCount(10);

            int row = 0;
            while (row < 10) {
                double minValue = Prefs.getDouble("" + Integer.toString(row), (double) (5000 + 500 * row));
                double maxValue = Prefs.getDouble("" + Integer.toString(row), 1000.0);
                // The maximum is passed before the minimum.
                this.tableModel.setRange(row, maxValue, minValue);
                ++row;
                if (flag != 0) {
                    break;
                }
            }

            // prepare runs after every range is set; compute then receives the trace count and the
            // item count and step derived above.
            this.tableModel.prepare();
            this.tableModel.compute(data, data.getTraceCount(), 100000.0, 0.0f, (float) tableStep, tableItems);
        } catch (Exception ex) {
            // A failure marks the step unsuccessful and keeps the exception's message instead of
            // propagating.
            ErrorLogger.log(ex);
            this.succeeded = false;
            this.errorMessage = ex.getMessage();
        }
    }

    public int getSlotCount() {
        return 1;
    }

    /**
     * Only slot 0 can report output, and only after processData has stored a dataset.
     */
    public boolean hasOutput(int index) throws Exception {
        try {
            if (index != 0) {
                return false;
            }
            return this.inputData != null;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Index 0 has its own label; every other index falls through to a second one.
     */
    public String getLabel(int index) throws Exception {
        try {
            if (index == 0) {
                return lookupStrings[9];
            }
        } catch (Exception ex) {
            throw ex;
        }
        return lookupStrings[10];
    }

    /**
     * Passes the input dataset through unchanged, since the computed results stay in tableModel.
     */
    @Override
    public Dataset getOutput(int index) throws Exception {
        try {
            if (index == 0) {
                return this.inputData;
            }
            return null;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
