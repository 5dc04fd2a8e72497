/*
 * Keeps version names in creation order and makes each new name unique by appending a counter.
 * Every registered Reporter gets VersionAdded only after the name is stored.
 */
import java.util.ArrayList;

/**
 * The named versions of the project. Reporters are told when a version is added.
 */
public class HistoryStore {
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<Reporter> reporters = new ArrayList<Reporter>();

    public void addReporter(Reporter reporter) {
        reporters.add(reporter);
    }

    public ArrayList<String> getNames() {
        // Returns a copy, so callers can't change the stored names.
        return new ArrayList<String>(names);
    }

    /**
     * Adds a new version of the given name, or of the name with a number after it when the name
     * is taken, and returns the name it was given.
     */
    public String create(String name) {
        String created = name;
        // Suffixes start at 2: with "base" and "base2" taken, create("base") returns "base3".
        for (int n = 2; names.contains(created); n++) {
            created = name + n;
        }
        names.add(created);
        for (Reporter reporter : reporters) {
            reporter.report(created, VersionEvent.VersionAdded);
        }
        return created;
    }

    // Keeps the project as it is now as a new version, numbered after the ones there are.
    public String commit() {
        // The number is the count plus one, and a taken number gets a suffix: with names "3" and
        // "a", commit returns "32".
        return create(Integer.toString(names.size() + 1));
    }
}
