/*
 * Loads images from the class path through load, which caches each one under its requested path.
 * Each image is therefore read once, and later calls return the same Icon object. The four flag
 * getters are shortcuts to fixed paths.
 */
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the program, loaded once from the class path. An icon whose image is missing
 * is replaced by the blank placeholder image.
 */
public class Icons {
    protected static final String BLANK = "/icons/blank.png";

    protected static HashMap<String, Icon> cache = new HashMap<String, Icon>();

    protected static Icon load(String path) {
        try {
            Icon icon = cache.get(path);
            if (icon != null) {
                return icon;
            }
            URL url = Icons.class.getResource(path);
            // A missing image falls back to the blank image but is cached under the requested
            // path, so it is not looked up again.
            if (url == null) {
                url = Icons.class.getResource(BLANK);
            }
            icon = new ImageIcon(url);
            cache.put(path, icon);
            return icon;
        } catch (Exception ex) {
            // Any failure is logged and returns null without caching, so the next call tries the
            // path again.
            ErrorLogger.log(ex);
            return null;
        }
    }

    public static Icon getRedFlag() {
        return load("/icons/flag_red.png");
    }

    public static Icon getGreenFlag() {
        return load("/icons/flag_green.png");
    }

    public static Icon getYellowFlag() {
        return load("/icons/flag_yellow.png");
    }

    public static Icon getBlueFlag() {
        return load("/icons/flag_blue.png");
    }
}
