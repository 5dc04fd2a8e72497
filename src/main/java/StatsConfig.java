// Debug level of the statistics readers; zero in a release build.
public class StatsConfig {
    /**
     * One static value, so a change affects every reader at once.
     */
    public static int debugLevel = 0;
}
