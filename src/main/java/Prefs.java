/*
 * Gives static access to two stores. Single values go to the java.util.prefs user node for this
 * class's package, which the Preferences API keeps between runs. Named string lists live only in
 * an in-memory HashMap for the life of the program. contains looks in both stores, and bind copies
 * a stored double into a text field.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JTextField;

//============================================================
// the user's preferences: values kept under a key from one
// session to the next, and lists kept for the session
//============================================================
public class Prefs
{
    protected static Preferences node = Preferences.userNodeForPackage(Prefs.class);

    protected static HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

    public static boolean contains(String key)
    {
        // With a null default, get returns null only when no value is stored under the key.
        return node.get(key, null) != null || lists.containsKey(key);
    }

    public static boolean getBoolean(String key, boolean value)
    {
        return node.getBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value)
    {
        node.putBoolean(key, value);
    }

    public static int getInt(String key, int value)
    {
        return node.getInt(key, value);
    }

    public static void putInt(String key, int value)
    {
        node.putInt(key, value);
    }

    public static double getDouble(String key, double value)
    {
        // Returns the given default when the key is absent or its stored text is not a valid
        // double.
        return node.getDouble(key, value);
    }

    public static void putDouble(String key, double value)
    {
        node.putDouble(key, value);
    }

    public static String getString(String key, String value)
    {
        return node.get(key, value);
    }

    public static void putString(String key, String value)
    {
        node.put(key, value);
    }

    //============================================================
    // the list kept under the key; changes to it are kept
    //============================================================
    public static ArrayList<String> getList(String key)
    {
        // Creates and registers an empty list on first use. Later calls return that same object,
        // so a caller's additions and removals are what later callers see.
        ArrayList<String> list = lists.get(key);
        if (list == null)
        {
            list = new ArrayList<String>();
            lists.put(key, list);
        }
        return list;
    }

    //============================================================
    // shows the value kept under the key in the field
    //============================================================
    public static void bind(JTextField field, String key, double value)
    {
        try
        {
            // Only the text is set. Nothing here writes later edits of the field back to the
            // preferences.
            field.setText(Double.toString(getDouble(key, value)));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
