/*
 * Serves traces from a list of block files in fixed blocks, and also supplies a settings form with
 * two rows. start opens each path listed in Prefs, keeps the files that are valid and non-empty,
 * and sums their trace counts. Each step then reads the next 1000 consecutive trace indices from
 * the current file into outputData, moving on to the next file once the position passes the
 * current file's end, and getProgress compares the traces read with that total. start must run
 * before step, since step relies on the tracks, the total and the position that start resets. As a
 * processing step it only records the dataset it is given and passes it through as its single
 * output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SampleSourcePanel extends BasePanel implements DataSource2, ActionListener, ItemListener {
    protected int previousMin = -999999;
    protected int previousMax = -999999;
    protected Dataset dataHolder = null;
    protected float[] sampleBuffer = null;
    protected FormPanel settingsForm;
    protected JTextField nameField;
    protected JComboBox<String> firstSourceBox;
    protected JCheckBox firstEnableBox;
    protected JTextField secondNameField;
    protected JComboBox<String> secondSourceBox;
    protected JCheckBox secondEnableBox;
    /**
     * Paths read from Prefs in start; tracks keeps only the opened files that passed start's
     * checks, in path order.
     */
    protected ArrayList<String> trackPaths;
    protected ArrayList<BlockFile> tracks = new ArrayList<BlockFile>();
    /**
     * Sum of the trace counts of the files in tracks; below 1, step returns false and getProgress
     * reports 0.
     */
    protected long totalLength = 0L;
    /**
     * Receives the stored single path from lookup key 1 when that file exists, and is attached to
     * every accepted file.
     */
    protected Controller fileQueue = new Controller();
    /**
     * trackIndex selects the file in tracks; trackPosition is the first trace index of that file's
     * next block.
     */
    protected int trackPosition = 0;
    protected int trackIndex = 0;
    /**
     * Traces returned so far; the numerator of getProgress.
     */
    protected long samplesRead = 0L;
    /**
     * Reused index array whose length, 1000, sets how many trace indices each step requests.
     */
    protected int[] readBlock = new int[1000];
    /**
     * Reused by every step and reset at its start, so the contents of getBuffer must be consumed
     * before the next step.
     */
    protected Dataset outputData = new Dataset();
    public boolean ready = true;
    /**
     * Index 0 is the attribute key for the current file name, 1 the Prefs key of the single stored
     * path and 4 the Prefs key of the track list; the rest supply labels and descriptive text.
     */
    private static final String[] lookupStrings;

    // Decodes the lookup strings used by this panel.
    static {
        // Same slot-by-slot scheme as in the frequency table panel, here over 16 slots: the first
        // pass (step -1) fills slot 0, steps 0 to 14 fill slots 1 to 15, and step 14 publishes the
        // array.
        String[] strings = new String[16];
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
                        // Five position-dependent keys, chosen by the position modulo 5 as in the
                        // frequency table panel.
                        switch (pos % 5) {
                            case 0:
                                key = 52;
                                break;
                            case 1:
                                key = 74;
                                break;
                            case 2:
                                key = 101;
                                break;
                            case 3:
                                key = 10;
                                break;
                            default:
                                key = 105;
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
                            slot = 12;
                            encoded = "";
                            step = 11;
                            continue decode;
                        case 11:
                            strings[slot] = value;
                            slot = 13;
                            encoded = "";
                            step = 12;
                            continue decode;
                        case 12:
                            strings[slot] = value;
                            slot = 14;
                            encoded = "";
                            step = 13;
                            continue decode;
                        case 13:
                            strings[slot] = value;
                            slot = 15;
                            encoded = "";
                            step = 14;
                            continue decode;
                        case 14:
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
     * enabled and interactive; failures are logged.
     */
    public SampleSourcePanel() {
        try {
            this.name = lookupStrings[6];
            this.category = lookupStrings[8];
            this.description = lookupStrings[7];
            this.enabled = true;
            this.interactive = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return lookupStrings[5];
    }

    /**
     * Adds the path to the list that Prefs.getList returns for the track-list key, which is the
     * key start reads.
     */
    public void addTrackPath(String path) {
        try {
            ArrayList<String> paths = Prefs.getList(lookupStrings[4]);
            paths.add(path);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stores a single path under lookup key 1; start queues that file when it exists.
     */
    public void storeSetting(String value) {
        try {
            Prefs.putString(lookupStrings[1], value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Rebuilds the track list on every call: files that are not valid after opening, or that hold
     * no traces, are skipped, so totalLength counts only usable traces. Resets the read position
     * and returns true only when at least one trace is available; an exception gives false.
     */
    @Override
    public boolean start() {
        boolean debugFlag = AcquisitionTask.debugFlag;
        try {
            if (Prefs.contains(lookupStrings[1])) {
                String path = Prefs.getString(lookupStrings[1], "");
                if (FileUtil.exists(path)) {
                    this.fileQueue.add(path);
                }
            }

            this.trackPaths = Prefs.getList(lookupStrings[4]);
            this.tracks.clear();
            this.totalLength = 0L;
            for (String trackPath : this.trackPaths) {
                BlockFile block = new BlockFile();
                block.open(trackPath);
                if (block.isValid() && block.getTraceCount() > 0) {
                    this.totalLength += (long) block.getTraceCount();
                    this.tracks.add(block);
                    // Only accepted files are attached to the shared queue.
                    block.attach(this.fileQueue);
                }

                if (debugFlag) {
                    break;
                }
            }

            this.trackIndex = 0;
            this.trackPosition = 0;
            this.samplesRead = 0L;
            return this.totalLength > 0L;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Fills outputData with the next block and returns true, or returns false once every file is
     * used up. outputData is reset before any early return.
     */
    @Override
    public boolean step() {
        boolean debugEnabled = AcquisitionTask.debugFlag;

        try {
            this.outputData.reset(false);
            if (this.totalLength < 1L) {
                return false;
            }

            if (this.trackIndex >= this.tracks.size()) {
                return false;
            }

            BlockFile block = this.tracks.get(this.trackIndex);
            // Skips ahead while the position lies past the current file's last trace, possibly
            // over several files, and restarts the position at 0 for each new file.
            while (this.trackPosition >= block.getTraceCount()) {
                ++this.trackIndex;
                if (this.trackIndex >= this.tracks.size()) {
                    return false;
                }

                block = this.tracks.get(this.trackIndex);
                this.trackPosition = 0;

                if (debugEnabled) {
                    break;
                }
            }

            // The shared attribute map is cleared first, so it holds only the current file's name.
            Mode.attributes.clear();
            Mode.attributes.put(lookupStrings[0], block.getName());

            // Requests indices trackPosition to trackPosition + 999; at position 2000 the block
            // asks for traces 2000 to 2999, even if the file ends sooner.
            int i = 0;
            while (i < this.readBlock.length) {
                this.readBlock[i] = i + this.trackPosition;
                ++i;
                if (debugEnabled) {
                    break;
                }
            }

            block.read(this.outputData, this.readBlock, this.readBlock.length, true, true);
            // samplesRead adds the traces actually returned, while the position always advances by
            // the full 1000. For a file of 2500 traces, blocks start at 0, 1000 and 2000, and the
            // next step finds position 3000 past the end and moves to the next file.
            this.samplesRead += (long) this.outputData.getTraceCount();
            this.trackPosition += this.readBlock.length;
            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    @Override
    public double getProgress() {
        // Percentage of traces read: 2500 of 10000 gives 25.0; with no usable traces it stays 0.0
        // instead of dividing by zero.
        return this.totalLength > 0L ? 100.0 * this.samplesRead / this.totalLength : 0.0;
    }

    @Override
    public Dataset getBuffer() {
        return this.outputData;
    }

    public void valueChanged(Object selection) {
    }

    /**
     * Does nothing until buildPanel has created the form.
     */
    @Override
    public void saveSettings() {
        try {
            if (this.settingsForm == null) {
                return;
            }

            this.applySettings(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean hasControlPanel() {
        return true;
    }

    /**
     * Builds the form once and returns the same instance afterwards: a header row, then two rows
     * that each hold an enable checkbox, a name field and a column-type choice of Int or Short.
     * Exceptions are logged and rethrown.
     */
    @Override
    public JComponent buildPanel() throws Exception {
        try {
            GridBuilder grid;

            if (this.settingsForm == null) {
                int row;
                this.settingsForm = new FormPanel(Orientation.Vertical, 0, null);

                this.nameField = new JTextField("");
                this.nameField.addActionListener(this);

                this.firstSourceBox = new JComboBox<>();
                this.firstSourceBox.addItem(ColumnType.Int.Description);
                this.firstSourceBox.addItem(ColumnType.Short.Description);
                // The selection is set before the listener is added, so it fires no item event.
                this.firstSourceBox.setSelectedIndex(0);
                this.firstSourceBox.addItemListener(this);

                this.firstEnableBox = new JCheckBox(lookupStrings[12]);
                this.firstEnableBox.setSelected(true);
                // The first row's checkbox stays on and cannot be changed, while the second row's
                // starts off and can be toggled.
                this.firstEnableBox.setEnabled(false);
                this.firstEnableBox.addActionListener(this);

                this.secondNameField = new JTextField("");
                this.secondNameField.addActionListener(this);

                this.secondSourceBox = new JComboBox<>();
                this.secondSourceBox.addItem(ColumnType.Int.Description);
                this.secondSourceBox.addItem(ColumnType.Short.Description);
                this.secondSourceBox.setSelectedIndex(0);
                this.secondSourceBox.addItemListener(this);

                this.secondEnableBox = new JCheckBox(lookupStrings[12]);
                this.secondEnableBox.setSelected(false);
                this.secondEnableBox.setEnabled(true);
                this.secondEnableBox.addActionListener(this);

                grid = this.settingsForm.addGrid(0, lookupStrings[10], 0);

                row = 0;
                grid.addRow(row++, new JLabel(""), new JLabel(lookupStrings[15]), new JLabel(lookupStrings[11]), new JLabel(lookupStrings[14]));
                grid.addRow(row++, new JLabel(lookupStrings[9]), this.firstEnableBox, this.nameField, this.firstSourceBox);
                grid.addRow(row++, new JLabel(lookupStrings[13]), this.secondEnableBox, this.secondNameField, this.secondSourceBox);

                LayoutUtil.applyLayout(this.settingsForm, -2, null, true);
                this.settingsForm.setSpacing(10);
            }

            return this.settingsForm;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    protected void applySettings(boolean notify) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            this.applySettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            this.applySettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Only records the dataset for output slot 0; nothing is computed here.
     */
    protected void processData(Dataset data) throws Exception {
        try {
            this.dataHolder = data;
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
     * Only slot 0 can report output, and only after processData has stored a dataset.
     */
    public boolean hasOutput(int index) throws Exception {
        try {
            if (index != 0) {
                return false;
            }

            return this.dataHolder != null;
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
                return lookupStrings[3];
            }
        } catch (Exception ex) {
            throw ex;
        }
        return lookupStrings[2];
    }

    /**
     * Returns the recorded dataset for slot 0 and null for any other index.
     */
    @Override
    public Dataset getOutput(int index) throws Exception {
        try {
            if (index == 0) {
                return this.dataHolder;
            }

            return null;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
