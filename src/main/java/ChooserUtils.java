import java.io.File;

import javax.swing.JFileChooser;

/**
 * File choosers that start in the folder last used and remember the folder chosen.
 */
public class ChooserUtils {
    protected static File lastDirectory = null;

    public static void configure(JFileChooser chooser) {
        try {
            if (lastDirectory != null) {
                chooser.setCurrentDirectory(lastDirectory);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public static void remember(JFileChooser chooser) {
        try {
            File file = chooser.getSelectedFile();
            if (file != null && !file.isDirectory()) {
                file = file.getParentFile();
            }
            if (file == null) {
                file = chooser.getCurrentDirectory();
            }
            if (file != null) {
                lastDirectory = file;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected static String choose(String title, int selectionMode, boolean save) {
        try {
            JFileChooser chooser = new JFileChooser();
            configure(chooser);
            chooser.setFileSelectionMode(selectionMode);
            if (title != null) {
                chooser.setDialogTitle(title);
            }
            int result = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
            if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
                return null;
            }
            remember(chooser);
            return chooser.getSelectedFile().getAbsolutePath();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    public static String chooseOpenPath(String title) {
        return choose(title, JFileChooser.FILES_ONLY, false);
    }

    public static String chooseSavePath(String title) {
        return choose(title, JFileChooser.FILES_ONLY, true);
    }

    public static String chooseDirectory(String title) {
        return choose(title, JFileChooser.DIRECTORIES_ONLY, false);
    }
}
