/*
 * Edits two viewing angles and applies them to a chart. Slider, item and action events all go
 * through applyValues(true), which stores both angles in Prefs and notifies listeners;
 * saveSettings stores them without notifying. processData reads the same two Prefs keys back,
 * converts degrees to radians, points the one shared Projector at that view and attaches it to the
 * incoming Dataset. That Dataset then becomes the only output slot. The sliders exist only after
 * buildPanel has run, so they must be created before any call that stores values.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class AngleEditorPanel extends BasePanel implements ChangeListener2, ActionListener, DataSource2, ItemListener {

	/**
	 * UI members stay null until buildPanel builds them; the Projector is created once here and
	 * reused by every processData call.
	 */
	public AngleEditorPanel() {
		super();

		this.chart = null;
		this.controlPanel = null;
		this.azimuthSlider = null;
		this.elevationSlider = null;
		this.lightDirection = new Projector();
		try {
			super.name = stringTable[5];
			super.description = stringTable[5];
			super.category = stringTable[4];
			this.enabled = true;
		}
		catch(Exception err) {
			ErrorLogger.log(err);
		}
	}



	@Override
	public String getTitle() {
		try {
			return stringTable[3];
		}
		catch(Exception err) {
			throw err;
		}
	}



	/**
	 * Change callback; any change stores both angles and broadcasts, whatever mode is passed.
	 */
	public void valueChanged(Object mode) {
		try {
			this.applyValues(true);
		}
		catch(Exception err) {
			ErrorLogger.log(err);
		}
	}



	/**
	 * Writes both slider values under the Prefs keys that processData and buildPanel read back. It
	 * needs the sliders from buildPanel: before that, the null slider throws, and the error is
	 * only logged. Passing false stores the values without notifying listeners.
	 */
	protected void applyValues(boolean update) {
		try {
			Prefs.putDouble(stringTable[0], this.azimuthSlider.getValue());
			Prefs.putDouble(stringTable[2], this.elevationSlider.getValue());

			if(update) {			
				// Listeners receive this panel as source and table entry 1 as the change id.
				this.notifyChanged(this, stringTable[1]);
			}
		}
		catch(Exception err) {
			ErrorLogger.log(err);
		}
	}



	public void handleValueChange(Object source, Object id) {
	}






	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			this.applyValues(true);
		}
		catch(Exception err) {
			ErrorLogger.log(err);
		}
	}



	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			this.applyValues(true);
		}
		catch(Exception err) {
			ErrorLogger.log(err);
		}
	}






	/**
	 * If the panel was never built there are no sliders to read, so nothing is saved and the
	 * stored values stay as they were.
	 */
	@Override
	public void saveSettings() {
		try {
			if(this.controlPanel == null ) {
				return;
			}

			this.applyValues(false);
		}
		catch(Exception err) {
			ErrorLogger.log(err);
		}
	}



	@Override
	public boolean hasControlPanel() {
		return true;
	}



	/**
	 * Builds the form only once and returns the same component on later calls. Each slider starts
	 * at its stored value, with defaults of 0 and 45 degrees, the same defaults processData uses.
	 */
	@Override
	public JComponent buildPanel() throws Exception {
		try {
			if(this.controlPanel == null) {
				this.controlPanel = new FormPanel(Orientation.Vertical, 0, null);
				double rotateAngle = Prefs.getDouble(stringTable[0], 0.0);
				double lightAngle = Prefs.getDouble(stringTable[2], 45.0);

				// Azimuth covers a full turn of 0–360 degrees; elevation below covers only 0–180.
				this.azimuthSlider = new AngleSlider(this, null, stringTable[6], 0, rotateAngle, 0.0, 360.0);
				this.azimuthSlider.setReversed(false);

				this.elevationSlider = new AngleSlider(this, null, stringTable[6], 0, lightAngle, 0.0, 180.0);
				this.elevationSlider.setReversed(true);

				this.controlPanel.addComponent(this.azimuthSlider, 0);
				this.controlPanel.addComponent(this.elevationSlider, 0);

				this.controlPanel.setSpacing(10);
				LayoutUtil.applyLayout(this.controlPanel, -2, null, true);
			}

			return this.controlPanel;
		}
		catch(Exception err) {
			ErrorLogger.log(err);
			throw err;
		}
	}








	/**
	 * Failures are not thrown; they are logged and recorded in succeeded and errorMessage.
	 * Example: a stored azimuth of 90 becomes π·90/180 ≈ 1.5708 radians.
	 */
	protected void processData(Dataset chart) throws Exception {
		// The counter is read before the try block, so it is still incremented when the projection
		// fails, provided tracking is non-zero.
		int N = UpdateCounter.count;
		try {
			// The dataset is stored before the angles are applied, so a failure later on still
			// leaves it available as output.
			this.chart = chart;

			double rotateAngle = Math.PI * Prefs.getDouble(stringTable[0], 0.0) / 180.0;
			double lightAngle = Math.PI * Prefs.getDouble(stringTable[2], 45.0) / 180.0;

			this.lightDirection.setView(rotateAngle, lightAngle, true);
			this.chart.setProjector(this.lightDirection);
		}
		catch(Exception err) {
			ErrorLogger.log(err);
			super.succeeded = false;
			super.errorMessage = err.getMessage();
		}
		if(AppContext4.tracking != 0) {
			N++;
			UpdateCounter.count = N;
		}
	}



	public int getSlotCount() {
		try {
			return 1;
		}
		catch(Exception err) {
			throw err;
		}
	}



	/**
	 * Only slot 0 exists; it reports output once processData has stored a dataset.
	 */
	public boolean hasOutput(int context) throws Exception {
		try {
			switch(context) {
			case 0:
				return this.chart != null;
			}
		}
		catch(Exception err) {
			throw err;
		}
		return false;
	}



	/**
	 * Slot 0 has its own label; any other index falls through to the default entry 7.
	 */
	public String getLabel(int context) throws Exception {
		try {
			switch(context) {
			case 0:
				return stringTable[8];
			}
		}
		catch(Exception err) {
			throw err;
		}
		return stringTable[7];
	}



	@Override
	public Dataset getOutput(int context) throws Exception {
		try {
			switch(context) {
			case 0:
				return this.chart;

			default:
				return null;
			}
		}
		catch(Exception err) {
			throw err;
		}
	}



	protected Dataset chart;
	protected FormPanel controlPanel;
	protected AngleSlider azimuthSlider;
	protected AngleSlider elevationSlider;
	protected Projector lightDirection;
	private static final String[] stringTable;
	// Decode the string table with a repeating five-value XOR key
	static {
		// Entries 0 and 2 are the azimuth and elevation Prefs keys, 1 is the change id, 3 the
		// title, 4 the category, 5 the name and description, 6 the slider label, 7 and 8 the
		// output labels. Each pass decodes I, stores it at V[M] and advances M until index 8 ends
		// the loop.
		String[] V = new String[9];
		int M = 0; 
		String I = ""; 
		char[] J = null; 
		int K = 0; 
		do {
			J = I.toCharArray();
			for (K = 0; K < J.length; ++K) {
				int L;
				// The key position cycles with K, so character 5 uses the same value as character
				// 0.
				switch(K % 5) {
					case 0: L = 113; break;
					case 1: L = 60; break;
					case 2: L = 17; break;
					case 3: L = 117; break;
					default: L = 108; break;
				}
				J[K] = (char)(J[K] ^ L);
			}
			switch (M) {
				case 0: V[0] = new String(J).intern(); M = 1; I = ""; continue;
				case 1: V[1] = new String(J).intern(); M = 2; I = ""; continue;
				case 2: V[2] = new String(J).intern(); M = 3; I = ""; continue;
				case 3: V[3] = new String(J).intern(); M = 4; I = ""; continue;
				case 4: V[4] = new String(J).intern(); M = 5; I = ""; continue;
				case 5: V[5] = new String(J).intern(); M = 6; I = ""; continue;
				case 6: V[6] = new String(J).intern(); M = 7; I = ""; continue;
				case 7: V[7] = new String(J).intern(); M = 8; I = ""; continue;
				case 8: V[8] = new String(J).intern(); break;
			}
			break;
		} while(true);
		stringTable = V;
	}
	
}
