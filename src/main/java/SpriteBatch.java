/*
 * Holds a list of items and sorts it with an ItemComparator, and its constructor increments the
 * global counter when Item.debugMode is set.
 */
import java.util.ArrayList;
import java.util.Collections;

public class SpriteBatch {
  public SpriteBatch() {
    if (Item.debugMode)
      AppContext4.counter++;
  }

  protected void sortEntries() {
    try {
      Collections.sort(entries, comparator);
    }
    catch (Exception ex) {
      ErrorLog.report(ex);
    }
  }

  protected Item[][][] grid = new Item[1][1][1];
  protected ArrayList<Item> entries = new ArrayList<Item>();
  protected ItemComparator comparator = new ItemComparator();
}
