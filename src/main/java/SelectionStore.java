/*
 * Holds the saved selections and the list of rows in use. loadSelection copies a saved list into
 * the list in use.
 */
import java.util.ArrayList;

/**
 * The saved selections of the project, and the selection in use: the rows of the current table
 * that are selected.
 */
public class SelectionStore {
    protected SelectionCatalogue catalogue = new SelectionCatalogue();
    protected ArrayList<Integer> selection = new ArrayList<Integer>();

    public SelectionCatalogue getCatalogue() {
        return catalogue;
    }

    // The rows of the selection in use.
    public ArrayList<Integer> getSelection() {
        // Returns the live list, so changes made by callers alter the selection in use.
        return selection;
    }

    /**
     * Makes the saved selection of the given name the one in use, or adds its rows to the one
     * in use when appending.
     */
    public void loadSelection(String name, boolean append) {
        ArrayList<Integer> rows = catalogue.selections.get(name);
        // An unknown name leaves the selection in use unchanged, even when not appending.
        if (rows == null) return;
        if (!append) selection.clear();
        for (Integer row : rows) {
            // Rows already present are skipped: rows 3 and 5 in use, with saved rows 5 and 7
            // appended, give 3, 5, 7.
            if (!selection.contains(row)) selection.add(row);
        }
    }
}
