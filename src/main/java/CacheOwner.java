// The store that owns tile files and names their paths.
public interface CacheOwner {
    /**
     * Returns the file path of the tile at tileX, tileY.
     */
    String getTilePath(int tileX, int tileY);
}
