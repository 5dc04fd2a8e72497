/*
 * Holds three fixed fonts as static constants, created once when the class loads and shared by
 * every user.
 */
import java.awt.Font;

/**
 * Fonts shared by the program's views and menus.
 */
public class Fonts {
    public static final Font labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

    public static final Font scaleFont = new Font(Font.SANS_SERIF, Font.PLAIN, 9);

    public static final Font menu = new Font(Font.DIALOG, Font.PLAIN, 12);
}
