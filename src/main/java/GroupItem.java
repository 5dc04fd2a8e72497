/*
 * Holds a group's key and the indices of its traces; toString shows the key with the trace count,
 * such as "7 (3)".
 */
import java.util.ArrayList;

// One group of Calculator2: its key value and the indices of its traces.
public class GroupItem {
    public int key;
    public ArrayList<Integer> traces = new ArrayList<Integer>();

    public GroupItem(int key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key + " (" + traces.size() + ")";
    }
}
