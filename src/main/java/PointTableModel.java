/*
 * Keeps an ordered list of data points, each with a position, a value and a derived effective
 * value, and shows them as a read-only three-column table. loadFromFile reads points from either
 * of two line formats, keeping only strictly increasing positions, then runs computeEffective.
 * computeEffective builds each effective value from the point and its predecessor and sets loaded
 * only if every pair is valid. fillGrid recomputes effective values and samples the list on an
 * evenly spaced grid into four parallel arrays. updateWeights reads those arrays, so fillGrid must
 * run first.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

// Table model over a list of data points, with derived values and interpolation helpers
public class PointTableModel extends AbstractTableModel {
    /**
     * Expected in strictly ascending position order: the loader enforces this, and
     * computeEffective stops at the first violation.
     */
    protected ArrayList<DataPoint> points = new ArrayList<DataPoint>();
    /**
     * True only after computeEffective has processed every consecutive pair without error.
     */
    public boolean loaded = false;
    /**
     * Holds the latest message from the string table or from a caught exception.
     */
    public String status = "";
    public float step;
    private static final String[] strings;

    /**
     * maxW is used as the spacing and minW as the start. For example, minW 20, maxW 10 and four
     * points give 20, 30, 40 and 50, while maxW 0.2 is raised to a spacing of 0.5.
     */
    public void fillGrid(float minW, float maxW, int numPoints) {
        try {
            computeEffective();
            step = Math.max(maxW, 0.5F);
            // All four arrays are reallocated together, only when the point count changes; weights
            // keep their previous contents until updateWeights runs.
            boolean resizing = (xValues == null || xValues.length != numPoints);
            if (resizing) {
                xValues = new float[numPoints];
                yValues = new float[numPoints];
                effectiveValues = new float[numPoints];
                weights = new float[numPoints];
            }
            int i = 0;
            while (i < numPoints) {
                xValues[i] = minW + step * i;
                yValues[i] = (float) interpolateValue((double) xValues[i]);
                effectiveValues[i] = (float) interpolateEffective((double) xValues[i]);
                i++;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * For each point: d = 0.001·x and f = y², then val = d² + σ²/f. The weight is σ·eff/(f·√val)
     * when val exceeds 1e-10, and 0 otherwise. With x=1000, y=2, eff=3 and σ=1: val = 1 + 0.25 =
     * 1.25, so the weight is about 3/(4·1.118) ≈ 0.671.
     */
    public void updateWeights(double sigmaVal) {
        try {
            int i = 0;
            while (i < xValues.length) {
                weights[i] = 0.0F;
                double denom = 0.001 * (double) (xValues[i]);
                double freqTerm = yValues[i] * yValues[i];
                double val = denom * denom + sigmaVal * sigmaVal / freqTerm;
                if (val > 1.0E-10) {
                    weights[i] = (float) ((sigmaVal * (double) (effectiveValues[i])) / (freqTerm * Math.sqrt(val)));
                }
                i++;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * A step lookup rather than a blend: inside a segment it returns the right-hand point's
     * effective value. Positions outside the list are clamped to the end values, and -9999 signals
     * an empty list. With points at 10, 20 and 30, x=15 and x=20 both give the value of the point
     * at 20.
     */
    public double interpolateEffective(double x) {
        try {
            int numPts = points.size();
            if (numPts < 1) {
                return -9999.0;
            }
            if ((points.get(0)).x >= x) {
                return (points.get(0)).effective;
            }
            if ((points.get(numPts - 1)).x <= x) {
                return (points.get(numPts - 1)).effective;
            }

            int i = 1;
            while (i < numPts) {
                DataPoint pointA = points.get(i - 1);
                DataPoint pointB = points.get(i);
                if (x >= pointA.x && x <= pointB.x) {
                    return pointB.effective;
                }
                i++;
            }

            // Reached only when no segment matches, for example when x is NaN and every comparison
            // fails.
            return (points.get(numPts - 1)).effective;
        } catch (Exception e) {
            ErrorLog.log(e);
            return -9999.0;
        }
    }

    /**
     * Linear interpolation within the matching segment, with the same clamping and -9999 sentinel
     * as the effective lookup. For A=(10,100), B=(20,200) and x=15: m=10, b=0, giving 150.
     */
    public double interpolateValue(double x) {
        try {
            int numPts = points.size();
            if (numPts < 1) {
                return -9999.0;
            }
            if ((points.get(0)).x >= x) {
                return (points.get(0)).value;
            }
            if ((points.get(numPts - 1)).x <= x) {
                return (points.get(numPts - 1)).value;
            }

            int i = 1;
            while (i < numPts) {
                DataPoint pointA = points.get(i - 1);
                DataPoint pointB = points.get(i);
                if (x >= pointA.x && x <= pointB.x) {
                    double m = 1.0 * (pointB.value - pointA.value) / (pointB.x - pointA.x);
                    double b = pointA.value - m * pointA.x;
                    return m * x + b;
                }
                i++;
            }
            return (points.get(numPts - 1)).value;
        } catch (Exception e) {
            ErrorLog.log(e);
            return -9999.0;
        }
    }

    /**
     * Every point is reset to -9999, and the first point takes its own value. Each later point
     * gets √((x2·y2² − x1·y1²)/(x2 − x1)), with positions scaled by 0.001. For example, (1000, 2)
     * then (2000, 3) gives √((18 − 4)/1) ≈ 3.742. Stopping early leaves later points at -9999 and
     * loaded false.
     */
    public void computeEffective() {
        try {
            for (DataPoint pt : points) {
                pt.effective = -9999.0;
            }
            loaded = false;

            if (points.size() < 1) {
                status = strings[11];
                return;
            }

            DataPoint pointA = points.get(0);
            pointA.effective = pointA.value;
            int i = 1;
            while (i < points.size()) {
                DataPoint pointA2 = points.get(i - 1);
                DataPoint pointB = points.get(i);

                // A repeated or decreasing position stops the pass and sets status to entry 9.
                if (pointB.x <= pointA2.x) {
                    status = strings[9];
                    return;
                }

                double x1 = 0.001 * pointA2.x;
                double x2 = 0.001 * pointB.x;
                double y1 = pointA2.value * pointA2.value;
                double y2 = pointB.value * pointB.value;
                double val = x2 * y2 - y1 * x1;

                // A numerator of zero or below would make the square root zero or NaN, so the pass
                // stops and sets status to entry 10.
                if (val <= 0.0) {
                    status = strings[10];
                    return;
                }

                pointB.effective = Math.sqrt(val / (x2 - x1));
                i++;
            }

            loaded = true;
        } catch (Exception e) {
            ErrorLog.log(e);
            status = e.getMessage();
        }
    }

    /**
     * Each line holds the position, the separator from entry 8 and the value; effective values are
     * not written.
     */
    public void saveToFile(String fileName) {
        try {
            BufferedWriter fileWriter = new BufferedWriter(new FileWriter(fileName));
            for (DataPoint pt : points) {
                fileWriter.write(Double.toString(pt.x));
                fileWriter.write(strings[8]);
                fileWriter.write(Double.toString(pt.value));
                fileWriter.newLine();
            }
            fileWriter.close();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Parallel arrays of length numPoints, filled by fillGrid and read by updateWeights.
     */
    public float[] xValues;
    public float[] yValues;
    public float[] effectiveValues;
    public float[] weights;

    /**
     * The list is cleared first, so a missing file leaves it empty, with loaded false and status
     * set to entry 6.
     */
    public void loadFromFile(String fileName) {
        try {
            loaded = false;
            points.clear();
            if (!FileUtil.exists(fileName)) {
                status = strings[6];
                return;
            }

            BufferedReader fileReader = new BufferedReader(new FileReader(fileName));
            String line = fileReader.readLine();
            double lastFreq = -99999.0;

            while (line != null) {
                // The position is taken from 5 characters past the first marker up to the second
                // marker, and the value from 4 characters past the second marker.
                if (line.contains(strings[5])) {
                    int idx = line.indexOf(strings[5]);
                    int idx2 = line.indexOf(strings[7]);
                    String freqStr = line.substring(idx + 5, idx2);
                    String magStr = line.substring(idx2 + 4);
                    double freq = Double.parseDouble(freqStr);
                    double mag = Double.parseDouble(magStr);
                    // Only strictly increasing positions are kept, so lines at 10, 20, 15 and 30
                    // keep 10, 20 and 30; duplicates are dropped.
                    if (freq > lastFreq) {
                        lastFreq = freq;
                        DataPoint pt = new DataPoint(this);
                        pt.x = freq;
                        pt.value = mag;
                        points.add(pt);
                    }
                } else {
                    // Lines with fewer than two tokens are skipped. A non-numeric token throws and
                    // ends the whole load, keeping the points read so far but skipping
                    // computeEffective.
                    ArrayList<String> tokens = CsvUtils.tokenize(line, false);
                    if (tokens.size() >= 2) {
                        double freq = Double.parseDouble(tokens.get(0));
                        double mag = Double.parseDouble(tokens.get(1));
                        if (freq > lastFreq) {
                            lastFreq = freq;
                            DataPoint pt = new DataPoint(this);
                            pt.x = freq;
                            pt.value = mag;
                            points.add(pt);
                        }
                    }
                }
                line = fileReader.readLine();
            }

            fileReader.close();
            // Runs only after a full read, so loaded and the effective values reflect the complete
            // list.
            computeEffective();
        } catch (Exception e) {
            ErrorLog.log(e);
            status = e.getMessage();
        }
    }

    /**
     * Columns 0 to 2 map to entries 4, 2 and 3; any other index gets entry 0.
     */
    @Override
    public String getColumnName(int colIndex) {
        try {
            if (colIndex == 0) {
                return strings[4];
            } else if (colIndex == 1) {
                return strings[2];
            } else {
                return colIndex == 2 ? strings[3] : strings[0];
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            return strings[0];
        }
    }

    @Override
    public int getRowCount() {
        return points.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int row, int col) {
        try {
            DataPoint pt = points.get(row);
            if (col == 0) {
                return Double.toString(pt.x);
            }
            if (col == 1) {
                // Rounded by adding 0.5 and truncating, so 99.6 becomes 100 and -0.7 becomes 0.
                return Integer.toString((int) (0.5 + pt.value));
            }
            if (col == 2) {
                // Effective values of 1 or below, including the -9999 sentinel, show entry 1
                // instead of a number.
                return pt.effective > 1.0 ? Integer.toString((int) (0.5 + pt.effective)) : strings[1];
            }
            return strings[0];
        } catch (Exception e) {
            ErrorLog.log(e);
            return strings[0];
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public void setValueAt(Object val, int row, int col) {
    }

    public boolean isWritable(String fileName) {
        return false;
    }

    // Builds the string table from its encoded form
    static {
        // Same scheme as in the panel, with its own five keys; the twelve entries are filled in
        // index order.
        String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // The first pass takes the default case and fills index 0; each stage k then fills index
        // k+1 until stage 10.
        int stage = -1;

        decodeLoop:
        while (true) {
            int current = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;

            // each character is XORed with a five-value rolling key
            if (length > 0) do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 9;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < length);

            String value = new String(chars).intern();

            switch (current) {
                case 0:
                    target[index] = value;
                    encoded = "";
                    stage = 1;
                    target = table;
                    index = 2;
                    break;
                case 1:
                    target[index] = value;
                    encoded = "";
                    stage = 2;
                    target = table;
                    index = 3;
                    break;
                case 2:
                    target[index] = value;
                    encoded = "";
                    stage = 3;
                    target = table;
                    index = 4;
                    break;
                case 3:
                    target[index] = value;
                    encoded = "";
                    stage = 4;
                    target = table;
                    index = 5;
                    break;
                case 4:
                    target[index] = value;
                    encoded = "";
                    stage = 5;
                    target = table;
                    index = 6;
                    break;
                case 5:
                    target[index] = value;
                    encoded = "";
                    stage = 6;
                    target = table;
                    index = 7;
                    break;
                case 6:
                    target[index] = value;
                    encoded = "";
                    stage = 7;
                    target = table;
                    index = 8;
                    break;
                case 7:
                    target[index] = value;
                    encoded = "";
                    stage = 8;
                    target = table;
                    index = 9;
                    break;
                case 8:
                    target[index] = value;
                    encoded = "";
                    stage = 9;
                    target = table;
                    index = 10;
                    break;
                case 9:
                    target[index] = value;
                    encoded = "";
                    stage = 10;
                    target = table;
                    index = 11;
                    break;
                case 10:
                    target[index] = value;
                    // The single assignment of the final field, made after every entry is filled,
                    // just before the loop exits.
                    strings = table;
                    break decodeLoop;
                default:
                    target[index] = value;
                    encoded = "";
                    stage = 0;
                    target = table;
                    index = 1;
            }
        }
    }
}
