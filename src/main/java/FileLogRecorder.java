/*
 * Writes one header value per trace of each incoming dataset to a plain text file, one value per
 * line, and passes the dataset on unchanged as its only output. processData takes a preference
 * value that serves both as the header column name and as the file name, and a directory from the
 * shared Mode parameters. While that directory stays the same, values are appended to the open
 * writer. When it changes, the old file is closed and a fresh file is created. Errors are logged
 * and recorded in succeeded and errorMessage rather than thrown.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

//##################################################################
public class FileLogRecorder extends BasePanel
{                                      

//##################################################################
private static final String[] strings;
//##################################################################
protected Dataset layer = null;
/**
 * Directory of the file the writer currently belongs to, compared case-insensitively with the
 * directory parameter on every processData call; a mismatch closes the writer and starts a new
 * file.
 */
protected String lastSeriesName = "";
protected String outputPath = "";
/**
 * Kept open across processData calls so successive datasets of one directory land in the same
 * file; it is closed only when the directory changes.
 */
protected PrintWriter writer;
/**
 * Static, so it is shared by every instance; it counts processData calls while
 * AppContext4.counterFlag is non-zero, failed calls included, because the increment sits after the
 * catch block.
 */
public static int writeCount = 0;
//##################################################################

//##################################################################
// konstruktor
//##################################################################
public FileLogRecorder() 
{
   try 
   {
      // The decoded string table is filled by the static initializer, which the class
      // initialization rules run before any constructor.
      name = strings[8];
      category = strings[6];
      description = strings[7];
      enabled = true;
      active = false;
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
// vrátí jméno plugin.
//##################################################################
@Override
public String getTitle() {return strings[3];}
/**
 * Stores the given value under the same preference key that processData reads back as its column
 * and file name.
 */
public void saveSetting(String p_path)
{
   try 
   {
      Prefs.putString(strings[1],p_path);
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
@Override
public void saveSettings() {}
//##################################################################

//##################################################################
@Override
public boolean hasControlPanel() {return false;}
@Override
public JComponent buildPanel()  throws Exception {return null;}
//##################################################################

//##################################################################
protected void processData(Dataset p_layer)
   throws Exception
{
   try
   {
      layer = p_layer;
      // This one preference value is used twice: as the header column name checked in the schema
      // and as the file name appended to the directory.
      String l_fileName = Prefs.getString(strings[1],"");
      if (layer.getSchema().hasColumn(strings[2],l_fileName)==false) return;
      if (!Mode.parameters.containsKey(strings[0]))   return;
      String l_dirPath = (String)Mode.parameters.get(strings[0]);
      
      // Example: two calls with the same directory append to one file; a third call with another
      // directory closes it, deletes any existing file at the new path and starts that file empty.
      if (!l_dirPath.equalsIgnoreCase(lastSeriesName))
      {
         if (writer!=null) writer.close();
         // Plain concatenation adds no separator, so the directory value must end with one for the
         // file to be created inside it.
         outputPath = l_dirPath + "" + l_fileName;
         if (FileUtil.exists(outputPath)) FileUtil.delete(outputPath);
         FileWriter l_fw = new FileWriter(outputPath);
         writer = new PrintWriter(new BufferedWriter(l_fw));
         lastSeriesName = l_dirPath;
      }
      
      int l_colIndex = layer.getSchema().getColumnIndex(strings[2],l_fileName);
      ColumnType l_colType = layer.getSchema().getColumnType(strings[2],l_fileName);

      for (int l_traceIndex=0;l_traceIndex<layer.getTraceCount();l_traceIndex++)
      {
         Trace l_trace = layer.getTrace(l_traceIndex);
         // Int and Short columns print as whole numbers; every other type is read as a double, so
         // a stored 5 prints as "5.0".
         if (l_colType == ColumnType.Int || l_colType == ColumnType.Short)
         {
            int l_value = l_trace.getHeader().getInt(l_colIndex);
            writer.println(l_value);
         }
         else
         {
            double l_value = l_trace.getHeader().getDouble(l_colIndex);
            writer.println(l_value);
         }
      }
      // the last file is never closed: flush so that it is complete
      writer.flush();
   }
   catch (Exception e)	
   {
      // Although the method declares throws Exception, failures inside the try are swallowed here
      // and reported only through these fields.
      ErrorLogger.log(e);
      succeeded = false;
      errorMessage = e.getMessage();
   }
   if (AppContext4.counterFlag != 0) writeCount++;
}
//##################################################################

//##################################################################
public int getSlotCount() {return 1;}
public boolean hasOutput(int p_dataType)
   throws Exception
{
   // Output exists only for slot 0 and only after processData has stored a dataset.
   return (p_dataType==0)&&(layer!=null);
}
public String getLabel(int p_dataType)
   throws Exception
{
   return (p_dataType==0) ? strings[5] : strings[4];
}
@Override
public Dataset getOutput(int p_dataType)
   throws Exception
{
   // Slot 0 returns the last input dataset itself, unchanged.
   return (p_dataType==0) ? layer : null;
}
//##################################################################

//##################################################################
// dekodovani textovych konstant
//##################################################################
static
{
   // Each entry is decoded by XOR-ing every character with one of five keys chosen by its position
   // mod 5, so the key pattern repeats every five characters. Empty entries skip the do-while
   // through the length guard, which would otherwise read index 0 of an empty array. Results are
   // interned.
   String[] l_encoded = {"", "", "", "", "", "", "", "", ""};
   String[] l_decoded = new String[l_encoded.length];
   for (int l_index=0;l_index<l_encoded.length;l_index++)
   {
      char[] l_chars = l_encoded[l_index].toCharArray();
      int l_pos = 0;
      if (l_chars.length > 0) do
      {
         int l_key;
         switch (l_pos % 5)
         {
            case 0: l_key = 121; break;
            case 1: l_key = 22; break;
            case 2: l_key = 8; break;
            case 3: l_key = 67; break;
            default: l_key = 86; break;
         }
         l_chars[l_pos] = (char)(l_chars[l_pos] ^ l_key);
         l_pos++;
      }
      while (l_pos < l_chars.length);
      l_decoded[l_index] = new String(l_chars).intern();
   }
   strings = l_decoded;
}
//##################################################################
}
