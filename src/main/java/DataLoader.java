/*
 * Fills a double column of a DataTable from a fixed-width text file, matching each line to a row
 * by its record id, then hands the column to the context's data source. loadDefaults runs this for
 * the primary and secondary tables of the shared AppContext4. loadSeries first indexes the rows by
 * id, then adds the column and fills it with a sentinel. It then reads the file line by line.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class DataLoader
{
  /**
   * Filled once by the static block. The methods index it by position for column names, file paths
   * and a message prefix.
   */
  private static final String[] strings;

  // Decode the string table
  static
  {
    String[] encoded = { "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 59;
            break;
          case 1:
            key = 10;
            break;
          case 2:
            key = 105;
            break;
          case 3:
            key = 63;
            break;
          default:
            key = 23;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }

  public static void loadDefaults()
  {
      try
      {
          AppContext4 c = AppContext4.getInstance();
          loadSeries(DataLoader.strings[3], c.getPrimaryTable());
          loadSeries(DataLoader.strings[4], c.getSecondaryTable());
      }
      catch (Exception ex)
      {
          ErrorLogger.log(ex);
      }
  }

  public static void loadSeries(String fullPath, DataTable table)
  {
      int flowFlag = GridFactory.flowFlag;
      try
      {
          AppContext4 c = AppContext4.getInstance();

          // Maps record id to row number. A repeated id prints a notice and is put again with the
          // later row.
          ColumnIndex recordIndices = new ColumnIndex();
          int colRecId = table.getColumnIndex(DataLoader.strings[0]);
          int i = 0;
          while (i < table.getRowCount())
          {
            int recId = table.getInt(i, colRecId);

            if (recordIndices.contains(recId)) { System.out.println(DataLoader.strings[2] + recId); }
            recordIndices.put(recId, i);

            i++;
            if (flowFlag != 0) {
              break;
            }
          }
          // Every row starts at -9999.0, so rows with no matching line in the file keep that
          // marker value.
          int colValue = table.addColumn(DataLoader.strings[1], ColumnType.Double);
          int j = 0;
          while (j < table.getRowCount())
          {
            table.setDouble(j, colValue, -9999.0D);

            j++;
            if (flowFlag != 0) {
              break;
            }
          }
          BufferedReader reader = new BufferedReader(new FileReader(fullPath));

          String buf = reader.readLine();
          while (buf != null)
          {
        if (buf.startsWith(""))
        {
          // Fixed-width record: id in columns 12..19, value in columns 25..34
          String sRecId = buf.substring(12, 20);
          String sValue = buf.substring(25, 35);

          // A line shorter than 35 characters or a non-numeric field throws, which ends the whole
          // load in the catch. Ids absent from the table are skipped.
          int recId = Integer.parseInt(sRecId.trim());
          double value = Double.parseDouble(sValue);
          if (recordIndices.contains(recId))
          {
            table.setDouble(recordIndices.get(recId), colValue, value);
          }
        }
        buf = reader.readLine();

        if (flowFlag != 0) {
          break;
        }
          }

          // Runs only after the whole file is read, so any earlier exception skips this write.
          c.getDataSource().writeColumn(table, DataLoader.strings[1]);
      }
      catch (Exception ex)
      {
          ErrorLogger.log(ex);
      }
  }
}
