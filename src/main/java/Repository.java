/*
 * Keeps the names of the plain files that sit directly in a work directory. refresh rebuilds the
 * list at construction, after each import and from a timed task. It swaps the whole list under the
 * object's lock, so listAll always copies a complete list. Snapshots are loaded from the file
 * names when asked for. Listeners are kept once each, and handlers are kept in lists by key.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;

// The project files of a work directory. Keeps their list up to date (refreshed by a timer),
// copies imported files in and opens them as snapshots; keeps the listeners and handlers
// registered with it.
public class Repository {
    protected String workDir;
    protected ArrayList<String> items = new ArrayList<String>();
    protected ArrayList<Listener2> listeners = new ArrayList<Listener2>();
    protected HashMap<String, ArrayList<Callback2>> handlers = new HashMap<String, ArrayList<Callback2>>();
    /**
     * A daemon timer, so its thread doesn't keep the program alive after every other thread has
     * ended.
     */
    protected Timer timer = new Timer(true);

    public Repository(String workDir) {
        this.workDir = workDir;
        refresh();
        // The first timed task runs five seconds after construction and then every five seconds.
        timer.schedule(new RefreshTask(this), 5000, 5000);
    }

    // rereads the list of project files
    public synchronized void refresh() {
        try {
            ArrayList<String> found = new ArrayList<String>();
            File[] files = new File(workDir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        found.add(file.getName());
                    }
                }
            }
            Collections.sort(found);
            // Replacing the list instead of editing it leaves copies that listAll already gave out
            // unchanged.
            items = found;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // copies a file into the work directory
    public void importFile(String path) throws Exception {
        File source = new File(path);
        File target = new File(workDir, source.getName());
        // Comparing canonical paths skips copying a file onto itself, even when it is reached by
        // another path; the list is refreshed either way.
        if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        refresh();
    }

    public Snapshot openSnapshot(String name) throws Exception {
        return Snapshot.load(new File(workDir, name).getPath());
    }

    public synchronized ArrayList<String> listAll() {
        return new ArrayList<String>(items);
    }

    // the project files whose snapshot is in the given state
    public ArrayList<String> queryItems(Query query) throws Exception {
        ArrayList<String> result = new ArrayList<String>();
        for (String name : listAll()) {
            // Every file is loaded in full to read its status, and the first load that fails ends
            // the query with its exception.
            if (openSnapshot(name).getStatus() == query) {
                result.add(name);
            }
        }
        return result;
    }

    public void addListener(Listener2 listener) {
        // A listener is added at most once, while a handler may be registered twice under the same
        // key.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener2 listener) {
        listeners.remove(listener);
    }

    public boolean hasListener(Listener2 listener) {
        return listeners.contains(listener);
    }

    public void registerHandler(String key, Callback2 handler) {
        if (!handlers.containsKey(key)) {
            handlers.put(key, new ArrayList<Callback2>());
        }
        handlers.get(key).add(handler);
    }

    public boolean unregisterHandler(String key, Callback2 handler) {
        ArrayList<Callback2> list = handlers.get(key);
        // Returns false when the key is unknown or the handler isn't in its list; only the first
        // occurrence is removed.
        return list != null && list.remove(handler);
    }

    public void removeHandler(Callback2 handler) {
        // Removes one occurrence from each key's list and leaves any emptied lists in the map.
        for (ArrayList<Callback2> list : handlers.values()) {
            list.remove(handler);
        }
    }
}
