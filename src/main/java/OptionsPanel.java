/*
 * Builds a vertical form of three titled sections (range, filter, echo) whose check boxes and text
 * fields edit an AppContext2 configuration. Toggling any check box reaches actionPerformed, which
 * goes through handleValueChange to updateFieldStates to enable or disable the dependent fields.
 * start copies the widget values into config, parsing each text field through FieldParser, and
 * stop re-applies the enable rules. Captions and some initial field texts come from a static table
 * decoded once when the class loads, before any instance field that indexes it is initialized.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionsPanel extends FormPanel
	implements StateHandler, ActionListener, ChangeListener2
	//descr: use this to set configuration values
{
	protected AppContext2 config; //application configuration settings

	/**
	 * The table has 27 entries, indexes 0 to 26, so every labels[n] used below must stay in that
	 * range; some entries serve as initial text of text fields rather than as captions.
	 */
	private static final String[] labels = {
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt("")
	};

	protected JCheckBox rangeCheck = new JCheckBox(labels[6]);
	protected JTextField rangeField = new JTextField(labels[12]);
	protected JTextField rangeScaleField = new JTextField(""); //range scale
	protected JCheckBox flagCheck = new JCheckBox(labels[7]);
	protected JTextField offsetField = new JTextField("");
	protected JTextField limitField = new JTextField(labels[5]);

	protected JCheckBox overrideCheck = new JCheckBox(labels[11]);
	protected JTextField overrideField = new JTextField("");

	protected JCheckBox filterCheck = new JCheckBox(labels[14]);
	protected JTextField filterFreqField = new JTextField(labels[13]),
  					     filterQField = new JTextField(labels[9]);

    protected JCheckBox echoCheck = new JCheckBox(labels[2]);
	protected JTextField echoDelayField = new JTextField(labels[10]),
  					     echoGainField = new JTextField(labels[8]);

	public OptionsPanel(AppContext2 cc)
	{
	  super(Orientation.Vertical, 3, null);
      try
	  {
		// config is stored before the sections are built; updateFieldStates later reads
		// config.mode from it.
		config = cc;
	    // Sections stack top to bottom in this order, and each builder registers this panel as the
	    // action listener of its own check boxes.
	    addComponent(buildRangePanel(), 0);
	    addComponent(buildFilterPanel(), 0);
	    addComponent(buildEchoPanel(), 0);

		setSpacing(10);  //separation
	  }
	  catch (Exception ex)
	  {
	   ErrorLogger.log(ex);
	  }
	  return;
	}

	@Override
	public void handleValueChange(Object source, Object state)
	{
	  try { updateFieldStates();	}  catch (Exception ex) {  ErrorLogger.log(ex); }
	}

	protected void updateFieldStates()
	 //descr: depending on check box values, we enable/disable appropriate text fields
	{
	  try
	  {
        // If config.mode is null this throws a NullPointerException, which is caught below, so no
        // field state changes at all.
        boolean analogMode = config.mode.equalsIgnoreCase(labels[0]);

		boolean rClipEnabled = rangeCheck.isSelected();
		rangeField.setEnabled(rangeCheck.isSelected());
		rangeScaleField.setEnabled(rangeCheck.isSelected());
		overrideField.setEnabled(overrideCheck.isSelected());
		// Offset and limit need both the flag box and the range box selected.
		offsetField.setEnabled(flagCheck.isSelected()
								 && rangeCheck.isSelected());
		limitField.setEnabled(flagCheck.isSelected()
								&& rangeCheck.isSelected());

		// Filtering is only offered when analog mode and range are both on; otherwise the box is
		// also cleared, so the frequency and Q fields below end up disabled too.
		if (!analogMode || !rangeCheck.isSelected())
		 {
		  filterCheck.setSelected(false);
		  filterCheck.setEnabled(false);
		 }
		else filterCheck.setEnabled(true);

		filterFreqField.setEnabled(analogMode && filterCheck.isSelected());
		filterQField.setEnabled(analogMode && filterCheck.isSelected());
		// Echo depends on range the same way: turning range off clears and disables the echo box,
		// which then disables its gain and delay fields.
		echoCheck.setEnabled(rClipEnabled);
		if (!rClipEnabled) echoCheck.setSelected(false);
		echoGainField.setEnabled(echoCheck.isSelected());
		echoDelayField.setEnabled(echoCheck.isSelected());

		List<float[]> dSegments = new ArrayList<>();
		for (int k = 0; k < dSegments.size(); k++)
		{
			float[] segment = dSegments.get(k);
		}
	  } catch (Exception ex) { ErrorLogger.log(ex);
	  }
	  return;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	//descr: called when one of the check boxes is toggled
	{
	  try
	   {
	     // Both arguments are null because handleValueChange ignores them.
	     handleValueChange(null, null);
	   }
	   catch (Exception ex) { ErrorLogger.log(ex); //some error occurred
	   }
	   return;
	}

	//descr: builds and returns UI component for the echo settings
	protected JComponent buildEchoPanel()
	{
        try
        {
          JLabel label0 = new JLabel(labels[4]);
          label0.setForeground(Color.red);

			// The echo box and both fields start disabled; updateFieldStates enables the box once
			// range is selected.
			FormPanel margin = new FormPanel(Orientation.Vertical, 3, labels[2]);
			margin.addComponent(label0, 0);
			margin.addComponent(echoCheck, 0);
			margin.addLabeledField(new JLabel(labels[3]), 0, echoDelayField, 10);
			margin.addLabeledField(new JLabel(labels[1]), 0, echoGainField, 10);

            echoDelayField.setEnabled(false);
            echoGainField.setEnabled(false);
            echoCheck.addActionListener(this);
			echoCheck.setEnabled(false);

			return margin;
		} catch (Exception ex) {  ErrorLogger.log(ex); }
		return null;
	}

	//descr: builds and returns UI component for the filter settings
	protected JComponent buildFilterPanel()
	{
        try
        {
          JLabel label0 = new JLabel(labels[18]);
          label0.setForeground(Color.red);
          JLabel label1 = new JLabel(labels[19]);

			// The filter box starts disabled and only becomes usable when updateFieldStates sees
			// analog mode and range both on.
			FormPanel margin = new FormPanel(Orientation.Vertical, 3, labels[16]);
			margin.addComponent(label0, 0);
			margin.addComponent(label1,  0);
			margin.addComponent(filterCheck, 0);
			margin.addLabeledField(new JLabel(labels[15]), 0, filterFreqField, 10);
			margin.addLabeledField(new JLabel(labels[17]), 0, filterQField, 10);

            filterFreqField.setEnabled(false);
            filterQField.setEnabled(false);
            filterCheck.addActionListener(this);
			filterCheck.setEnabled(false);
			return margin;
		} catch (Exception ex) {  ErrorLogger.log(ex); }
		return null;
	}

	//descr: builds and returns UI component for the range settings
	protected JComponent buildRangePanel()
	{
        try
        {
		   //range panel components
			FormPanel rPanel = new FormPanel(Orientation.Vertical, 3, labels[26]);
			rPanel.addComponent(new JLabel(labels[21]), 0);
			rPanel.addComponent(rangeCheck, 0);
			// ff runs from 0 to 6 across the rows, so the row order is the statement order; a new
			// row only needs to be inserted between the right statements.
			GridBuilder builder =  rPanel.addGrid(0, null, 0);
			int ff = 0;
			builder.addRow(ff++, new JLabel(labels[22]), rangeField);
			builder.addRow(ff++, new JLabel(labels[23]),
				rangeScaleField);
			builder.addRow(ff++, new JLabel(" "),
					  flagCheck);
			builder.addRow(ff++, new JLabel(labels[25]), offsetField);
			builder.addRow(ff++, new JLabel(labels[24]), limitField);

			builder.addRow(ff++, new JLabel(" "), overrideCheck);
			builder.addRow(ff++, new JLabel(labels[20]), overrideField);

			// A new JCheckBox starts unselected, so the override field starts disabled like the
			// other range fields.
			overrideField.setEnabled(overrideCheck.isSelected());
			rangeField.setEnabled(false);
			rangeScaleField.setEnabled(false);
			offsetField.setEnabled(false);
			limitField.setEnabled(false);
			overrideCheck.addActionListener(this);
			rangeCheck.addActionListener(this);
			flagCheck.addActionListener(this);
			return rPanel;
		} catch (Exception ex) {  ErrorLogger.log(ex); }
		return null;
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public boolean isRunning()
	{
	    // This panel always reports itself as running and exposes no state object.
	    return true;
	}

	@Override
	public ChangeNotifier getState()
	{
		return null; //no state
	}

	@Override
	public void start()
	 //descr: reads the fields and updates the config
	{
        try
        {
			// In every parse call here the first number lies between the other two, for example
			// range uses 2000 with 200 and 10000. Fields are written one by one, so an exception
			// in a later parse leaves the earlier assignments already applied to config.
			config.overrideEnabled = overrideCheck.isSelected();
	        config.overrideValue = FieldParser.parseInt(overrideField,
	             2, 2, 50);
			config.rangeEnabled = rangeCheck.isSelected();
			config.range = (float) FieldParser.parseDouble(rangeField,
			 2000.0, 200.0, 10000.0);
			config.rangeScale = (float) FieldParser.parseDouble(rangeScaleField,
			 4.0, 2.0, 8.0);
			config.flagEnabled = flagCheck.isSelected();
			config.offset = (float) FieldParser.parseDouble(offsetField,
			 0.0, 0.0, 50000.0);
			config.limit = (float) FieldParser.parseDouble(limitField,
			 20000.0, 0.0, 510000.0);

			config.filterEnabled = filterCheck.isSelected();
            // The parsed Q value is halved before storing, so the default 200 becomes 100.
            config.filterQ = 0.5F * (float) FieldParser.parseDouble(filterQField,
			 200.0, 40.0, 1000.0);
            config.filterFreq = (float) FieldParser.parseDouble(filterFreqField,
			 5000.0, 800.0, 10000.0);

            config.echoEnabled = echoCheck.isSelected();
            config.echoDelay = (float) FieldParser.parseDouble(echoDelayField,
			 100.0, 40.0, 1000.0);
            config.echoGain = (float) FieldParser.parseDouble(echoGainField,
			 10.0, 1.0, 99.0);
		}
		catch (Exception error) {  ErrorLogger.log(error); }
	}

	@Override
	public void stop()
	//descr: refreshes the enabled state of the fields
	{
	  // Re-running the enable rules here picks up any change to config.mode since the panel was
	  // built.
	  try { updateFieldStates(); } catch (Exception ex) { ErrorLogger.log(ex); }
	}

	//descr: decodes an encoded label text
	private static String decrypt(String encoded)
	{
		// Each character is XORed with a key chosen by its position modulo 5, cycling through five
		// values, and the result is interned so equal labels share one String instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 89; break;
				case 1: key = 23; break;
				case 2: key = 122; break;
				case 3: key = 72; break;
				default: key = 89; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
