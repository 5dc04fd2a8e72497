/*
 * Reads two-column delay-time series from text files under the profiles folder of the data path
 * that AppContext4 gives. getFolder finds that folder on every call, so a changed data path takes
 * effect at once. Both load methods build a file path and pass it to read, which does the parsing.
 * A missing folder or file gives an empty result, but a malformed number ends the whole read with
 * an exception.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The delay-time series of the project, kept in the folder "profiles" of the project's data folder.
 * A series of the whole survey is the file NAME.txt in that folder; each profile has a sub-folder
 * of its own holding its series the same way. A series file holds a point a line: x and y,
 * separated by blanks.
 */
public class ProfileStore {

    protected static File getFolder() {
        return new File(AppContext4.getInstance().getDataPath(), "profiles");
    }

    // The names of the profiles: the sub-folders, sorted.
    public static ArrayList<String> listProfiles() {
        ArrayList<String> names = new ArrayList<String>();
        // listFiles returns null when the folder is missing or can't be read, and the list then
        // stays empty.
        File[] files = getFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        // A null comparator sorts in natural String order, so upper-case names come before
        // lower-case ones.
        names.sort(null);
        return names;
    }

    // The survey's series of the name; empty when there is none.
    public static Series load(String name) throws Exception {
        return read(new File(getFolder(), name + ".txt"));
    }

    // The profile's series of the name; empty when there is none.
    public static Series load(String name, String profile) throws Exception {
        return read(new File(new File(getFolder(), profile), name + ".txt"));
    }

    protected static Series read(File file) throws Exception {
        ArrayList<double[]> points = new ArrayList<double[]>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath())) {
                // Trimming first stops a leading blank from giving an empty first token; e.g. "
                // 1.5   20 " splits into 1.5 and 20, and any third column is ignored.
                String[] parts = line.trim().split("\\s+");
                // A blank line gives one empty token and is skipped, while a non-numeric first or
                // second token throws.
                if (parts.length >= 2) {
                    points.add(new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) });
                }
            }
        }
        // Points are gathered first because their count is known only after reading, then split
        // into parallel x and y arrays.
        double[] xs = new double[points.size()];
        double[] ys = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            xs[i] = points.get(i)[0];
            ys[i] = points.get(i)[1];
        }
        return new Series(xs, ys);
    }
}
