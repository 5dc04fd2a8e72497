/*
 * Holds plain public fields with no behaviour: code holding an instance reads and writes them
 * directly, and only mode, files and controller start with non-default values. abort and
 * singlePass are static, so every instance shares them, and they keep their values from one import
 * to the next until something resets them.
 */
import java.util.ArrayList;

// The settings an import wizard's pages collect for one SEG-Y import: the line name and
// description, its coordinate system, the input files, the header format (controller)
// and the import options.
public class AppContext2 {
    public static boolean abort = false;
    public static boolean singlePass = false;

    public String name;
    public String description;
    public String crs;
    public String mode = "";
    /**
     * Starts as an empty list rather than null, so pages can add files straight away.
     */
    public ArrayList<String> files = new ArrayList<String>();
    public Controller controller = new Controller();

    public int firstTrace;
    public int lastTrace;
    public boolean reversed;
    public int scale;
    public float offset;
    public float gain;
    public boolean muted;
    public boolean filter;
    public boolean clip;
    public float clipMin;
    public float clipMax;
    public boolean smooth;
    public float stepX;
    public float stepY;
    public float rangeStart;
    public float rangeEnd;
    public float rangeStep;
    public int rangeMode;

    public boolean overrideEnabled;
    public int overrideValue;
    public boolean rangeEnabled;
    public float range;
    public float rangeScale;
    public boolean flagEnabled;
    public float limit;
    public boolean filterEnabled;
    public float filterQ;
    public float filterFreq;
    public boolean echoEnabled;
    public float echoDelay;
    public float echoGain;
}
