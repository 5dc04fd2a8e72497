// Loop guard shared by the aggregators; zero in a release build.
public class Globals {
    /**
     * One value for the whole program, which any code may change.
     */
    public static int instanceCounter = 0;
}
