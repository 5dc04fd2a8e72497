/*
 * Static helpers over java.io.File and java.nio.file: existence and name checks, path building,
 * recursive delete, copy, sorted folder listings, and a length-prefixed float format shared by
 * writeFloats and readFloats. The checks return false for null rather than throwing, while
 * getName, join, delete and copy pass exceptions on to the caller.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

// File and path helpers.
public class FileUtil {

    public static boolean exists(String path) {
        if (path == null) return false;
        return new File(path).exists();
    }

    public static boolean isFile(String path) {
        if (path == null) return false;
        return new File(path).isFile();
    }

    // A directory that exists (or can be made) and can be written to.
    public static boolean isDirUsable(String path) {
        if (path == null || path.length() < 1) return false;
        File dir = new File(path);
        // Creates the folder and its parents as a side effect; a failed mkdirs shows up as false
        // below.
        if (!dir.exists()) dir.mkdirs();
        return dir.isDirectory() && dir.canWrite();
    }

    // A plain file name: not empty, and no path separators or characters a file system refuses.
    public static boolean isValidName(String name) {
        if (name == null || name.trim().length() < 1) return false;
        for (char c : name.toCharArray()) {
            // Control characters below space and the listed separator and wildcard characters are
            // refused; a name made only of spaces already failed the trim test.
            if (c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0) return false;
        }
        return true;
    }

    // A path whose parent folder exists and whose file name is valid.
    public static boolean isValidPath(String path) {
        if (path == null || path.length() < 1) return false;
        File file = new File(path);
        // Uses the absolute form, so a bare name such as "a.txt" is checked against the working
        // directory.
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && isValidName(file.getName());
    }

    // The file name of a path, without its folder.
    public static String getName(String path) {
        return new File(path).getName();
    }

    public static String join(String folder, String name) {
        return new File(folder, name).getPath();
    }

    // The path as is when it is absolute and absoluteAllowed, else the path inside folder.
    public static String resolvePath(String folder, String path, boolean absoluteAllowed) {
        if (path == null) return null;
        // With absoluteAllowed false, even an absolute path is put under folder.
        if (absoluteAllowed && new File(path).isAbsolute()) return path;
        return join(folder, path);
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    // Deletes a file, or a folder with everything in it.
    public static boolean delete(String path) {
        File file = new File(path);
        // listFiles is null for a plain file, so the recursion stops there; a child that cannot be
        // deleted leaves its folder non-empty, and the final delete then returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child.getPath());
        }
        return file.delete();
    }

    public static void copy(String from, String to) throws Exception {
        // Overwrites an existing target; a missing source throws.
        Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    // The names of the entries of a folder, sorted; folders and hidden entries only when asked for.
    public static ArrayList<String> listFiles(String folder, boolean withFolders, boolean withHidden) {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = new File(folder).listFiles();
        if (files == null) return names;
        for (File file : files) {
            if (file.isDirectory() && !withFolders) continue;
            if (file.isHidden() && !withHidden) continue;
            names.add(file.getName());
        }
        // Natural String order, so upper-case names sort before lower-case ones.
        java.util.Collections.sort(names);
        return names;
    }

    // Writes the count, then the first count values.
    public static void writeFloats(RandomAccessFile file, float[] values, int count) throws Exception {
        // Big-endian layout: a 4-byte count, then 4 bytes per value, so a count of 3 writes 16
        // bytes; a count above values.length throws.
        ByteBuffer buffer = ByteBuffer.allocate(4 * count);
        for (int i = 0; i < count; i++) buffer.putFloat(values[i]);
        file.writeInt(count);
        file.write(buffer.array());
    }

    // Reads what writeFloats wrote.
    public static float[] readFloats(RandomAccessFile file) throws Exception {
        int count = file.readInt();
        // A negative count, or a file shorter than the count promises, ends in an exception.
        byte[] bytes = new byte[4 * count];
        file.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = buffer.getFloat();
        return values;
    }
}
