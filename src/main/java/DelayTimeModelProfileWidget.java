/*
 * Builds a horizontal split pane: the left side holds the controls and a map chart with a
 * two-sided drag-line tool, and the right side holds a ColorSeriesPanel with profileCount delay
 * series. The constructor creates the control panel first, because that step creates delayChart,
 * and then the series panel, because updateChart reads its series list. When a drag of the line
 * finishes, handleValueChange recomputes one series from the line's endpoints and moves
 * currentIndex on, cycling through the visible series. The combo sets how many series are shown
 * and drawn, and the mode radio buttons choose which stored profiles are overlaid. Every listener
 * method reports exceptions instead of throwing them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DelayTimeModelProfileWidget extends JSplitPane implements LabeledItem, ActionListener, ItemListener, ChangeListener2 {
	
	@Override
	public String getLabel2() {
		return STRINGS[0]       ;
	}

	@Override
	public String getUnit() {
		return STRINGS[7]       ;
	}


	@Override
	public String getDescription2() {
		return STRINGS[8]       ;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

    protected JRadioButton primaryModeButton = new JRadioButton(STRINGS[5]       );

    protected JRadioButton secondaryModeButton = new JRadioButton(STRINGS[4]       );

    protected ButtonGroup modeGroup = new ButtonGroup();


	/**
	 * Holds names from ProfileStore.listProfiles. It is enabled only while secondaryModeButton is
	 * selected, and in that mode its selection names the profile that updateChart loads.
	 */
	protected SelectionList profileList = new SelectionList();

	protected JButton refreshButton;

	
	protected JButton applyButton;

	protected MapPanel delayChart;

	protected ColorSeriesPanel chartPanel;
	
	
	/**
	 * Line tool on delayChart whose start and end coordinates feed DelayProfile.recompute. The
	 * constructor sets it mirrored and registers this widget as its listener.
	 */
	protected DragLineTool delayModel = new DragLineTool();
	
	protected JRadioButton thirdModeButton = new JRadioButton(STRINGS[2]       );

	protected JRadioButton secondModeButton = new JRadioButton(STRINGS[1]       );

	protected ButtonGroup inputGroup = new ButtonGroup();

	protected JTextField valueField = new JTextField(STRINGS[3]       );

	/**
	 * Sets both the number of combo entries and the number of series in chartPanel, so it must be
	 * set before createControlPanel and the ColorSeriesPanel constructor read it.
	 */
	protected int profileCount = 4;
	
	/**
	 * Index of the next series that advanceProfile recomputes. It resets to 0 when the visible
	 * count changes and wraps to 0 once it passes the last visible index.
	 */
	protected int currentIndex = 0;
	
	protected JComboBox<String> countCombo = new JComboBox<String>();
	
	protected JCheckBox toggleCheck = new JCheckBox(STRINGS[6]       );

	public DelayTimeModelProfileWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			setLeftComponent(createControlPanel());
			chartPanel = new ColorSeriesPanel(profileCount);
			setRightComponent(chartPanel);
			
			// Combo index 2, selected in createControlPanel, gives 3 visible series.
			chartPanel.setVisibleCount(countCombo.getSelectedIndex() + 1);
			this.reloadProfiles();
			
			this.updateChart();
			
			delayModel.mirrored = true; // two-sided
			delayModel.addListener(this);
			// The drag line is attached after the first draw, and zoomToFit then frames the chart.
			delayChart.getChart().addTool(delayModel);
			delayChart.getChart().zoomToFit();
			
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	protected JComponent createControlPanel() {
		int n = RuntimeFlags.breakFlag;
		try {
			FormPanel panel = new FormPanel(Orientation.Vertical, 0, null);
			// Adds one entry per series, each labelled with its 1-based number and a fixed suffix,
			// so entry index i stands for i+1 series.
			for (int i = 1; i <= profileCount; i++) {
				String s = Integer.toString(i) + STRINGS[14]       ;
				countCombo.addItem(s);
				if (n +          0 != 0) break;
			}
			// The selection is set before the listener is added, so it does not call
			// itemStateChanged while chartPanel is still null.
			countCombo.setSelectedIndex(2);
			countCombo.addItemListener(this);

			panel.addComponent(countCombo, 0);
			
			panel.addComponent(toggleCheck, 0);
			toggleCheck.setSelected(true);
			toggleCheck.addActionListener(this);
			
			GridBuilder ticp = panel.addGrid(3, STRINGS[10]       , 0);
			int n2= 0;
			
			ticp.addRow(n2++,
					thirdModeButton,
					secondModeButton);
			ticp.addRow(n2++,
					new JLabel(STRINGS[15]       ), valueField);

			inputGroup.add(thirdModeButton);
			inputGroup.add(secondModeButton);
			// defaults
			secondModeButton.setSelected(true);
			
			FormPanel cp = panel.addPanel(Orientation.Horizontal, 0, STRINGS[9]       , 0);
            cp.addComponent(primaryModeButton, 0);
            cp.addComponent(secondaryModeButton, 0);
			cp.addComponent(profileList, 0);
            refreshButton = cp.addButton(STRINGS[11]       , this, 0);
            applyButton = cp.addButton(STRINGS[13]       , this, 0);
			profileList.setCaption(STRINGS[12]       );
			profileList.setEnabled(false);
            profileList.getNotifier().addListener(this);

            modeGroup.add(primaryModeButton);
            modeGroup.add(secondaryModeButton);
            // Primary mode starts selected, which matches the profile list being disabled.
            primaryModeButton.setSelected(true);
            primaryModeButton.addActionListener(this);
            secondaryModeButton.addActionListener(this);
            
            
			LayoutUtil.applyLayout(panel, -2, null, true);			

			// delayChart is created here, so the constructor and updateChart depend on this method
			// running first.
			delayChart = new MapPanel(true);
			delayChart.enablePan(false, false);
			panel.addComponent(delayChart, 10);

			return panel;
		} catch (Exception ex) {
			ErrorReporter.report(ex);
			return null;
		}

	}

	protected void updateChart() {
		int n = RuntimeFlags.breakFlag;
		try {
			System.out.println(STRINGS[17]       );
			Chart2 chart = delayChart.getChart();
			delayChart.setTitle("");
			chart.clearLayers();
			// Primary mode overlays two fixed stored series drawn as filled squares. Secondary
			// mode loads the same two series for the selected profile and titles the chart with
			// its name. The ButtonGroup allows only one of the two modes at a time.
			if (primaryModeButton.isSelected()) {
				Series prev = ProfileStore.load(STRINGS[16]       );
				prev.symbol = MarkerShape.FilledSquare;
				chart.addLayer(prev, -9999);
				Series spost = ProfileStore.load(STRINGS[18]       );
				spost.symbol = MarkerShape.FilledSquare;
				chart.addLayer(spost, -9999);
			}
			
			if (secondaryModeButton.isSelected()) {
				String s = profileList.getSelection();
				delayChart.setTitle(s);


				Series prev = ProfileStore.load(STRINGS[16]       , s);
				chart.addLayer(prev, -9999);
				Series spost = ProfileStore.load(STRINGS[18]       , s);
				chart.addLayer(spost, -9999);
			}
			
			// Draws series 0 up to the combo index, so combo index 2 draws three series from
			// chartPanel.
			for (int i = 0; i <= countCombo.getSelectedIndex(); i++) {
				DelayProfile g = chartPanel.seriesList.get(i);
				chart			.addLayer(g, DelayProfile.defaultOrder);
				if (n +          0 != 0) break;

			}
			
			chart.getProjection().setBasemap(BasemapType.Basemap);
			chart.refresh();

		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	protected void reloadProfiles() {
		try {
			ArrayList pl = ProfileStore.listProfiles();
            profileList.setItems(pl);
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (e.getSource() == countCombo) {
				// Restarts the cycle so the next finished drag recomputes the first visible
				// series.
				currentIndex = 0;
				chartPanel.setVisibleCount(countCombo.getSelectedIndex() + 1);
				this.updateChart();
			}

		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			UserActivity.record();

			if (evt.getSource() == toggleCheck) {
				// Locks or unlocks every series panel at once to match the checkbox.
				chartPanel.setAllLocked(toggleCheck.isSelected());
			}

			if (evt.getSource() == refreshButton) {
				this.reloadProfiles();
				return;
			}
			// The two radio buttons and the apply button share one path: enable the list only in
			// secondary mode, then redraw.
			if (evt.getSource() == primaryModeButton 
					|| evt.getSource() == secondaryModeButton
					|| evt.getSource() == applyButton) {

				profileList.setEnabled(secondaryModeButton.isSelected());
				this.updateChart();
				return;
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	protected void advanceProfile() {
		int n = RuntimeFlags.breakFlag;
		try {
			while (currentIndex < 0) {
				currentIndex++;
				if (n +          0 != 0) break;

			}
			// Example: with combo index 2, currentIndex becomes 3 after series 2 is recomputed,
			// and the next call resets it to 0.
			if (currentIndex > countCombo.getSelectedIndex())
				currentIndex = 0;
			
			
			DelayProfile g = chartPanel.seriesList.get(currentIndex);
			double mt = FieldParser.parseDouble(valueField,
					100, 1, 10000);
			// The line's endpoints and whether secondModeButton is selected determine how this
			// series is rebuilt, with the parsed field value passed last.
			g.recompute(null, delayModel.startValueX,
					delayModel.startValueY,
					delayModel.endValueX,
					delayModel.endValueY,
					secondModeButton.isSelected(), mt);
			
			// Refreshes only that series' own panel, then the map chart, which also draws the
			// series.
			chartPanel.panels.get(currentIndex).getChart().refresh();
			
			this.updateChart();
			
			// Advances only after a successful update, so an exception leaves the same series to
			// be recomputed next time.
			currentIndex++;
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	public void handleValueChange(Object o, Object arg) {
		try {
			// Events that arrive mid-drag or with coinciding ends are ignored, so only a finished
			// drag with distinct points recomputes a series.
			if (o == delayModel) {
				if (this.delayModel.dragging)
					return;
				if (this.delayModel.samePoint)
					return;
				this.advanceProfile();
			}
			// A new list selection redraws the chart, which in secondary mode loads the newly
			// selected profile.
			if (o == profileList) {
				this.updateChart();
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}




	/**
	 * Filled by the static initializer before any instance is built, which the field initializers
	 * need for their labels.
	 */
	private static final String[] STRINGS;

	// string table; each entry is XOR-decoded with a rolling five-value key
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// The length check skips empty entries, because the do-while would otherwise touch
			// position 0 of an empty array.
			if (chars.length > 0) do {
				int mask;
				// The mask cycles by position: character 0 uses 115, 1 uses 125, 2 uses 122, 3
				// uses 1 and 4 uses 6, then character 5 starts over at 115.
				switch (pos % 5) {
					case 0:
						mask = 115;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 1;
						break;
					default:
						mask = 6;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			} while (pos < chars.length);
			// Interned so that equal entries share one instance.
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
	


}
