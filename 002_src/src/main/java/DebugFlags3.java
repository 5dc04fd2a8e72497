// Base of the correction sources: an id and value count that their saved states carry,
// and the two corrections each source applies. Also holds two switches (zero in a release build).
public abstract class DebugFlags3 {

    public static int verboseDebug = 0;
    public static int mode = 0;

    public int id;
    public int valueCount;

    public abstract void correctOffsets();

    public abstract void correctGains();
}
