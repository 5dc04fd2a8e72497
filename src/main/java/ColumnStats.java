/**
 * Statistics read from a dataset's range model.
 */
public class ColumnStats {
  private static final String[] STRINGS;

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    STRINGS = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      STRINGS[i] = decode(encoded[i]);
  }

  // Reverses the XOR encoding of the string table
  private static String decode(String s) {
    // XORs each character with one of five keys, chosen by its position modulo 5.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 17;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 80;
          break;
        default:
          key = 125;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public ColumnStats() {
    if (StatsConfig.debugLevel != 0)
      AppContext4.counter++;
  }

  public void loadStats(Dataset d) throws Exception {
    int debugLevel = StatsConfig.debugLevel;
    try {
      // Each field set below holds a schema column index, or -9999 when the named column is
      // absent, so test for -9999 before using one as an index.
      index = -9999;
      RangeModel ri = d.getSchema();
      total = readValue(ri, STRINGS[5], STRINGS[2]);
      width = readValue(ri, STRINGS[10], STRINGS[0]);
      height = readValue(ri, STRINGS[10], STRINGS[4]);
      depth = readValue(ri, STRINGS[10], STRINGS[6]);
      offsetX = readValue(ri, STRINGS[10], STRINGS[7]);
      offsetY = readValue(ri, STRINGS[10], STRINGS[9]);
      left = readValue(ri, STRINGS[1], STRINGS[0]);
      top = readValue(ri, STRINGS[1], STRINGS[4]);
      right = readValue(ri, STRINGS[1], STRINGS[6]);
      bottom = readValue(ri, STRINGS[5], STRINGS[8]);
      count = readValue(ri, STRINGS[5], STRINGS[3]);

      // With arrays of length 10 this is 9, so channels are numbered 1 to 9 and slot 0 is never
      // filled from the schema.
      int channelCount = sampleA.length - 1;
      int initialValue = -9999;
      // Presets all four arrays to -9999, so slot 0 and any channel whose label is missing read as
      // absent.
      for (int i = 0; i < sampleB.length; i++) {
        sampleA[i] = initialValue;
        sampleB[i] = initialValue;
        sampleC[i] = initialValue;
        sampleD[i] = initialValue;
        if (debugLevel != 0)
          break;
      }
      for (int i = 1; i <= channelCount; i++) {
        // Each channel i is looked up under two sections, with both its primary and its secondary
        // label, which gives four column indices per channel.
        sampleA[i] = readValue(ri, STRINGS[10], Labels.primary(i));
        sampleB[i] = readValue(ri, STRINGS[10], Labels.secondary(i));
        sampleC[i] = readValue(ri, STRINGS[1], Labels.primary(i));
        sampleD[i] = readValue(ri, STRINGS[1], Labels.secondary(i));
        if (debugLevel != 0)
          break;
      }
    }
    catch (Exception ex) {
      // Exceptions from the reads are reported here and not propagated, and fields assigned before
      // the failure keep their new values.
      ErrorLog.report(ex);
    }
  }

  public int readValue(RangeModel ri, String section, String name) {
    try {
      // Returns -9999 for a column the model lacks, the column's index otherwise, and 0 if the
      // lookup throws.
      if (!ri.hasColumn(section, name))
        return -9999;
      return ri.getColumnIndex(section, name);
    }
    catch (Exception ex) {
      ErrorLog.report(ex);
      return 0;
    }
  }

  public int index;
  public int total;
  public int width;
  public int height;
  public int depth;
  public int offsetX;
  public int offsetY;
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int count;
  /**
   * Per-channel column indices indexed by channel number; loadStats shows which section and label
   * fill each array.
   */
  public int[] sampleA = new int[10];
  public int[] sampleB = new int[10];
  public int[] sampleC = new int[10];
  public int[] sampleD = new int[10];
}
