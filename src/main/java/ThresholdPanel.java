import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ThresholdPanel
  extends BasePanel
  implements DataSource2, ActionListener
{
  protected SpectrumAnalyzer analyzer = new SpectrumAnalyzer();
  protected Dataset sourceData = null;
  protected float[] buffer = null;

  protected FormPanel panel;
  protected AngleSlider slider;
  protected JCheckBox firstEnabledBox;
  protected JTextField thresholdField;
  protected JCheckBox secondEnabledBox;
  protected JTextField windowField;
  protected DatasetSaver resultMarker = new DatasetSaver();

  /** texts used by the instrument, stored XOR encoded */
  private static final String[] STRINGS = new String[23];

  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", ""
    };
    for (int i = 0; i < encoded.length; i++)
      STRINGS[i] = decode(encoded[i]);
  }

  /** reverses the XOR encoding of a stored text */
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 20;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 54;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  public ThresholdPanel()
  {
    super();

    try
    {
      name = STRINGS[0];
      description = STRINGS[1];
      category = STRINGS[2];

      enabled = true;
    }
    catch(Exception ex)
    {
      ErrorLog.report(ex);
    }
  }

  /**
    * returns a descriptive string for the instrument
    */
  @Override
  public String getTitle()
  {
    return STRINGS[22];
  }

  /** stores the values of the controls and optionally notifies the change */
  protected void storeSettings(boolean update)
  {
    try
    {

      double windowSize;
      double thresholdPercentage;
      boolean setFirst;
      boolean setBetween;
      double windowWidth;

      Prefs.putDouble(STRINGS[10], slider.getValue());

      thresholdPercentage = FieldParser.parseDouble(thresholdField, 10, 0.01, 100);
      Prefs.putDouble(STRINGS[6], thresholdPercentage);
      setFirst = firstEnabledBox.isSelected();
      Prefs.putBoolean(STRINGS[4], setFirst);

      setBetween = secondEnabledBox.isSelected();
      Prefs.putBoolean(STRINGS[9], setBetween);


      windowWidth = FieldParser.parseDouble(windowField, 100, 10, 3000);
      windowSize = windowWidth;
      Prefs.putDouble(STRINGS[11], windowSize);


      if (update)
        notifyChanged(this, STRINGS[12]);

    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }

  /** handles an event */
  @Override
  public void actionPerformed(ActionEvent ex)
  {
    try
    {
      storeSettings(true);
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }
  public void valueChanged(Object ex)
  {
    try
    {
      storeSettings(true);
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }

  /** updates the variables from the interface */
  @Override
  public void saveSettings()
  {
    try
    {
      if (panel == null)
        return;
      storeSettings(false);
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }

  @Override
  public boolean hasControlPanel()
  {
    return true;
  }

  /** returns the panel with controls for configuring the instrument */
  @Override
  public JComponent buildPanel() throws Exception
  {
    try
    {
      if (panel == null)
      {
        panel = new FormPanel(Orientation.Vertical, 0, null);
        double thresholdPercentage;
        double windowWidth;
        boolean setFirst;
        boolean setBetween;
        double degrees = Prefs.getDouble(STRINGS[10], 100);

        slider = new AngleSlider(this, null, STRINGS[19],
                                 0, degrees, 12, 2000);
        slider.setShowValue(false);
        LayoutUtil.applyLayout(slider, -1, null, true);
        panel.addComponent(slider, 0);
        FormPanel row = panel.addPanel(Orientation.Horizontal, 0, STRINGS[20], 0);

        setFirst = Prefs.getBoolean(STRINGS[4], true);
        firstEnabledBox = new JCheckBox(STRINGS[16]);
        firstEnabledBox.setSelected(setFirst);
        firstEnabledBox.addActionListener(this);
        row.addComponent(firstEnabledBox, 0);
        thresholdPercentage = Prefs.getDouble(STRINGS[6], 20);
        thresholdField = row.addTextField(STRINGS[21],
          Double.toString(thresholdPercentage), this);

        row = panel.addPanel(Orientation.Horizontal, 0, STRINGS[18], 0);

        setBetween = Prefs.getBoolean(STRINGS[9], true);
        secondEnabledBox = new JCheckBox(STRINGS[17]);
        secondEnabledBox.setSelected(setBetween);
        secondEnabledBox.addActionListener(this);
        row.addComponent(secondEnabledBox, 0);
        windowWidth = Prefs.getDouble(STRINGS[11], 150);
        windowField = row.addTextField(STRINGS[15],
          Double.toString(windowWidth), this);
        windowField.addActionListener(this);

        panel.addSpacing(10);
      }
      return panel;
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
      throw err;
    }
  }

   /**
   *  configuration method for setting the parameters of
   *  the instrument. The argument <b>size</b> is the angle that
   *  will be tested for a certain threshold.
   */

  public void setAngle(double size)
  {
    try
    {
      Prefs.putDouble(STRINGS[10], size);
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }

  /**
    * configuration parameter for the threshold. The
    * <b>threshold</b> represents the percent that
    * a spectrum must exceed to be marked as a true hit.
    */

  public void setThreshold(double threshold)
  {
    try
    {
      Prefs.putDouble(STRINGS[6], threshold);
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }

  /**
   * configuration parameter for selecting if the spectra
   * that have an intensity greater than the <b>threshold</b>
   * must be marked as true hits.
   */
  public void setMarkAboveThreshold(boolean truehit)
  {
    try
    {
      Prefs.putBoolean(STRINGS[4], truehit);
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }

  /**
   * configuration parameter for selecting if the spectra
   * that are inside a window must be marked as true hits.
   */
  public void setMarkInWindow(boolean truehit)
  {
    try
    {
      Prefs.putBoolean(STRINGS[9], truehit);
    }
    catch(Exception err)
    {
      ErrorLog.report(err);
    }
  }




  /** the function analyze the spectral data on the domain selected, looking
   *  for a threshold
   */
  protected void processData(Dataset data) throws Exception
  {
    try
    {
      sourceData = data;

    double angDeg;
    double threshold;

    float val;
    int angIndex;
    DataSource dataSource;
    boolean found;
    double windowSize;
    Trace trace;
    int angleColumnIndex;
    int i;
    boolean setFirst;
    boolean setBetween;

      angDeg = Prefs.getDouble(STRINGS[10], 100);
      threshold = Prefs.getDouble(STRINGS[6], 10);
      setFirst = Prefs.getBoolean(STRINGS[4], true);

      /** checks if the slider has valid values */

      if (Math.abs(angDeg) < 4)
      {
        succeeded = false;
        errorMessage = STRINGS[3];
        return;
      }

      /** creates the column */
      angleColumnIndex = data.getSchema().addColumn(STRINGS[7], STRINGS[5],
        ColumnType.Double);

      for(i = 0; i < data.getTraceCount(); i++)
      {
        /** for each trace ... */
        trace = data.getTrace(i);
        if (!trace.hasSamples())
          continue;

        /** gets the data source */
        dataSource = trace.getSamples();

        if (buffer == null)
          buffer = new float[dataSource.getLength()];
        if (buffer.length != dataSource.getLength())
          buffer = new float[dataSource.getLength()];

        dataSource.read(buffer);

        angIndex = (int) (angDeg / dataSource.getStep());
        val = 100.0F * analyzer.analyze(buffer, angIndex);

        /** sets the value for the angle in the table */
        trace.getHeader().setDouble(angleColumnIndex, val);
         trace.thresholdHit = false;
        /** verifies if the value is greater than the threshold */
        found = (val > threshold);
        /** if is necessary sets it for the point trace */
        if (setFirst && found)
          trace.thresholdHit = true;
     }


      /** the window is applied */
     windowSize = Prefs.getDouble(STRINGS[11], 150);

      setBetween = Prefs.getBoolean(STRINGS[9], true);

      resultMarker.apply(data, setBetween, windowSize);


      /** for each trace ... */
      if (data.getSchema().hasColumn(STRINGS[7], STRINGS[8]))
      {
        trace = null;
        angleColumnIndex = data.getSchema().getColumnIndex(STRINGS[7], STRINGS[8]);
        i=0;
        while(i < data.getTraceCount() )
        {
          trace = data.getTrace(i);

          found = trace.getHeader().getBoolean(angleColumnIndex);
          if (setFirst)
            found = found || trace.thresholdHit;
          if (setBetween)
           found  = found || trace.windowHit;

          trace.getHeader().setBoolean(angleColumnIndex, found);

           i++;
        }
      }

    }
    catch(Exception err)
    {
      ErrorLog.report(err);
      succeeded = false;
      errorMessage = err.getMessage();
    }
  }

  /**
    * indicates the number of datasets that are input
    */
  public int getSlotCount()
  {
      return 1;
  }

  /**
    * returns true if the input dataset is available
    */
     public boolean hasOutput(int set) throws Exception
  {
    try
    {
        if (set == 0)
        {
            return (sourceData != null);
        }
        return false;
    }
    catch(Exception err)
    {
      throw err;
    }
  }

  /** indicates what kind of dataset is required */
    public String getLabel(int set) throws Exception
  {
    try
    {
        if (set == 0)
            return STRINGS[13];
        return STRINGS[14];
    }
    catch(Exception err)
    {
      throw err;
    }
  }

  /** returns the current dataset */
  @Override
  public Dataset getOutput(int set) throws Exception
  {
    try
    {
        if (set == 0)
            return sourceData;
        return null;
    }
    catch(Exception err)
    {
      throw err;
    }
  }

      public static boolean skipRest = false;
}
