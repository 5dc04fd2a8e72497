/*
 * Decodes a 400-byte SEG-Y binary header into a format, a sample count, a trace size and a sample
 * interval, and shows each header field as a three-column table. loadHeader must run before the
 * derived fields hold real values. It copies the bytes into the shared buffer, settles the byte
 * order, and then reads values through readField, which the table methods also use. Every buffer
 * lookup uses an absolute offset, so the buffer's position never affects a read.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

// capture information related to the Segy header.
public class SegyHeaderModel extends AbstractTableModel {

  /**
   * Holds exactly one header; its byte order is switched in place by loadHeader and applies to
   * every later read.
   */
  public ByteBuffer header = ByteBuffer.allocate(400);

  public ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

  public int bytesPerSample = 0;

  public int bytesPerTrace = 0;

  public SegyFormat format = SegyFormat.INVALID;

  public int samplesPerTrace = 0;

  public float sampleIntervalMs = 4;

  /**
   * Setting format to INVALID first means a null array or one of the wrong size leaves isValid
   * false. Little-endian is tried first; if its format code is not recognized, the same bytes are
   * read again big-endian, and the method stops only if both fail.
   */
  public void loadHeader(byte[] data) {
    try {

    format = SegyFormat.INVALID;

    if (data == null)
      return;

    if (data.length != 400)
      return;

    // Rewinding to position zero lets the 400 bytes fill the buffer exactly, so a second load
    // overwrites the first.
    header.rewind();

    header.put(data);

    byteOrder = ByteOrder.LITTLE_ENDIAN;

    header.order(byteOrder);

    format = SegyFormat.getFormat(readField(SegyHeaderField.FormatCode));

    if (format == SegyFormat.INVALID) {
      byteOrder = ByteOrder.BIG_ENDIAN;

      header.order(byteOrder);

      format = SegyFormat.getFormat(readField(SegyHeaderField.FormatCode));
    }

    if (format == SegyFormat.INVALID) {
      System.out.println(strings[5]);
      return;
    }

    // Reached only with a recognized format, so the sample count is read in the byte order that
    // produced it.
    samplesPerTrace =  readField(SegyHeaderField.SamplesPerTrace);

    bytesPerSample = format.BytesPerSample;

    // the entire trace requires an additional 240 bytes for the trace header.

    bytesPerTrace = 240 + (bytesPerSample * samplesPerTrace);

    // read the interval, in milliseconds.

    sampleIntervalMs = (float) 0.001 * readField(SegyHeaderField.SampleIntervalMicro);

    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  /**
   * Rereads only the sample count, in the current byte order, and leaves bytesPerTrace as it was.
   */
  public void refreshSampleCount() {
    try {
    samplesPerTrace = header.getInt(SegyHeaderField.SamplesPerTrace.ByteOffset);
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  // indicate whether the model contains a valid header.
  public boolean isValid() {
    return format != SegyFormat.INVALID;
  }

  /**
   * Two-byte fields are read as signed shorts and widened, so stored values above 32767 come back
   * negative; any other byte count is read as four bytes. If an exception occurs, such as an
   * offset past the buffer, -999999 is returned.
   */
  public int readField(SegyHeaderField field) {
    try {

    if (field.ByteCount == 2)
      return header.getShort(field.ByteOffset);

    return header.getInt(field.ByteOffset);

    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return -999999;
    }
  }

  @Override
  public String getColumnName(int column) {
    try {

    if (column == 0)
      return strings[4];

    if (column == 1)
      return strings[2];

    if (column == 2)
      return strings[3];

    return strings[1];

    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return strings[1];
    }
  }

  @Override
  public int getRowCount() {
    // There is one row for each SegyHeaderField constant, in declaration order, which matches the
    // index that getValueAt uses.
    return SegyHeaderField.values().length;
  }

  @Override
  public int getColumnCount() {
    return (3);
  }

  @Override
  public Object getValueAt(int row, int column) {
    try {

    if (column == 0)
      return SegyHeaderField.values()[row];
    else if (column == 1)
      return Integer.toString(readField(SegyHeaderField.values()[row]));
    else if (column == 2) {
      // Shows a 1-based inclusive byte range: an offset of 20 with 2 bytes gives a start of 21 and
      // an end of 22, joined by strings[0].
      int start = 1 + SegyHeaderField.values()[row].ByteOffset;
      int end = SegyHeaderField.values()[row].ByteCount + SegyHeaderField.values()[row].ByteOffset;
      String startString = Integer.toString(start);
      String endString = Integer.toString(end);
      return startString + strings[0] + endString;
    } else
      return strings[1];
    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return strings[1];
    }
  }

  /**
   * Filled once, when the class loads, by the static block below.
   */
  private static final String[] strings = new String[6];

  static {
            int part = 0;
            
            String[] s = new String[] {
                "", "", "", "", "", ""
            };
            
            // XOR-decode each entry of the string table.
            while (part < s.length) {
                String current = s[part++];
                
                char[] c = current.toCharArray();
                for (int j = 0; j < c.length; j++) {
                    char val = c[j];
                    
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0 and 5 share a key; applying the same XOR a second time restores the input.
        switch(j % 5)
        {
            case 0: val ^= 0x21; break;
            case 1: val ^= 0x67; break;
            case 2: val ^= 0x76; break;
            case 3: val ^= 0x33; break;
            default: val ^= 0x28; break;
        }
        
        c[j] = val;
                }
                
                // part has already been incremented, so part - 1 is the index of the entry just
                // processed.
                strings[part - 1] = new String(c).intern();
            }
    }
}
