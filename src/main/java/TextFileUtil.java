/*
 * Reads a whole UTF-8 file line by line and keeps only the lines of one section, dropping the
 * header lines and every other section.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads parts of sectioned text files, where a line "[name]" starts the
 * section of that name.
 */
public class TextFileUtil {

	/** The lines of the named section, or "" if the file has no such section. */
	public static String readSection(String path, String section) throws Exception {
		StringBuilder text = new StringBuilder();
		boolean inside = false;
		for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
			String trimmed = line.trim();
			if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
				// Names match without regard to case and with inner spaces trimmed, so "[ Main ]"
				// matches "main"; a later header with the same name starts collecting again, so
				// repeated sections are joined.
				inside = trimmed.substring(1, trimmed.length() - 1).trim().equalsIgnoreCase(section);
				continue;
			}
			if (inside) {
				// Kept lines keep their original spacing, and each one ends with a newline.
				text.append(line).append('\n');
			}
		}
		return text.toString();
	}
}
