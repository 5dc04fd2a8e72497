/*
 * Builds a Tools menu whose items dispatch through actionPerformed to batch jobs and test
 * routines, which share the static stop flag and the context returned by
 * AppContext4.getInstance(). One job splits each trace file in a folder into three output files by
 * a 16-bit class code read from every trace. Another runs one query per numeric key and writes
 * each non-empty result to its own file, and another encodes sample values as 32-bit base-16
 * floats and prints them beside their decoded form. Menu labels and dialog texts come from the
 * strings table filled by the static initializer, and methods catch their exceptions and pass them
 * to ErrorLogger.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Listens to its own menu items: addItem registers this object on each item, and actionPerformed
 * compares the event source against the stored item fields to choose the action.
 */
public class MainMenu implements ActionListener
{
  protected JMenuItem resetItem;
  protected JMenuItem inputItem;
  protected JMenuItem calibrateItem;
  protected JMenuItem runItem;
  protected JMenuItem newFrameItem;
  protected JMenuItem testItem;
  protected JMenuItem convertItem;
  protected JMenuItem toggleItem;
  protected JMenuItem exportItem;
  protected JMenuItem floatTestItem;
  
  /**
   * Instance initializers run after the static block below, so strings is already filled when
   * these menus are labelled.
   */
  protected JMenu viewMenu = new JMenu(strings[12]);
  protected JMenu toolsMenu = new JMenu(strings[13]);

   /**
    * Creates an item with the given title, appends it to the menu and registers this object as its
    * listener, so a click reaches actionPerformed. On any exception the error is logged and null
    * is returned, and the caller stores that null in its item field.
    */
   protected JMenuItem addItem(JMenu menu, String title)
   {
      try
      {
	 JMenuItem o = new JMenuItem(title);

	 menu.add(o);

	 o.addActionListener(this);

	 return o;
      }
      catch(Exception e)
      {
	 ErrorLogger.log(e);
      }

      return null;
   }

  /**
   * Tests error handling. Throws an exception that is passed to the
   * error logger.
   * */
  protected void triggerError()throws Exception
  {
    try
    {
      // The exception is caught immediately below, so the throws clause never carries anything out
      // of this body; the caller only sees the logged entry.
      throw new Exception(strings[30]);
    }
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  } // end triggerError()

  /**
   * Shared cancel flag: convertFile checks it after every trace and after every block, while
   * convertDirectory and processTable copy it once into a local before their loops.
   */
  public static boolean stop;

  /**
   * Test harness. This opens a data file and splits its traces by trace
   * class into separate files.
   * */
  protected void convertFile(File gal)
  {
    try
    {
      BlockFile data = new BlockFile();

      data.open(gal.getAbsolutePath());

      // No output file is created or written unless the block file reports that it is open.
      if(!data.isOpen())
      {
        return;
      }

      System.out.println(gal.getAbsolutePath());

      SegyHeaderModel header = data.getHeader();

      
      // The header supplies the fixed size of one trace, which is the stride for every seek and
      // copy below, and the byte order used to read the class code.
      int traceBytes = header.bytesPerTrace;
      int lenTraces = data.getTraceCount();

      // Byte offset of the trace class inside each trace.
      int traceClassEnc = 206;
      
      // Each output path is one of three prefixes from strings followed by the input file's name,
      // so every input file gets its own three outputs.
      String path518 = strings[21];
      String path520 = strings[23];
      String path519 = strings[20];

      path518 += ("");
      path518 += (gal.getName());

      path520 += ("");
      path520 += (gal.getName());

      path519 += ("");
      path519 += (gal.getName());

      // The first 3600 bytes are copied unchanged to all three outputs before any trace is
      // written, and traces are read starting at byte 3600.
      ByteBuffer hdr3600 = Buffers.allocate(0, 3600);

      RandomAccessFile in = new RandomAccessFile(gal.getAbsolutePath(), "");
      long len = in.length();

      // Traces are handled in blocks of up to 5000, so the buffer holds 5000 * traceBytes bytes,
      // for example 5,000,000 bytes when a trace is 1000 bytes.
      int LEN_BLOCK = 5000;

      long lenRem = len - 3600;

      long lenTableBytes = lenRem / traceBytes;

      // Write header block
      RandomAccessFile out518 = new RandomAccessFile(path518, strings[22]);
      RandomAccessFile out520 = new RandomAccessFile(path520, strings[22]);
      RandomAccessFile out519 = new RandomAccessFile(path519, strings[22]);

      in.read(hdr3600.array(), 0, 3600);
      out518.write(hdr3600.array(), 0, 3600);
      out520.write(hdr3600.array(), 0, 3600);
      out519.write(hdr3600.array(), 0, 3600);

      ByteBuffer buffer = Buffers.allocate(0, LEN_BLOCK * traceBytes);

      // Reading with the header's byte order lets getShort return the class code as it is stored
      // in the file.
      buffer.order(header.byteOrder);
      
      // Example with 12000 traces: blocks cover 0-4999, 5000-9999 and 10000-11999, the last with
      // lenI = 2000, and i moves to endI + 1 after each block.
      for(int i = 0; i < lenTraces;)
      {
        int endI = i + LEN_BLOCK - 1;
        if(endI >= lenTraces)
          endI = lenTraces - 1;

        int lenI = endI - i + 1;

        int lenITrace = lenI * traceBytes;

        // The cast to long keeps i * traceBytes from overflowing int on large files before the
        // header size is added.
        in.seek(3600 + (long)i * traceBytes);
        in.read(buffer.array(), 0, lenITrace);

        // Check for traces.
        for(int j = 0; j < lenI; j++)
        {
          int srcIndex = j * traceBytes;
          // Reads the 16-bit code at byte 206 of trace j, where srcIndex is that trace's start
          // within the block buffer.
          short traceClass = buffer.getShort(srcIndex + traceClassEnc);

          // Match the trace class.
          if(traceClass == 518)
          {
            out518.write(buffer.array(), srcIndex, traceBytes);
          }

          // Setting stop only ends this pass; the later passes for the same block each stop after
          // their first trace, and then the outer loop exits.
          if(stop)
            break;

        } // end for(int j = 0;...

        // Check for traces.
        for(int j = 0; j < lenI; j++)
        {
          // Each code gets its own full pass over the buffered block, and within a pass traces are
          // written in file order, so every output keeps the input's trace order.
          int srcIndex = j * traceBytes;
          short traceClass = buffer.getShort(srcIndex + traceClassEnc);

          // Match the trace class.
          if(traceClass == 520)
          {
            out520.write(buffer.array(), srcIndex, traceBytes);
          }

          if(stop)
            break;

        } // end for(int j = 0;...

        // Check for traces.
        for(int j = 0; j < lenI; j++)
        {
          int srcIndex = j * traceBytes;
          short traceClass = buffer.getShort(srcIndex + traceClassEnc);

          // Match the trace class.
          if(traceClass == 519)
          {
            out519.write(buffer.array(), srcIndex, traceBytes);
          }

          if(stop)
            break;

        } // end for(int j = 0;...

        // Next block.
        i = endI + 1;

        if(stop)
          break;

      } // end for(int i = 0;...

      in.close();
      out518.close();
      out519.close();
      out520.close();
    } // end try()

    catch(Exception e)
    {
      ErrorLogger.log(e);
    }

  } // end convertFile()

  /**
   * Converts every entry of the folder whose absolute path ends with the suffix in strings[18]; a
   * path that is not a directory ends the method at once.
   */
  protected void convertDirectory(String gamut)
  {
    boolean abort = stop;

    try{

      File currGal = new File(gamut);

      if(!currGal.isDirectory())
      {
        return;
      }

      File[] bogalList = currGal.listFiles();

      for(File bogal : bogalList)
      {
        try
        {
          // Check extension.
          if(bogal.getAbsolutePath().endsWith(strings[18]))
          {
            convertFile(bogal);
          }         
        }
        catch(Exception e)
        {
          // Rethrowing hands the exception to the outer catch, so one failing entry stops the scan
          // of all remaining entries and is logged once.
          throw e;
        }

        // Post check.
        if(abort)
          break;

      } // end for(File bogal : bogalList)
    } // end try
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }

  } // end convertDirectory()


  protected void convertDataFolder()
  {
    try
    {
      convertDirectory(strings[31]);
    }
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  } // end convertDataFolder()

  /**
   * Encodes the value as an IBM floating point number and prints it next
   * to the decoded result:
   *
   *  bit 0      sign, 0 = positive, 1 = negative
   *  bits 1-7   base 16 exponent, biased by 64
   *  bits 8-31  fraction
   * */
  protected void encodeFloat(float value, byte[] dest)
  {
    try
    {
      // The value is split into sign and magnitude first because the logarithm below only accepts
      // the magnitude; dest must hold at least four bytes.
      float absValue = value;
      boolean bNeg = false;
      // Check sign.
      if(value < 0.0f)
      {
        absValue = -absValue;
        bNeg = true;
      }

      double l2 = Math.log(absValue) / Math.log(2);

      // Dividing the base-2 log by 4 gives the base-16 log, and adding 1 puts the power of 16
      // above the value so the fraction stays below 1. For 1.0, L = 65 and normalizedValue = 1 /
      // 16 = 0.0625; for 0.1, L is about 64.17, exp = 64 and the fraction stays 0.1.
      double L = l2 / 4 + 1;

      L += 64;

      int exp = (int)L;

      int expEnc = exp;

      // Fraction in the range 1/16 <= value < 1.
      double normalizedValue = absValue / Math.pow(16, exp - 64);

      // This is 2^24, so the fraction becomes a 24-bit integer; for 1.0 it is 16777216 * 0.0625 =
      // 1048576.
      int MAX_FRAC16VALUE = 256 * 256 * 256;

      int frac16Value = (int)(MAX_FRAC16VALUE * normalizedValue);

      // Update the sign bit in EXPONENT.
      if(bNeg)
        expEnc += 128;

      // Encode. MSB.
      byte MSB = (byte)toSignedByte(frac16Value % 256);
      frac16Value /= 256;

      byte SB = (byte)toSignedByte(frac16Value % 256);
      frac16Value /= 256;

      byte SA = (byte)toSignedByte(frac16Value % 256);

      // For -1.0, expEnc is 65 + 128 = 193, which toSignedByte maps to -63, the byte with the same
      // bits.
      byte LSB = (byte)toSignedByte(expEnc);

      // The lowest fraction byte goes to dest[3] and the sign-and-exponent byte to dest[0], so the
      // word is stored most significant byte first; 1.0 gives 65, 16, 0, 0 in dest[0] to dest[3].
      dest[3] = MSB;
      dest[2] = SB;
      dest[1] = SA;
      dest[0] = LSB;


      // Test the conversion process.
      float[] buffer = new float[dest.length / 4];

      // Runs dest through ByteFloatConverter.toFloats into a one-element array for a four-byte
      // dest, and the first value is printed beside absValue, so negative inputs show their
      // magnitude next to the decoded result.
      ByteFloatConverter.toFloats(dest, buffer);

      float test = buffer[0];

      double nValue = normalizedValue *
	Math.pow(16, exp - 64);

      System.out.println(String.format(strings[19], absValue, test));

    }
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  } // end encodeFloat()

  /**
   * This converts an unsigned byte to its signed form handling values
    from 0 to +128 and 128 to 255, when 255 is equivalent to a byte value
    of -1.

    For arguments from 0 to 128 this method is the identity.
   * */
  protected int toSignedByte(int n)
  {
    try
    {
      if(n < 128)
        return (byte)n;

    }
    catch(Exception e)
    {
      ErrorLogger.log(e);

      return 0;
    }

    // Example: 200 gives 256 - 200 = 56 and returns -56, the signed value of byte 200; 128 returns
    // 128, which the caller's byte cast turns into -128.
    n = 256 - n;
    return -(byte)n;
  }

  protected void runEncodingTests()
  {
    try
    {
      int SIZE_TEST = 1;
      
      float[] testBuffer = new float[SIZE_TEST];
      float[] inBuffer = new float[SIZE_TEST];

      byte[] segyBuffer = new byte[SIZE_TEST * 4];

      // Every call overwrites the same four-byte buffer and prints one line; the inputs are powers
      // of ten between 1e-5 and 1e7, then the same values negated.
      encodeFloat(0.00001f, segyBuffer);
      encodeFloat(0.0001f, segyBuffer);
      encodeFloat(0.001f, segyBuffer);
      encodeFloat(0.01f, segyBuffer);
      encodeFloat(0.1f, segyBuffer);
      encodeFloat(1.0000f, segyBuffer);
      encodeFloat(10f, segyBuffer);
      encodeFloat(100f, segyBuffer);
      encodeFloat(1000f, segyBuffer);
      encodeFloat(10000f, segyBuffer);
      encodeFloat(100000f, segyBuffer);
      encodeFloat(10000000f, segyBuffer);

      encodeFloat(-0.00001f, segyBuffer);
      encodeFloat(-0.0001f, segyBuffer);
      encodeFloat(-0.001f, segyBuffer);
      encodeFloat(-0.01f, segyBuffer);
      encodeFloat(-0.1f, segyBuffer);      
      encodeFloat(-1f, segyBuffer);
      encodeFloat(-10f, segyBuffer);
      encodeFloat(-100f, segyBuffer);
      encodeFloat(-1000f, segyBuffer);
      encodeFloat(-10000f, segyBuffer);
      encodeFloat(-100000f, segyBuffer);
      encodeFloat(-10000000f, segyBuffer);

    } // end try()
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  } // end runEncodingTests()

  /**
   * Runs one query per key k from 10 to 989 against the table named charm, filtering on gal, charm
   * and k. Each result with at least one row is written to a file whose name ends with charm and
   * k, and nothing is queried when the context is not ready.
   */
  protected void processTable(String gal, String charm)
  {

     boolean abort = stop;

     // Main try
     try
     {
        AppContext4 aether = AppContext4.getInstance();

	if(!aether.isReady())
	{
	  return;
	}

	String d2Path = aether.getDataPath();
	
	DataSource4 source = aether.getDataSource();

	for(int k = 10;
	    k < 990;
	    k++)
	{
	  String table = charm;

	  // The filter is rebuilt on every pass and only k changes between passes, so 980 queries are
	  // issued in all when abort is false.
	  String filter = strings[0];
	  
	  filter += gal;
	  filter += strings[1];
	  filter += charm;

	  filter += strings[5];
	  filter += Integer.toString(k);

	  filter += strings[3];

	  DataTable shard = source.runQuery(table, filter, Labels.DEFAULT);

	  if(shard.getRowCount() > 0)
	  {
	    // Example for k = 10: the data path, then strings[4], charm, "10" and strings[2].
	    String path = d2Path + "";

	    path += strings[4];

	     path += charm;

	     path += "";

	     path += Integer.toString(k);


	     path += strings[2];

	      shard.writeFile(path);
	  }

	  // Exit loop.
	  if(abort)
	    break;

	} // end for(int k = 10;

     } // end try()
     catch(Exception e)
     {
       ErrorLogger.log(e);
     }

  } // end processTable()

  protected void onHook()
  {
    try
    {
    }
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  } // end onHook()

   @Override
     public void actionPerformed(ActionEvent e)
    {
      try
      {
        // Each branch compares the source by identity with an item field and returns after its
        // action, so at most one action runs per event, and a source with no branch does nothing.
        AppContext4 valhalla = AppContext4.getInstance();

        if(e.getSource() == resetItem)
        {
          Reset.run();

          return;

        } // end if(e.getSource() == resetItem)

        if(e.getSource() == hookItem)
        {
          onHook();

          return;

        } // end if(e.getSource() == hookItem)

        if(e.getSource() == inputItem)
        {
          if(!valhalla.isReady())
	  {
	     return;
	  }

          // Message type -1 is JOptionPane.PLAIN_MESSAGE, so the dialog shows no icon; a cancelled
          // dialog returns null.
          String dunDun = JOptionPane.showInputDialog(null,
						      strings[29],
						      strings[28],
						      -1);

          if(dunDun == null)
          {
            return;

          } // end if(dunDun == null)

          // Check length.
          if(dunDun.length() < 1)
          {
            return;

          } // end if(dunDun.length() < 1)

          // The same input is processed against two tables in turn, starting with the one named by
          // strings[27].
          processTable(dunDun, strings[27]);
          processTable(dunDun, strings[26]);

          return;

        } // end if(e.getSource() == inputItem)

	if(e.getSource() == toggleItem)
	  {
	     // Flip the state.
	     valhalla.optionEnabled =! valhalla.optionEnabled;

	     // The flag lives on the shared context, so other code reading optionEnabled sees the
	     // change, and the label switches between two texts to match the new state.
	     if(valhalla.optionEnabled)
	     {
		toggleItem.setText(strings[25]);
	     }
	     else
	     {
		toggleItem.setText(strings[24]);
	     }

	     return;
	  } // end if(e.getSource() == toggleItem)

        if(e.getSource() == calibrateItem)
        {
          Calibration.run();

          return;

        } // end if(e.getSource() == calibrateItem)

        if(e.getSource() == this.floatTestItem)
        {
          runEncodingTests();

          return;

        } // end if(e.getSource() == floatTestItem)

        if(e.getSource() == runItem)
        {
          openRunner();

          return;

        } // end if(e.getSource() == runItem)

        if(e.getSource() == exportItem)
        {
          convertDataFolder();

          return;

        } // end if(e.getSource() == exportItem)

        if(e.getSource() == testItem)
        {
          triggerError();

          return;

        } // end if(e.getSource() == testItem)

        if(e.getSource() == newFrameItem)
        {
          // Constructing the dialog is the whole action; the object is not kept.
          new ExportDialog3();

          return;

        } // end if(e.getSource() == newFrameItem)

      }
      catch(Exception ex)
      {
	 ErrorLogger.log(ex);
      }

   } // end actionPerformed(ActionEvent)

  /**
   * Sets up the menu items.
   * */
  public MainMenu(JMenuBar laLeyadaMenuBar)
  {
    try
    {
      // Items are appended in this order, which is their order in the menu. Field initializers,
      // including the null given to hookItem where it is declared further down, run before this
      // body, so hookItem keeps the item assigned here.
      laLeyadaMenuBar.add(toolsMenu);

      inputItem = addItem(toolsMenu, strings[10]);

      toggleItem = addItem(toolsMenu, strings[14]);

      calibrateItem = addItem(toolsMenu, strings[8]);

      testItem = addItem(toolsMenu, strings[6]);

      convertItem = addItem(toolsMenu, strings[17]);

      runItem = addItem(toolsMenu, strings[16]);

      exportItem = addItem(toolsMenu, strings[11]);
      floatTestItem = addItem(toolsMenu, strings[7]);

      hookItem = addItem(toolsMenu, strings[9]);
      resetItem = addItem(toolsMenu, strings[15]);
    } // end try{}
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  } // end MainMenu(JMenuBar)

   public void openRunner()
   {
      try
      {
	 // The Runner is created and not kept; any exception from its constructor is logged.
	 new Runner();
      }
      catch(Exception e)
      {
	 ErrorLogger.log(e);
      } // end catch()
   } // end openRunner()

   protected JMenuItem hookItem = null;

   private static final String[] strings;
   static
   {
      // The table has a fixed 32 entries, and callers index it by fixed positions up to 31.
      String[] decoded = new String[32];

      for(int index = 0; index < decoded.length; index++)
      {
	 // Each entry is decoded with a rolling five value XOR key.
	 char[] chars = "".toCharArray();

	 for(int pos = 0; pos < chars.length; pos++)
	 {
	    int mask;
	    // The mask depends only on the position within the entry, so positions 0, 5, 10 and so on
	    // share the same mask.
	    switch(pos % 5)
	    {
	    case 0:
	       mask = 75;
	       break;
	    case 1:
	       mask = 39;
	       break;
	    case 2:
	       mask = 2;
	       break;
	    case 3:
	       mask = 22;
	       break;
	    default:
	       mask = 47;
	       break;
	    }
	    chars[pos] = (char) (chars[pos] ^ mask);
	 }

	 // Each result is interned, so equal entries share one String instance.
	 decoded[index] = new String(chars).intern();
      }

      // The static field is assigned only after every entry has been filled.
      strings = decoded;
   } // end static
}
