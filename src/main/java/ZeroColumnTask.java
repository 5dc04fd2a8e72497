/**
 * Pipeline stage that writes 0 into one named column of the application's shared DataTable row by
 * row, reports progress while it goes, and marks the table modified.
 */
public class ZeroColumnTask extends PipelineStage {
  private static final String[] STRINGS;

  static {
    String[] encoded = { "", "" };
    STRINGS = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      STRINGS[i] = decode(encoded[i]);
  }

  // Reverses the XOR encoding of the string table
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public ZeroColumnTask() {
    enabled = true;
    typeName = STRINGS[0];
    cancelled = false;
    version = 512;
  }

  @Override
  public boolean matchFilter(ProgressListener pl) {
    boolean singlePass = PipelineStage.debug;

    try {
      DataTable dt = AppContext4.getInstance().getTable();

      // Zero a column
      long count = dt.getRowCount();
      int zerosColumn = dt.getColumnIndex(STRINGS[1]);
      for (long i = 0; i < count; i++) {
        dt.setInt((int) i, zerosColumn, 0);

        // Progress is reported at rows 0, 100000, 200000 and so on, so row 200000 of 1000000
        // reports 20 percent.
        if (i % 100000 == 0)
          pl.setProgress(100.0 * i / count);

        if (singlePass)
          break;
      }

      dt.setModified(true);

    }
    catch (Exception e) {
      // On failure the exception message becomes the caption, modified is set and false is
      // returned, while rows already zeroed stay zeroed.
      ErrorLog.report(e);
      caption = e.getMessage();
      modified = true;
      return false;
    }

    return true;
  }

  @Override
  protected void onChanged() {
  }
}
