// Debug switch of the chunk index; off in a release build.
public class ChunkConfig {
    public static boolean debugMode = false;
}
