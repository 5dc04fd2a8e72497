/*
 * A processing step with a small control panel holding a checkbox and a numeric threshold field,
 * both stored in Prefs under two keys. Edits in the panel write the values back to Prefs and may
 * notify listeners. processData reads the stored values rather than the controls, rejects a
 * threshold whose magnitude is below 4, and passes the dataset to DatasetSaver.apply. The last
 * dataset given is exposed as the single output slot. refreshSettings and saveSettings do nothing
 * until buildPanel has created the controls.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class OptionsEditor extends BasePanel implements DataSource2, ActionListener 
{

protected SpectrumAnalyzer model = new SpectrumAnalyzer();
protected Dataset selectedItem = null;
protected float[] values = null;
protected FormPanel panel;
protected JCheckBox checkBox;
protected JTextField valueField;
protected DatasetSaver engine = new DatasetSaver();

/**
 * Assigned once in the static block at the end of the class.
 */
private static final String[] strings;

public OptionsEditor() 
{   
    try
    {
        name = strings[5];
        category = strings[4];
        description = strings[6];
        enabled = true;
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

@Override
public String getTitle() 
{
    return strings[7];
}

/**
 * Writes both controls to Prefs. With saveState true, listeners are also notified. saveSettings
 * passes false, so it stores the values silently.
 */
protected void refreshSettings(boolean saveState) 
{
    try
    {
        // The checkbox and field exist only after buildPanel; this guard keeps them from being
        // dereferenced before then.
        if(panel == null)
        {
            return;
        }    
        double threshold = FieldParser.parseDouble(valueField, 150, 50, 1e9);
        Prefs.putDouble(strings[1], threshold);
        Prefs.putBoolean(strings[2], checkBox.isSelected());
        if (saveState) 
        {
            notifyChanged(this, strings[8]);
        }    
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

@Override
public void actionPerformed(ActionEvent event) 
{
    try
    {
        refreshSettings(true);    
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

public void valueChanged(Object sender) 
{
    try
    {
        refreshSettings(true);
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

@Override
public void saveSettings()
{
    try
    {
        if(panel == null)
        {
            return;
        }
        refreshSettings(false);
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }    
}

@Override
public boolean hasControlPanel() 
{
    return true;
}

@Override
public JComponent buildPanel() throws Exception 
{
    try
    {
        // The panel is built once and cached, so later calls return the same component and
        // listeners are attached only once.
        if (panel == null) 
        {
            panel = new FormPanel(Orientation.Vertical, 0, null);
            double defVal = 150;

            // The defaults true and 150 match the ones processData uses, so the controls and the
            // processing agree when nothing is stored.
            boolean value = Prefs.getBoolean(strings[2], true);
            checkBox = new JCheckBox(strings[0]);
            checkBox.setSelected(value);
            checkBox.addActionListener(this);
            panel.addComponent(checkBox, 0);

            double savedValue = Prefs.getDouble(strings[1], defVal);
            valueField = panel.addTextField(strings[3], Double.toString(savedValue), this);
            valueField.addActionListener(this);
            panel.addSpacing(10);
        }     
        return panel;
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
        // Logs the failure and then rethrows it so the caller also sees it.
        throw e;
    }       
}

protected void processData(Dataset dataset) throws Exception 
{   
    try
    {
        // The dataset is stored before validation, so output 0 stays available even when the
        // threshold is rejected.
        selectedItem = dataset;
        double threshold = Prefs.getDouble(strings[1], 150);
        boolean displayAll = Prefs.getBoolean(strings[2], true);
        // For example, a stored threshold of -3 gives a magnitude of 3, which is below 4, so the
        // step fails with a fixed message; -150 passes and is applied.
        if (Math.abs(threshold) < 4) 
        {
            succeeded = false;
            errorMessage = strings[11];
            return;
        }
        engine.apply(dataset, displayAll, threshold);
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
        succeeded = false;
        errorMessage = e.getMessage();
    }
    if(ThresholdPanel.skipRest)
    {
        AppContext4.counter++;
    }
}

public int getSlotCount() 
{
    return 1;
}

/**
 * Only slot 0 can have output, and only once a dataset has been processed.
 */
public boolean hasOutput(int index) throws Exception 
{   
    try
    {
        if(index != 0)
        {
            return false;
        }
        else
        {
            return selectedItem != null;
        }
    }
    catch(Exception e)
    {
        throw e;
    }
}

public String getLabel(int index) throws Exception 
{   
    try
    {
        if (index == 0) 
        {
            return strings[10];
        }    
        return strings[9];
    }
    catch(Exception e)
    {
        throw e;
    }
}

@Override
public Dataset getOutput(int n) throws Exception 
{   
    try
    {
        if (n == 0) 
        {
            return selectedItem;
        }
        return null;
    }
    catch(Exception e)
    {
        throw e;
    }
}

// Decodes a string stored with a repeating five-character XOR key.
private static String decode(String value)
{
    char[] chars = value.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
        int key;
        switch(i % 5)
        {
            case 0:
                key = 46;
                break;
            case 1:
                key = 54;
                break;
            case 2:
                key = 17;
                break;
            case 3:
                key = 26;
                break;
            default:
                key = 22;
                break;
        }
        chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
}

static
{
    strings = new String[]
    {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };
}
}
