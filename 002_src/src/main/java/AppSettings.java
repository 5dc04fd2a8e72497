/**
 * Static flag read by the loops of some layers; 0 lets a loop run to its end.
 */
public class AppSettings {
    public static int flag;
}
