/*
 * Static helpers that parse comma-separated text, check and clean names for use as file names, and
 * format numbers as text. split drives parseHeader. isNameChar is the single character rule behind
 * both isValidName and sanitize, so changing it changes both. None of the helpers keeps state.
 */
import java.util.ArrayList;

// Text helpers for comma-separated files, names and number labels.
public class CsvUtils {

    // Splits a comma-separated line.
    public static ArrayList<String> split(String line) {
        return split(line, ',');
    }

    // Splits a line at the separator; a part in double quotes may hold the separator.
    public static ArrayList<String> split(String line, char separator) {
        ArrayList<String> parts = new ArrayList<String>();
        // A null line gives an empty list, but an empty line gives one empty part, because the
        // last part is always added.
        if (line == null) return parts;
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // Quotes toggle quoting and are dropped: the line a,"b,c",d splits into a, b,c and d.
            // An unclosed quote keeps the rest of the line in one part.
            if (c == '"') {
                quoted = !quoted;
            } else if (c == separator && !quoted) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        // Adds the final part even when it is empty, so "a," gives a and an empty string.
        parts.add(part.toString());
        return parts;
    }

    // The words of a line separated by blanks, tabs, commas or semicolons; empty words only when keepEmpty.
    public static ArrayList<String> tokenize(String line, boolean keepEmpty) {
        ArrayList<String> tokens = new ArrayList<String>();
        // Limit -1 keeps trailing empty strings. Each separator character splits on its own, so
        // "a, b" gives a, an empty word and b before filtering. A null line throws.
        for (String token : line.trim().split("[\\s,;]", -1)) {
            if (keepEmpty || token.length() > 0) tokens.add(token);
        }
        return tokens;
    }

    // The column titles of a header line, trimmed when asked.
    public static ArrayList<String> parseHeader(String line, boolean trim) {
        ArrayList<String> titles = split(line);
        if (trim) {
            for (int i = 0; i < titles.size(); i++) titles.set(i, titles.get(i).trim());
        }
        return titles;
    }

    public static boolean isNumeric(String text) {
        try {
            // Accepts anything Double.parseDouble accepts, such as "1e3", "NaN" or "Infinity".
            // Null text throws inside the try and so yields false.
            Double.parseDouble(text.trim());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean containsQuotes(String text) {
        return text.indexOf('"') >= 0 || text.indexOf('\'') >= 0;
    }

    // A name of letters, digits, '_' and '-'; spaces and dots only where allowed.
    public static boolean isValidName(String name, boolean allowSpaces, boolean allowDots) {
        // Null or blank names fail; a name of only spaces fails even when spaces are allowed.
        if (name == null || name.trim().length() < 1) return false;
        for (char c : name.toCharArray()) {
            if (!isNameChar(c, allowSpaces, allowDots)) return false;
        }
        return true;
    }

    // Names that Windows refuses as file names.
    public static boolean isReserved(String name) {
        String base = name.trim().toUpperCase();
        int dot = base.indexOf('.');
        // Only the part before the first dot counts, so "con.txt" and "Nul.tar.gz" are both
        // reserved.
        if (dot >= 0) base = base.substring(0, dot);
        if (base.equals("CON") || base.equals("PRN") || base.equals("AUX") || base.equals("NUL")) return true;
        // COM and LPT need exactly one trailing digit: COM1 and LPT9 match, COM10 does not.
        return base.length() == 4 && (base.startsWith("COM") || base.startsWith("LPT"))
                && Character.isDigit(base.charAt(3));
    }

    // The name, trimmed, with every character isValidName refuses replaced by '_'.
    public static String sanitize(String name, boolean allowSpaces) {
        StringBuilder clean = new StringBuilder();
        // Dots are always kept here, and unlike isValidName an empty result is possible for a
        // blank name.
        for (char c : name.trim().toCharArray()) {
            clean.append(isNameChar(c, allowSpaces, true) ? c : '_');
        }
        return clean.toString();
    }

    protected static boolean isNameChar(char c, boolean allowSpaces, boolean allowDots) {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII ones.
        if (Character.isLetterOrDigit(c) || c == '_' || c == '-') return true;
        if (c == ' ') return allowSpaces;
        if (c == '.') return allowDots;
        return false;
    }

    public static String format(double value, int decimals) {
        // Rounds half-up in the default locale: format(2.25, 1) gives 2.3.
        return String.format("%." + decimals + "f", value);
    }

    // A label for a value on an axis spanning range: enough decimals to tell ticks apart,
    // trailing zeros dropped when trim is set.
    public static String format(double value, double range, boolean trim) {
        int decimals = 0;
        // Decimals are 2 minus the floor of log10(range), but never below 0. Range 1000 gives 0
        // decimals, range 5 gives 2 and range 0.05 gives 4; a range of zero or less keeps 0.
        if (range > 0) decimals = Math.max(0, 2 - (int) Math.floor(Math.log10(range)));
        String text = format(value, decimals);
        if (trim && text.indexOf('.') >= 0) {
            while (text.endsWith("0")) text = text.substring(0, text.length() - 1);
            if (text.endsWith(".")) text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    // Seconds as h:mm:ss.
    public static String formatSeconds(int seconds) {
        // Hours do not wrap: 3725 seconds gives 1:02:05 and 90000 gives 25:00:00.
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
