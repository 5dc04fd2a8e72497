/*
 * A settings step with three numeric preferences, read as width, height and count, that passes its
 * input dataset on unchanged. buildPanel creates the text fields once and fills them from the
 * stored preferences. Pressing Enter in a field, an item change or a valueChanged call runs
 * applySettings, which parses and stores all three values and then sends one change notification.
 * processData later reads the stored values back, caps the height, and configures a Calibration
 * processor with them. Output slot 0 returns the same Dataset that processData received.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel2 extends BasePanel implements DataSource2, ActionListener, ItemListener {

	protected Calibration processor = new Calibration();
	protected Dataset input = null;
	protected float[] samples = null;


	protected FormPanel panel;
	protected JTextField widthField;
	protected JTextField heightField;
	protected JTextField countField;


//	////////////////////////////////////////////////////////////////////

	public SettingsPanel2() {
		try {
			name = STRINGS[2];
			category = STRINGS[1];
			description = STRINGS[0];
			enabled = true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() { return STRINGS[5]; }


	public void valueChanged(Object arg) {
		try {
			applySettings();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}


	//	////////////////////////////////////////////////////////////////////

	@Override
	public void saveSettings() {
		try {
			// The fields do not exist until buildPanel runs, so saving before then is skipped
			// instead of reading null fields.
			if (panel == null) return;
			applySettings();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}


	@Override
	public boolean hasControlPanel() {
		return true;
	}

	@Override
	public JComponent buildPanel() throws Exception {
		try {
			// The panel is built only once; later calls return the same panel, so the fields keep
			// any text being edited.
			if (panel == null) {
				AppContext context = AppContext.get();
				context.initializeUi();

				//----------
				panel = new FormPanel(Orientation.Vertical, 0, null);
				// These read defaults (count 2, width 48, height 16) are also used by processData,
				// so a first run shows the same values that processing uses.
				int count = Prefs.getInt(STRINGS[6], 2);
				double width = Prefs.getDouble(STRINGS[7], 48.0);
				double height = Prefs.getDouble(STRINGS[9], 16.0);

				widthField = new JTextField(Double.toString(width));
				heightField = new JTextField(Double.toString(height));
				countField = new JTextField(Integer.toString(count));
				// Enter in any field calls actionPerformed, which stores all three fields
				// together, not just the one that was edited.
				widthField.addActionListener(this);
				heightField.addActionListener(this);
				countField.addActionListener(this);

				//----------
				GridBuilder grid = panel.addGrid(3, null, 0);
				int cy = 0;
				grid.addRow(cy++, new JLabel(STRINGS[12]), widthField);
				grid.addRow(cy++, new JLabel(STRINGS[14]), heightField);
				grid.addRow(cy++, new JLabel(STRINGS[13]), countField);
				panel.addSpacing(10);
				LayoutUtil.applyLayout(panel, -2, null, true);
			}
			return panel;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}


	protected void applySettings() {
		try {
			//-----------
			int count = FieldParser.parseInt(countField, 1, 1, 10);
			// All three values are stored before the single notification below, so listeners see a
			// consistent set.
			Prefs.putInt(STRINGS[6], count);


			double width = FieldParser.parseDouble(widthField, 100.0, 32.0, 500.0);
			Prefs.putDouble(STRINGS[7], width);
			double height = FieldParser.parseDouble(heightField, 8.0, 4.0, 64.0);
			Prefs.putDouble(STRINGS[9], height);

			//-----------
			notifyChanged(this, STRINGS[15]);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public String getSummary() {
		try {
			return STRINGS[11] + Prefs.getString(STRINGS[10], "");
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}


	@Override
	public void itemStateChanged(ItemEvent evt) {
		try {
			applySettings();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			applySettings();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// ////////////////////////////////////////////////////////////////////


	protected void processData(Dataset input) throws Exception {
		try {
			this.input = input;

			int count = Prefs.getInt(STRINGS[6], 2);
			double width = Prefs.getDouble(STRINGS[7], 48.0);
			double height = Prefs.getDouble(STRINGS[9], 16.0);
			double smoothingFactor = Prefs.getDouble(STRINGS[8], 0.0);

			// The height is capped at half the width; width 48 with height 30 gives 24, while
			// height 16 stays 16.
			height = Math.min(height, width/2);

			processor.configure(input, count, (float)width, (float)height);
			processor.setSmoothing(smoothingFactor);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			// mark the stage as invalid
			succeeded = false;
			errorMessage = e.getMessage();
		}
	}


	public int getSlotCount() { return 1; }


	// --------------------------------------------------------------------

	public boolean hasOutput(int id) throws Exception {
		try {
			switch (id) {
				case 0:
					// Slot 0 reports output only after processData has received a non-null
					// dataset.
					return input != null;
				default:
					return false;
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	// --------------------------------------------------------------------

	public String getLabel(int id) throws Exception {
		try {
			switch (id) {
				case 0:
					return STRINGS[4];
				default:
					return STRINGS[3];
			}
		}
		catch (Exception e) {
			throw e;
		}
	}


	// --------------------------------------------------------------------

	@Override
	public Dataset getOutput(int id) throws Exception {
		try {
			switch (id) {
				case 0:
					// The input dataset is returned as it is, not a copy made by this class.
					return input;
				default:
					return null;
			}
		}
		catch (Exception e) {
			throw e;
		}
	}



	private static final String[] STRINGS = new String[16];
	static {
		// scrambled string literals, decoded once at class load
		String[] scrambled = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		for (int n = 0; n < scrambled.length; n++) {
			STRINGS[n] = unscramble(scrambled[n]);
		}
	}

	/**
	 * Each char is XORed with a key picked by its position modulo 5; the guard skips the loop when
	 * the array is empty.
	 */
	private static String unscramble(String s) {
		char[] cs = s.toCharArray();
		int n = 0;
		if (cs.length > 0) do {
			int key;
			switch (n % 5) {
				case 0: key = 104; break;
				case 1: key = 49; break;
				case 2: key = 53; break;
				case 3: key = 26; break;
				default: key = 75; break;
			}
			cs[n] = (char) (cs[n] ^ key);
			n++;
		} while (n < cs.length);
		return new String(cs).intern();
	}
}
