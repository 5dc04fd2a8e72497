/*
 * Builds the main trace viewer: a horizontal split with a control panel on the left and a
 * SplitViewPanel on the right that holds two trace panels. Setting the data source drives a chain
 * from refreshStatus to loadTraceNames to refreshViews, which calls computeTrace for each of the
 * two selectors. Control events come back through actionPerformed and handleValueChange. These
 * either change the view panel's layout mode, shown index or range settings and repaint it, or
 * reload both traces. Most methods catch and log exceptions instead of throwing them.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// Primary visualization panel.
public class SeismicSplitPane extends JSplitPane implements ModelListener, ActionListener, ItemListener, ChangeListener2 {

  public static final int MODE_TOGGLE = 0;

  public static final int MODE_SIDE_BY_SIDE = 1;

  /**
   * The event handlers below write this panel's layoutMode, selectedIndex and settings fields
   * directly.
   */
  protected SplitViewPanel traceView;

  protected JButton refreshButton;

  protected StringComboBox firstTraceSelector = new StringComboBox();

  protected StringComboBox secondTraceSelector = new StringComboBox();

  protected JLabel statusLabel = new JLabel(strings[5], SwingConstants.CENTER);

  protected RangeSlider rangeSlider;

  protected JCheckBox optionCheckBox;

  protected JTextField thresholdField;

  protected CurveFitPanel traceProcessor = new CurveFitPanel();

  protected JRadioButton toggleRadio = new JRadioButton(strings[3]);

  protected JRadioButton sideBySideRadio = new JRadioButton(strings[4]);

  protected ButtonGroup modeGroup = new ButtonGroup();

  protected JButton playPauseButton = new JButton(strings[1]);

  /**
   * Stays null until setDataSource is called; while it is null, trace loading is skipped and the
   * status label shows the no-source text.
   */
  protected SampleLine dataSource = null;

  public SampleLine getDataSource() {
    return this.dataSource;
  }

  /**
   * Assigning a source updates the status label at once and, for a non-null source, also reloads
   * the trace lists and both views.
   */
  public void setDataSource(SampleLine value) {
    try {
      this.dataSource = value;
      refreshStatus();
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public SeismicSplitPane() {
    super(JSplitPane.HORIZONTAL_SPLIT);

    try {

    traceView = new SplitViewPanel(this);

    setLeftComponent(createControlPanel());

    setRightComponent(traceView);

    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  /**
   * Lays out, from top to bottom, the status label, the refresh button and selectors, the range
   * slider, the processing options and the display mode, and registers this pane as a listener on
   * each control. If building fails it returns null, and that null is passed to setLeftComponent.
   */
  protected JComponent createControlPanel() {
    try {

    FormPanel result = new FormPanel(Orientation.Vertical, 3, null);

    FormPanel statusPanel = result.addPanel(Orientation.Horizontal, 0, strings[9], 0);

    statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());

    statusPanel.addComponent(statusLabel, 10);

    GridBuilder builder = result.addGrid(0, strings[7], 0);

    // row counts grid rows; labels go in column 0 and inputs in column 1.
    int row = 0;

    refreshButton = new JButton(strings[12]);

    refreshButton.addActionListener(this);

    builder.addCell(refreshButton, row, 1, 0.0, 10.0);

    row++;

    builder.addCell(new JLabel(strings[14]), row, 0, 0.0, 0.0);

    builder.addCell(firstTraceSelector, row, 1, 0.0, 10.0);

    row++;

    builder.addCell(new JLabel(strings[17]), row, 0, 0.0, 0.0);

    builder.addCell(secondTraceSelector, row, 1, 0.0, 10.0);

    row++;

    firstTraceSelector.getChangeNotifier().addListener(this);

    secondTraceSelector.getChangeNotifier().addListener(this);

    rangeSlider = new RangeSlider(strings[11], strings[10]);

    rangeSlider.getChangeNotifier().addListener(this);

    // Sets the initial span; traceView.settings receives range values only through
    // handleValueChange.
    rangeSlider.setRange(250.0, 600.0);

    result.addComponent(rangeSlider, 0);

    optionCheckBox = new JCheckBox(strings[13]);

    optionCheckBox.addActionListener(this);

    thresholdField = new JTextField(strings[16]);

    thresholdField.addActionListener(this);

    FormPanel row2 = result.addPanel(Orientation.Horizontal, 3, strings[6], 0);

    row2.addComponent(optionCheckBox, 0);

    row2.addComponent(new JLabel(strings[8]), 0);

    row2.addComponent(thresholdField, 10);

    FormPanel modePanel = result.addPanel(Orientation.Horizontal, 0, strings[15], 0);

    modePanel.addComponent(toggleRadio, 0);

    modePanel.addComponent(playPauseButton, 0);

    modePanel.addSpacing(12);

    modePanel.addComponent(sideBySideRadio, 0);

    toggleRadio.addActionListener(this);

    playPauseButton.addActionListener(this);

    sideBySideRadio.addActionListener(this);

    // Toggle mode starts selected, which matches the play button being enabled. Putting both
    // radios in one group makes them mutually exclusive.
    toggleRadio.setSelected(true);

    modeGroup.add(toggleRadio);

    modeGroup.add(sideBySideRadio);

    EventBus.getInstance().addListener(this);

    result.addFiller(10);

    LayoutUtil.applyLayout(result, -2, null, true);

    return result;

    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return null;
    }
  }

  /**
   * Returns null when there is no source, when the named line fails to load, or when an exception
   * occurs. If the option box is ticked, the threshold text is parsed, with 40.0, 20.0 and 1000.0
   * passed as the other arguments. The data then goes through traceProcessor twice, and the second
   * pass takes output 0 of the first.
   */
  public Dataset computeTrace(String name) {
    try {
    AppContext4.checkState();

    if (dataSource == null)
      return null;

    Dataset result = dataSource.loadLineFrom(name);

    if (result == null)
      return null;

    if (optionCheckBox.isSelected()) {
      double sig = FieldParser.parseDouble(thresholdField, 40.0, 20.0, 1000.0);

      traceProcessor.setScaleValue(sig);

      traceProcessor.processData(result);

      result = traceProcessor.getOutput(0);

      traceProcessor.processData(result);

      result = traceProcessor.getOutput(0);

    }

    return result;

    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return null;
    }
  }

  protected void refreshViews() {
    try {

    AppContext4.checkState();

    // Without a source the panels are only refreshed, never reloaded.
    if (dataSource == null) {
      traceView.refreshAll();

      return;
    }

    String name1 = firstTraceSelector.getValue();

    // Panel 0 shows the first selector's trace and panel 1 the second's; a null result is passed
    // on as it is.
    traceView.loadPanel(0, name1, computeTrace(name1));

    String name2 = secondTraceSelector.getValue();

    traceView.loadPanel(1, name2, computeTrace(name2));

    traceView.repaint();

    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public void loadTraceNames() {
    try {

    AppContext4.checkState();

    if (dataSource == null) {
      firstTraceSelector.setItems(new ArrayList<String>());

      secondTraceSelector.setItems(new ArrayList<String>());

      return;
    }

    // Both selectors receive the same list object, and both views are then reloaded.
    ArrayList<String> names = dataSource.listFolder();

    firstTraceSelector.setItems(names);

    secondTraceSelector.setItems(names);

    refreshViews();

    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public void refreshStatus() {
    try {
    AppContext4.checkState();

    // Red text with strings[2] marks a missing source; blue text with the source's name marks a
    // loaded one.
    if (dataSource == null) {
      statusLabel.setForeground(Color.red);

      statusLabel.setText(strings[2]);
    } else {
      statusLabel.setForeground(Color.blue);

      statusLabel.setText(dataSource.getName());

      loadTraceNames();
    }

    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Dispatches on the event source. Besides the refresh, radio and play buttons, the only other
    // sources registered here are optionCheckBox and thresholdField. Ticking the box or pressing
    // Enter in the field therefore falls to the last branch and reprocesses both traces.
    try {

    // if the Refresh button is clicked, then refresh the list of available
    // traces.
    if (e.getSource() == refreshButton)
      loadTraceNames();

    // if the Toggle mode option is selected, then enable the play button
    // and change the display mode.
    else if (toggleRadio == e.getSource()) {
      playPauseButton.setEnabled(true);

      traceView.layoutMode = ViewMode.Toggle;

      traceView.repaint();
    }

    // if the Side by Side mode option is selected, then disable the play
    // button and change the display mode.
    else if (sideBySideRadio == e.getSource()) {
      playPauseButton.setEnabled(false);

      traceView.layoutMode = ViewMode.SideBySide;

      traceView.repaint();
    }

    // the play-pause button is clicked, toggle the button state.
    else if (playPauseButton == e.getSource()) {
      // Switches the shown panel between 0 and 1, and the button text follows: strings[0] while
      // panel 1 shows and strings[1] while panel 0 shows.
      if (traceView.selectedIndex == 0) {
        traceView.selectedIndex = 1;

        playPauseButton.setText(strings[0]);
      } else {
        traceView.selectedIndex = 0;

        playPauseButton.setText(strings[1]);
      }

      traceView.repaint();
    }

    // otherwise refresh the display.
    else
      refreshViews();

    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  @Override
  public void handleValueChange(Object sender, Object args) {
    try {

    // The range slider changes only the display settings. The two selectors are the only other
    // senders registered here, and a change in either reloads both traces.
    if (sender == rangeSlider) {
      traceView.settings.applyRange(rangeSlider.getLowValue(), rangeSlider.getHighValue(), rangeSlider.getSpan());

      traceView.repaint();
    } else
      refreshViews();
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
    refreshViews();
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  /**
   * The body is empty, so events delivered here are ignored.
   */
  @Override
  public void handleEvent(Event e, Object sender, Object args) {
  };

  /**
   * Filled once, when the class loads, by the static block below.
   */
  private static final String[] strings = new String[18];

  static {
            int part = 0;
            
            String[] s = new String[] {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
            };
            
            // XOR-decode each entry of the string table.
            while (part < s.length) {
                String current = s[part++];
                
                char[] c = current.toCharArray();
                for (int j = 0; j < c.length; j++) {
                    char val = c[j];
                    
        // Each character is XORed with one of five keys chosen by its position modulo 5; the keys
        // differ from those in SegyHeaderModel.
        switch(j % 5)
        {
            case 0: val ^= 0x0B; break;
            case 1: val ^= 0x7B; break;
            case 2: val ^= 0x6E; break;
            case 3: val ^= 0x60; break;
            default: val ^= 0x4F; break;
        }
        
        c[j] = val;
                }
                
                // part has already been incremented, so part - 1 is the index of the entry just
                // processed.
                strings[part - 1] = new String(c).intern();
            }
    }
}
