/*
 * Finds the location ErrorLogger was loaded from, walks it for .class files, turns each path into
 * a class name and initialises every one through the test's class loader. Failures are gathered
 * rather than stopping the loop, so one run reports every class that fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

// Every class of the build loads: its static initialiser (the hidden string tables among others) runs without throwing.
public class ClassLoadTest {
	@Test
	public void everyClassOfTheBuildLoads() throws Exception {
		// Files.walk finds class files only when the classes sit in a directory, as in a usual
		// build output, not inside a jar.
		Path classes = new File(ErrorLogger.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		List<String> names;
		try (Stream<Path> files = Files.walk(classes)) {
			names = files.map(p -> classes.relativize(p).toString()).filter(n -> n.endsWith(".class"))
					.map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).collect(Collectors.toList());
		}
		// Stops the test from passing with nothing loaded when the walk found the wrong directory.
		assertTrue(names.contains("ProjectImportLauncher"));
		List<String> failed = new ArrayList<>();
		for (String name : names) {
			try {
				// true forces static initialisation, which loading alone would not run.
				Class.forName(name, true, getClass().getClassLoader());
			} catch (Throwable t) {
				// Catching Throwable also collects errors such as ExceptionInInitializerError.
				failed.add(name + ": " + t);
			}
		}
		// Comparing with an empty list puts every failure into the assertion message.
		assertEquals(new ArrayList<String>(), failed);
	}
}
