// Base of the correction sources: an id and value count that their saved states carry,
// and the two corrections each source applies. Also holds two switches (zero in a release build).
public abstract class DebugFlags3 {

    /**
     * Both static switches start at 0 and are shared by every instance.
     */
    public static int verboseDebug = 0;
    public static int mode = 0;

    public int id;
    public int valueCount;

    // The traces the corrections apply to, and the field with the correction factor (%).
    protected Dataset sessionData = new Dataset();
    protected javax.swing.JTextField factorField = new javax.swing.JTextField();

    public DebugFlags3() {
    }

    public DebugFlags3(int valueCount) {
        // The no-argument constructor leaves valueCount at 0; neither constructor sets id.
        this.valueCount = valueCount;
    }

    // The loaded traces, which the corrections update along with the tables.
    protected AppContext4 getCache() {
        // Fetches AppContext4's instance on every call instead of keeping it in a field.
        return AppContext4.getInstance();
    }

    public abstract void correctOffsets();

    public abstract void correctGains();
}
