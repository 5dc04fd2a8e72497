/*
 * Maps selection names to their row lists, kept in the order the names were first added.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The saved selections by name: each one is a list of table rows.
 */
public class SelectionCatalogue {
    protected LinkedHashMap<String, ArrayList<Integer>> selections = new LinkedHashMap<String, ArrayList<Integer>>();

    public ArrayList<String> getSelectionNames() {
        // Returns a new list, so changing it does not rename or remove any selection.
        return new ArrayList<String>(selections.keySet());
    }
}
