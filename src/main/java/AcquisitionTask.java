import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

//============================================================
// this is the acquisition task, it reads records from the
// current data context sequentially, by shot or by bin
//============================================================
public class AcquisitionTask extends BasePanel implements ItemListener
{
    protected Dataset output = null;               // output property

    protected ScanMode mode = ScanMode.Sequential; // scan mode
    protected long processed = 0;                  // number of records read

    protected long samples[] = new long[1000];

    protected Dataset dataBuffer = new Dataset(); // reader buffer

    protected boolean active = false; // active flag

    // single bin field
    protected int minSingle = Integer.MAX_VALUE;
    protected int maxSingle = Integer.MIN_VALUE;
    protected int singleIndex;

    // first bin field
    protected int minFirst = Integer.MAX_VALUE;
    protected int maxFirst = Integer.MIN_VALUE;
    protected int firstIndex;

    // second bin field
    protected int minSecond = Integer.MAX_VALUE;
    protected int maxSecond = Integer.MIN_VALUE;
    protected int secondIndex;

    // processing context
    protected AppContext4 context;

    // DataTable2 currently in use
    protected DataTable table;

    // total number of records
    protected long total = 0;

    // shot index
    protected int shotIndex = -1;

    // next record for sequential mode
    protected long sequentialIndex;

    // user defined scale
    protected boolean useScale= false;
    protected double scaleMin = 0;
    protected double scaleMax = 100000;

    // panel with config options
    protected FormPanel panel = null;

    // mode select box
    protected JComboBox<String> modeBox;

    // shows the status of scan
    protected JLabel statusLabel;

    protected JCheckBox optionBox;

    public static boolean debugFlag = false;

    private static final String lookupStrings[];

    static
    {
        // strings are stored XOR-encoded
        String encoded[] = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "" };
        int key[] = { 6, 21, 47, 115, 78 };

        lookupStrings = new String[encoded.length];
        for (int s = 0; s < encoded.length; s++)
        {
            char chars[] = encoded[s].toCharArray();
            for (int c = 0; c < chars.length; c++)
                chars[c] = (char) (chars[c] ^ key[c % 5]);
            lookupStrings[s] = new String(chars).intern();
        }
    }

    // reads file
    @Override
    public boolean step()
    {
        // when set, stop after the first read
        boolean DEBUG_NOW = debugFlag;
        try
        {

        // checkbox with cache flag
        boolean cacheFlag = Prefs.getBoolean(lookupStrings[1], false);

        // tell processing context cache flag
        context.setCacheEnabled(cacheFlag);

        // clear table
        dataBuffer.reset(false);

        // read by shot
        if (mode == ScanMode.Shot) {
            if (shotIndex >= context.getSourceTable().getRowCount())
                return false;

            // shot field index
            int ifield = context.getSourceTable().getColumnIndex(lookupStrings[2]);
            // get record offset
            int offset = context.getSourceTable().getInt(shotIndex, ifield);
            // read the record
            context.load(dataBuffer, offset, true);

            shotIndex++;
        }
        else if (mode == ScanMode.Sequential)
        {
            if (sequentialIndex >= total)
                return false;

            context.loadBlock(dataBuffer, (int) sequentialIndex, 1000, true);
            sequentialIndex += 1000;
        }
        else if (mode == ScanMode.Bin)
        {
            boolean doubleBin = context.isDoubleBin();

            if (doubleBin)
            {
                // double bin mode, move on to the next second bin at the end of a row
                if (firstIndex > maxFirst)
                {
                    firstIndex = minFirst;
                    secondIndex++;
                }
                if (secondIndex > maxSecond)
                    return false;

                context.readDoubleBin(dataBuffer, firstIndex, secondIndex, 0, true);
                firstIndex++;
            }

            if (!doubleBin || DEBUG_NOW)
            {
                // single bin mode
                if (singleIndex > maxSingle)
                    return false;

                context.readSingleBin(dataBuffer, singleIndex, 0, true);
                singleIndex++;
            }

            // set label and units
            dataBuffer.setLabel(0, lookupStrings[4], lookupStrings[0]);

        } // if
        else
        {
            context.setCacheEnabled(false);
            return false;
        }

        context.setCacheEnabled(false);
        if (DEBUG_NOW)
            return false;

        // count loaded records
        processed += dataBuffer.getTraceCount();

        progressText = String.format(lookupStrings[3], processed, total);

        // scale if necessary
        if (useScale)
            dataBuffer.scale(lookupStrings[4], lookupStrings[0], scaleMin, scaleMax);

        // return
        return true;

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    } // AcquisitionTask.step


    //============================================================
    // constructor
    //============================================================
    public AcquisitionTask()
    {
        try {

            name = lookupStrings[15];
            category = lookupStrings[14];

            // this is the kind
            description = lookupStrings[16];
            interactive = false;
            visible = true;
            enabled = true;
        } // try
        catch (Exception e)
        {
          ErrorLogger.log(e);
        } // catch
    } // AcquisitionTask

    //============================================================
    // get descriptor
    //============================================================
    @Override
    public String getTitle()
    {
      return lookupStrings[11];
    } // describe

    //============================================================
    // set user defined scale value
    //============================================================
    public void setScale(boolean use, double min, double max)
    {
        useScale = use;
        scaleMax = max;
        scaleMin = min;
    } // setScale

    //============================================================
    // saves last selected mode to preferences
    //============================================================
    public void saveMode(ScanMode aMode)
    {
        try
        {
            Prefs.putString(lookupStrings[8], aMode.name());
        } // try
        catch (Exception e)
        {
            ErrorLogger.log(e);
        } // catch
    } // saveMode

    //============================================================
    // init calculation in mode single
    //============================================================
    protected boolean initSingle()
    {
        boolean DEBUG_NOW = debugFlag;
        try
        {

        // set min max values
        minSingle = Integer.MAX_VALUE;
        maxSingle = Integer.MIN_VALUE;

        // load dimension 1 values
        DataTable table = context.getTable();

        // binned field index
        int field = table.getColumnIndex(lookupStrings[5]);

            for (int row = 0; row < table.getRowCount(); row++)
            {
                // get value at (field, row)
                int value = table.getInt(row, field);

                maxSingle = Math.max(maxSingle, value);
                minSingle = Math.min(minSingle, value);

                // debug: only the first row
                if (DEBUG_NOW)
                    break;
            } // for

        singleIndex = minSingle;

        // check if valid
        return (minSingle <= maxSingle);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    } // initSingle

    //============================================================
    // init calculation in bin mode
    //============================================================
    protected boolean initDouble()
    {
      boolean DEBUG_NOW = debugFlag;
      try
      {

      // set min max values
      minFirst = Integer.MAX_VALUE;
      maxFirst = Integer.MIN_VALUE;
      minSecond = Integer.MAX_VALUE;
      maxSecond = Integer.MIN_VALUE;

      // load dimension 1 values
      DataTable table = context.getTable();

      // binned field index
      int ifirst = table.getColumnIndex(lookupStrings[13]);
      int isecond = table.getColumnIndex(lookupStrings[12]);

      for (int row = 0; row < table.getRowCount(); row++)
      {
            // get value at (field, row)
            int firstValue = table.getInt(row, ifirst);
            int secondValue = table.getInt(row, isecond);

            maxFirst = Math.max(maxFirst, firstValue);
            minFirst = Math.min(minFirst, firstValue);

            maxSecond = Math.max(maxSecond, secondValue);
            minSecond = Math.min(minSecond, secondValue);

            // debug: only the first row
            if (DEBUG_NOW)
                break;
      } // for


      firstIndex = minFirst;
      secondIndex = minSecond;

      // check if valid
      return (minFirst <= maxFirst);
      }

      catch (Exception e)
      {
        ErrorLogger.log(e);
        return false;
      }

    } // initDouble

    //============================================================
    // initialize
    //============================================================
    @Override
    public boolean start()
    {
      try
      {
       // get context
       context = AppContext4.getInstance();
       if (!context.isReady())
            return false;

       // get table
       table = context.getTable();

       // calc size
       total = table.getRowCount();
       processed = 0;

       // read last selected mode from preferences
       String fullModeName = Prefs.getString(lookupStrings[8], ScanMode.Sequential.name());
       try
       {
         mode = ScanMode.valueOf(fullModeName);
       } // try
       catch (Exception e)
       {
             // set to sequential
             mode = ScanMode.Sequential;
             e.printStackTrace();
       } //catch

       if (mode == ScanMode.Bin)
       {
         if (context.isDoubleBin())
             return initDouble();
         else
             return initSingle();
       } // if
       else if (mode == ScanMode.Shot)
       {
         shotIndex = 0;
         return (shotIndex < context.getSourceTable().getRowCount());
       }
       else if (mode == ScanMode.Sequential)
       {
         sequentialIndex = 0;
         return (sequentialIndex < total);
       }
       else
         return false;

      } catch (Exception e)
      {
        ErrorLogger.log(e);
        return false;
      } // catch
    } // start


    //============================================================
    // get total number of records to process
    //============================================================
    public long getTotal()
    {
        return total;
    } // getTotal

    //============================================================
    // get number of loaded samples
    //============================================================
    public long getProcessed()
    {
        return processed;
    } // getProcessed


    //============================================================
    // get progress %
    //============================================================
    @Override
    public double getProgress()
    {
        if (total > 0)
            return (100.0 * processed)/total;
        else
            return 0.0;
    } // getProgress

    //============================================================
    // returns DataBuffer
    //============================================================
    @Override
    public Dataset getBuffer()
    {
        return dataBuffer;
    } // getBuffer

    //============================================================
    // refreshes status text and other options
    // called every time user changes mode in combo-box
    //============================================================
    @Override
    public void saveSettings()
    {
        try
        {

        if (panel == null)
            return;

        String fmode = (String) modeBox.getSelectedItem();
        try
        {
           // save to prefs
           Prefs.putString(lookupStrings[8], fmode);
           Prefs.putBoolean(lookupStrings[1], optionBox.isSelected());
           mode = ScanMode.valueOf(fmode);
           AppContext4.getInstance().getTracker().setMode(mode);
           statusLabel.setText(" ");
           if (mode == ScanMode.Receiver)
           {
             statusLabel.setText(lookupStrings[6]);
             statusLabel.setForeground(Color.red);
           }
        } catch (Exception e)
        {
         throw e;
        }
        try
        {
        if (mode == ScanMode.Bin)
        {
            statusLabel.setText(lookupStrings[7]);
            statusLabel.setForeground(Color.red);
        }
        } // try
        catch (Exception e)
        {
        throw e;
        }
        } // try
        catch (Exception e)
        {
          ErrorLogger.log(e);
        } // exception
    } // refreshStatus

    //============================================================
    // is active
    //============================================================
    @Override
    public boolean hasControlPanel()
    { return true; }

    //============================================================
    // build panel
    //============================================================
    @Override
    public JComponent buildPanel() throws Exception
    {

      try
      {
      if (panel == null)
      {
        panel = new FormPanel(Orientation.Vertical, 3, null);

        FormPanel group = panel.addPanel(Orientation.Horizontal, 3, lookupStrings[17], 0);

        // mode
        modeBox = new JComboBox<>();

        modeBox.addItem(ScanMode.Sequential.name());
        modeBox.addItem(ScanMode.Shot.name());
        modeBox.addItem(ScanMode.Receiver.name());
        modeBox.addItem(ScanMode.Bin.name());

        group.addComponent(modeBox, 0);

        // get preset
        String fullModeName = Prefs.getString(lookupStrings[8], ScanMode.Sequential.name());
        try
        {
		  modeBox.setSelectedIndex(ScanMode.valueOf(fullModeName).ordinal());
	    }
		catch (Exception e) {
			modeBox.setSelectedIndex(0);
		}
        modeBox.addItemListener(this);

        // status text message
        statusLabel = new JLabel("");

        // set text box
        group.addComponent(statusLabel, 10);

        optionBox = new JCheckBox(lookupStrings[18]);

        // check if cached
        boolean cached = Prefs.getBoolean(lookupStrings[1], false);
        optionBox.setSelected(cached);
        panel.addComponent(optionBox, 0);

        // extra
        panel.addSpacing(10);

        saveSettings();
      } // if

      // return panel
      return panel;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
    } // buildPanel

    //============================================================
    // when mode selector changes
    //============================================================
    @Override
    public void itemStateChanged(ItemEvent event)
    {
      try
      {
        // refresh status text
        saveSettings();
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
    } //itemStateChanged

    // set the output from outside
    protected void processData(Dataset dataset) throws Exception
    {
      try
      {
        output = dataset;
      } // try
      catch (Exception e)
      {
        ErrorLogger.log(e);
        succeeded = false;
        errorMessage = e.getMessage();
      } // catch
    } // setOutput

    //============================================================
    // output property(-ies)
    //============================================================
    public int getSlotCount() { return 1; }

    public boolean hasOutput(int index) throws Exception
    {
       try
       {
         if (index == 0)
         {
           return (output != null);
         } // if
         else
           return false;
       } // try
       catch (Exception e)
       {
         throw e;
       } // catch
    } // hasOutput

    public String getLabel(int index) throws Exception {
        try {

            if (index == 0)
                return lookupStrings[9];
            else
                return lookupStrings[10];
        } // try
        catch (Exception e) {
            throw e;
        } // catch
    } // getLabel

    @Override
    public Dataset getOutput(int index) throws Exception
    {
       try
       {
         if (index == 0)
           return output;
         else
           return null;
       } // try
       catch (Exception e)
       {
         throw e;
       } // catch
    } // getOutput

} /// class
