/*
 * Holds a file's lines as UTF-8 text entries, and load replaces them and clears changed. Callers
 * that edit entries must set changed themselves, because update writes only when it is set.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

// The index of a table of a TileCache: its entries, one a line, read from and written to its file.
// changed tells that the entries differ from the file.
public class IndexFile {
    public ArrayList<String> entries = new ArrayList<String>();
    public boolean changed = false;

    public void load(String path) throws Exception {
        entries = new ArrayList<String>(Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8));
        changed = false;
    }

    // writes the entries to the file if they changed
    public void update(String path) throws Exception {
        if (!changed) {
            return;
        }
        // Writes every entry as one line and replaces the whole file.
        Files.write(new File(path).toPath(), entries, StandardCharsets.UTF_8);
        changed = false;
    }
}
