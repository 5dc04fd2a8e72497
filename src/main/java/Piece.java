/*
 * Holds, for one piece id, a list of row indices into the TileCache's record table and one
 * key-table row. The list starts empty and tableRow starts at -1.
 */
import java.util.ArrayList;

// One piece of a TileCache: the rows of the cache's record table that belong to it and
// the row of its key table.
public class Piece {
    final TileCache owner;
    public int id;
    public ArrayList<Integer> records = new ArrayList<Integer>();
    public int tableRow = -1;

    public Piece(TileCache owner, int id) {
        this.owner = owner;
        this.id = id;
    }
}
