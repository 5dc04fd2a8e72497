import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Tool for interactively editing filter settings and applying them to a dataset.
 */
public class SettingsPanel extends BasePanel implements DataSource2, ActionListener {

	// filter and the range limits it uses
	protected SmoothingFilter spectrum = new SmoothingFilter();
	protected RangeLimits range = new RangeLimits();
	
    /**
     * Get unique id of this analysis tool.
     * 
     * @return Unique text identifier for this analysis tool.
     */
	@Override
	public String getTitle() {
		return strings[16];
	}
	
	protected Dataset current = null;
	protected float[] values = null;
	
	// gui
	protected FormPanel				panel;
	protected JTextField			tfTo;
	protected JTextField			tfWl;
	protected JTextField			tfSoil;
	protected JTextField			tfWat;
	protected JTextField			tfGF;
	
	/**
	 * Construct and initialise the class.
	 */
	public SettingsPanel () {
		super();
		try	{
			name = strings[13];
			description = strings[14];
			category = strings[15];
			spectrum.setSource(range);
			active = true;
		}
		catch (Exception ex)	{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Apply the settings and fire an update.
	 */
	public void valueChanged (Object _source) {
		try	{
			applySettings(true);
		}
		catch (Exception ex)	{
			ErrorLogger.log(ex);
		}
	}
	
	// gui change event handler
	/**
	 * User changed the value of one of the text fields.
	 * @param event
	 */
	@Override
	public void actionPerformed (ActionEvent event) {
		try	{
			applySettings(true);
		}
		catch (Exception ex)	{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Read settings from controls on GUI.
	 * 
	 * @param _updateSource respond by firing an update event.
	 */
	protected void applySettings (boolean _updateSource) {
		try {
			if (panel == null)
				return;
			
	    	float to = (float) FieldParser.parseDouble(tfTo, 5.0, 0.0, 100.0);
	    	float wl = (float) FieldParser.parseDouble(tfWl, 10.0, to, 120.0);   		
	    	float soil = (float) FieldParser.parseDouble(tfSoil, 35.0, wl, 140.0);
	    	float wat = (float) FieldParser.parseDouble(tfWat, 45.0, soil, 200.0);

	    	Prefs.putDouble(strings[1], to);
	    	Prefs.putDouble(strings[3], wl);
	    	Prefs.putDouble(strings[5], soil);
	    	Prefs.putDouble(strings[2], wat);
        
	    	int gf = FieldParser.parseInt(tfGF, 21, 11, 121);
        try	{
        	Prefs.putInt(strings[4], gf);
            
	    	if (_updateSource) {
	    		notifyChanged(this, strings[0]);
	    	}
        }
        catch (Exception ex) {
        	throw ex;
        }
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void saveSettings () {
		try {
			if (panel == null)
				return;
			
			applySettings(false);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * @return true.
	 */
	@Override
	public boolean hasControlPanel () {
		return true;
	}
	
	/**
     * Get the panel that hosts this settings tab.
     * 
     * @return JComponent (containing controls) to be displayed on a settings tab.
     */
	@Override
	public JComponent buildPanel () throws Exception {
		try {
        if (panel == null) {

        	// set up the panel content
        	panel = new FormPanel(Orientation.Vertical, 0, null);    	
        	GridBuilder builder = panel.addGrid(3, null, 0);
        	
        	// retrieve settings from current configuration
        	final int gf = Prefs.getInt(strings[4], 21);
        	float to = (float) Prefs.getDouble(strings[1], 5.0);
        	float wl = (float) Prefs.getDouble(strings[3], 10.0);
        	float soil = (float) Prefs.getDouble(strings[5], 35.0);
        	float wat = (float) Prefs.getDouble(strings[2], 45.0);
        	
            // add components to the settings panel layout
        	tfGF = new JTextField(Integer.toString(gf));
        	tfTo = new JTextField(Float.toString(to));
        	tfWl = new JTextField(Float.toString(wl));
        	tfSoil = new JTextField(Float.toString(soil));
        	tfWat = new JTextField(Float.toString(wat));
        	
        	tfGF.addActionListener(this);
        	tfTo.addActionListener(this);
        	tfWl.addActionListener(this);
        	tfSoil.addActionListener(this);
        	tfWat.addActionListener(this);
        	
    		builder.addRow(0, new JLabel(strings[10]) , tfGF);
    		builder.addRow(1, new JLabel(strings[8]) , tfTo);
    		builder.addRow(2, new JLabel(strings[9]) , tfWl);
        	builder.addRow(3, new JLabel(strings[12]), tfSoil);
        	builder.addRow(4, new JLabel(strings[11]), tfWat);
        	
        	panel.addSpacing(10);
        }
        return panel;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	// analysis document processing methods
	/**
	 * Prepare an input document for further processing.
	 * 
	 * @param _inputDocument a document to process.
	 * @throws Exception
	 */
	protected void processData(Dataset _inputDocument) throws Exception {
		try {
			current = _inputDocument;
			
        	// retrieve settings from current configuration
        	final int gf = Prefs.getInt(strings[4], 21);
        	float to = (float) Prefs.getDouble(strings[1], 5.0);
        	float wl = (float) Prefs.getDouble(strings[3], 10.0);
        	float soil = (float) Prefs.getDouble(strings[5], 35.0);
        	float wat = (float) Prefs.getDouble(strings[2], 45.0);
        	
        	range.set(to, wl, soil, wat);
        	spectrum.setWindowSize(gf);
		
			// filter the data of every trace in place
			for (int traceIndex=0; traceIndex < _inputDocument.getTraceCount(); traceIndex++) {
				Trace trace = _inputDocument.getTrace(traceIndex);
				if (trace.hasSamples()) {
					DataSource data = trace.getSamples();
					
					if (this.values == null)
						this.values = new float[data.getLength()];
					if (this.values.length != data.getLength())
						this.values = new float[data.getLength()];
					data.read(values);
					spectrum.setCutoff(data.getStep());
					spectrum.applyFilter(values, values.length);
					data.write(values, values.length);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.succeeded = false;
			this.errorMessage = ex.getMessage();
		}
	}

    /**
     * @return 1
     */
	public int getSlotCount() {
		return 1;
	}

	/**
	 * Is there a input document available?
	 * 
	 * @param _index document index (0 = input document).
	 * @return true if an input dataset has been loaded.
	 */
	public boolean hasOutput (int _index) throws Exception {
		try {
        if (_index != 0) {
        	return false;
        }
		
		try {
			return current != null;
		} 
		catch (Exception ex) {
			throw ex;
		}
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	/**
     * The text label for the input document.
     * <br> Returns a constant value.
     * 
     * @param _documentIndex document index (0 = input document).
     * @return constant text string.
     */
	public String getLabel(int _documentIndex)  throws Exception {
		try {
        if (_documentIndex == 0) {
                return strings[7];
        }
		}
		catch (Exception ex) {
			throw ex;
		}
        return strings[6];
	}

	/**
     * Get the dataset that was loaded and processed last.
     * 
     * @param _documentIndex document index (0 = input document).
     * 
     * @return the dataset, or null for other indexes or if none has been loaded.
     */
	@Override
	public Dataset getOutput(int _documentIndex)  throws Exception {
		try {
        	if (_documentIndex == 0) {
        		return current;
        	}        
        	return null;
		}
		catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Button captions and other text on panel, stored encoded.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[17];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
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
						switch (pos % 5) {
							case 0:
								key = 59;
								break;
							case 1:
								key = 77;
								break;
							case 2:
								key = 10;
								break;
							case 3:
								key = 55;
								break;
							default:
								key = 5;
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
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							step = 3;
							continue outer;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							step = 4;
							continue outer;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "";
							step = 5;
							continue outer;
						case 5:
							target[index] = value;
							target = decoded;
							index = 7;
							encoded = "";
							step = 6;
							continue outer;
						case 6:
							target[index] = value;
							target = decoded;
							index = 8;
							encoded = "";
							step = 7;
							continue outer;
						case 7:
							target[index] = value;
							target = decoded;
							index = 9;
							encoded = "";
							step = 8;
							continue outer;
						case 8:
							target[index] = value;
							target = decoded;
							index = 10;
							encoded = "";
							step = 9;
							continue outer;
						case 9:
							target[index] = value;
							target = decoded;
							index = 11;
							encoded = "";
							step = 10;
							continue outer;
						case 10:
							target[index] = value;
							target = decoded;
							index = 12;
							encoded = "";
							step = 11;
							continue outer;
						case 11:
							target[index] = value;
							target = decoded;
							index = 13;
							encoded = "";
							step = 12;
							continue outer;
						case 12:
							target[index] = value;
							target = decoded;
							index = 14;
							encoded = "";
							step = 13;
							continue outer;
						case 13:
							target[index] = value;
							target = decoded;
							index = 15;
							encoded = "";
							step = 14;
							continue outer;
						case 14:
							target[index] = value;
							target = decoded;
							index = 16;
							encoded = "";
							step = 15;
							continue outer;
						case 15:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
