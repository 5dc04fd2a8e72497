/*
 * Builds a Swing panel for choosing a viewing direction as an azimuth and an elevation in degrees,
 * and uses that direction to mark which traces of a Dataset are in view. Each angle has a text
 * field and a slider that the listener methods keep in step, and the shared updating flag stops
 * slider moves made in code from echoing back into the fields. User changes are announced through
 * the ChangeNotifier. applyToScene reads the fields, passes the angles in radians to the
 * Projector, refreshes the CompassView and tests each trace's header value in the named column
 * against the projection.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RotationControlPanel extends FormPanel 
	implements ComponentListener, ActionListener, ChangeListener, ChangeListener2
{
	/**
	 * Listeners registered here are told of slider changes made outside the updating flag, every
	 * action event and every forwarded value change, always with this panel as source and a null
	 * message.
	 */
	protected ChangeNotifier notifier = new ChangeNotifier();
	public ChangeNotifier getNotifier() { return notifier; }

	protected JCheckBox enableCheckBox = new JCheckBox(strings[0]);
	protected JCheckBox reverseCheckBox = new JCheckBox(strings[1]);

	protected JSlider azimuthSlider = new JSlider();
	protected JSlider elevationSlider = new JSlider();
	protected JTextField azimuthField = new JTextField("");
	protected JTextField elevationField = new JTextField(strings[5]);
	protected CompassView view = new CompassView(this);
	protected FormPanel azimuthRow, elevationRow;
	protected Projector projector = new Projector();
	/**
	 * Set to true only around setValue calls on the sliders, so stateChanged ignores the events
	 * they fire; without it those events would rewrite the text fields and notify listeners a
	 * second time.
	 */
	protected boolean updating = false;

	private static final String[] strings;

	// UI strings are stored XOR-masked with a repeating five-value key.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			strings[index] = decode(encoded[index]);
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int mask;
			switch (position % 5) {
				case 0: mask = 67; break;
				case 1: mask = 10; break;
				case 2: mask = 66; break;
				case 3: mask = 66; break;
				default: mask = 16; break;
			}
			chars[position] = (char) (chars[position] ^ mask);
		}
		return new String(chars).intern();
	}

	public RotationControlPanel() {	
		super(Orientation.Vertical, 3, strings[4]);
		
		// Any exception while building is logged, and the panel is left only partly assembled.
		try {
			FormPanel row = addPanel(Orientation.Horizontal, 3, null, 0);
			row.addComponent(enableCheckBox, 1);
			row.addComponent(reverseCheckBox, 1);
	
			row = addPanel(Orientation.Horizontal, 3, null, 10);
			azimuthRow = row.addPanel(Orientation.Vertical, 0, "", 5);
			azimuthRow.addComponent(new JLabel(strings[2]), 0);
			azimuthRow.addComponent(azimuthField, 0);
			azimuthRow.addComponent(azimuthSlider, 0);
			azimuthRow.addSpacing(10);
	
			elevationRow = row.addPanel(Orientation.Vertical, 0, "", 5);
			elevationRow.addComponent(new JLabel(strings[3]), 0);
			elevationRow.addComponent(elevationField, 0);
			elevationRow.addComponent(elevationSlider, 0);
			elevationRow.addSpacing(10);
	
			// The compass view takes its base colour from the default background of a plain label.
			view.baseColor = new JLabel("").getBackground();
			row.addComponent(view, 5);
			view.setMinimumSize( new Dimension(70, 70) );
			view.setPreferredSize( new Dimension(70, 70) );
	
			// The azimuth slider stops at 359 so that 360 and 0 do not both appear as separate
			// positions.
			azimuthSlider.setMinimum( 0 );
			azimuthSlider.setMaximum( 359 );
			azimuthSlider.setValue( 0 );
	
			elevationSlider.setMinimum( 0 );
			elevationSlider.setMaximum( 180 );
			elevationSlider.setValue( 45 );
	
			azimuthSlider.addChangeListener( this );
			elevationSlider.addChangeListener( this );
			enableCheckBox.addActionListener( this );
			reverseCheckBox.addActionListener( this );
			
			azimuthField.addActionListener(this);
			elevationField.addActionListener(this);
			
			// The panel starts with the enable box cleared, so both fields and both sliders start
			// disabled until it is ticked.
			enableCheckBox.setSelected( false );
			azimuthField.setEnabled( enableCheckBox.isSelected() );
			azimuthSlider.setEnabled( enableCheckBox.isSelected() );
			elevationField.setEnabled( enableCheckBox.isSelected() );
			elevationSlider.setEnabled( enableCheckBox.isSelected() );
			
			// The panel registers itself here, but all four component handlers are empty, so
			// resize, move, show and hide events change nothing.
			addComponentListener(this);
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void applyToScene(Dataset scene, boolean updateVisibility) 
    {
		try {
	        // Every trace is first marked in view, so when the panel is disabled or the schema
	        // lacks the column, the scene ends with all traces in view.
	        if( scene != null ) {
	            for( int tci = 0;tci < scene.getTraceCount(); tci++) {
	                Trace trace = scene.getTrace( tci );
	                trace.inView = true;
	            }
	        }
	        else
	            return;
	        
	        if( ! enableCheckBox.isSelected() )
	            return;
	        if( ! scene.getSchema().hasColumn( strings[6], strings[7] ) )
	            return;
	        
	        // Degrees from the fields become radians, e.g. 90 in the azimuth field gives π/2.
	        double azimuth =  Math.PI * FieldParser.parseInt( azimuthField, 0, -720, 720 ) / 180;
	        double elevation =  Math.PI * FieldParser.parseInt( elevationField, 45, 0,  180 ) / 180;
	        
	        projector.setView( azimuth, elevation, reverseCheckBox.isSelected() );
	        
	        // The compass widget works in degrees, so the radians are turned back, e.g. π/4
	        // becomes 45.
	        view.elevation = 180 * elevation / Math.PI;
	        view.azimuth = 180 * azimuth / Math.PI;
	        view.reversed = reverseCheckBox.isSelected();
	        view.repaint();
	        
	        int azimuthAttributeIndex = scene.getSchema().getColumnIndex( strings[6], strings[7] );
	
	        for( int tci = 0;tci < scene.getTraceCount(); tci++) {
	            Trace trace = scene.getTrace( tci );
	            double direction = trace.getHeader().getDouble( azimuthAttributeIndex );
	            
	            trace.inView = projector.isInView( direction );
	            
	            // This can only clear visible, never set it, so a hidden trace stays hidden even
	            // when it comes back into view.
	            if( updateVisibility )
	                trace.state.visible = trace.state.visible && trace.inView;
	        }
        } catch (Exception e) {
			ErrorLogger.log(e);
        }
    }
	
	public void stateChanged(ChangeEvent e) {
		try {
			// Events caused by setAzimuth, setElevation or actionPerformed moving a slider stop
			// here.
			if (updating) return;
			if (e.getSource() == azimuthSlider) azimuthField.setText(Integer.toString(azimuthSlider.getValue()));
			if (e.getSource() == elevationSlider) elevationField.setText(Integer.toString(elevationSlider.getValue()));
			notifier.notifyListeners(this, null);
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
		
	}

	public void setEnabledState( boolean enabledState ) { enableCheckBox.setSelected( enabledState ); }
	public boolean isEnabledState() { return enableCheckBox.isSelected(); }

	public double getAzimuth() { return Math.PI * FieldParser.parseInt( azimuthField, 0, -360, 360 ) / 180; }
	public void setAzimuth( double azimuth ) { 
		try {	
			// Radians become whole degrees by truncation, e.g. 1.0 rad is 57.29 degrees and is
			// shown as 57.
			azimuthField.setText(Integer.toString((int)(azimuth * 180 / Math.PI)));
			// The text field has no change listener, so only the slider move needs the flag.
			updating = true;
			azimuthSlider.setValue((int)(azimuth * 180 / Math.PI)); 
			updating = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public double getElevation() { return Math.PI * FieldParser.parseInt( elevationField, 45, 0,  90 ) / 180; }
	public void setElevation( double elevation ) {
		try {	
				elevationField.setText(Integer.toString((int)(elevation * 180 / Math.PI)));
				updating = true;
				elevationSlider.setValue((int)(elevation * 180 / Math.PI));
				updating = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void actionPerformed(ActionEvent e) {	
		try {
			if (elevationField == e.getSource()) {
				int elevation = FieldParser.parseInt(elevationField, 45, 0, 180);
				// The value is held to the slider's range of 0 to 180 before it is pushed to the
				// slider.
				elevation = Math.max(elevation, 0);
				elevation = Math.min(elevation, 180);
				updating = true;
				elevationSlider.setValue(elevation);
				updating = false;
			}
			
			if (azimuthField == e.getSource()) {
				int azimuth = FieldParser.parseInt(azimuthField, 0, -720, 720);
				while (azimuth < 0) azimuth += 360;
				while (azimuth >= 360) azimuth -= 360;
				// The field is rewritten with the wrapped value so that it matches the slider.
				azimuthField.setText(Integer.toString(azimuth));
				updating = true;
				azimuthSlider.setValue(azimuth);
				updating = false; 
			}
	
			// This runs for every action, including clicks on either checkbox, which is how
			// toggling the enable box enables or disables the four controls.
			azimuthField.setEnabled( enableCheckBox.isSelected() );
			azimuthSlider.setEnabled( enableCheckBox.isSelected() );
			elevationField.setEnabled( enableCheckBox.isSelected() );
			elevationSlider.setEnabled( enableCheckBox.isSelected() );	
			notifier.notifyListeners(this, null);
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}
	
	/**
	 * Forwards changes arriving through ChangeListener2 to this panel's own listeners, dropping
	 * the original source and message.
	 */
	public void handleValueChange(Object source, Object message) {
		try {	
			notifier.notifyListeners(this, null);
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}

	public void componentResized( ComponentEvent e ) { }
	public void componentMoved( ComponentEvent e ) { }
	public void componentShown( ComponentEvent e ) { }
	public void componentHidden( ComponentEvent e ) { }
}
