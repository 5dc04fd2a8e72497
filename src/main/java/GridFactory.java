/*
 * Gives static access to grids and table columns through the shared AppContext4 instance. Grids
 * are looked up first among region grids built in memory, then read from grid files in the project
 * folder. The other methods scan the primary and secondary tables for a column's range, check
 * whether a column exists, turn text into a column name, or sample the project grid into a new
 * table column. Errors are logged and become null, an empty axis or false instead of being thrown.
 */
import java.io.File;
import java.util.HashMap;

/**
 * Makes the grids shown as map layers and answers questions about the grid
 * columns of the primary and secondary tables.
 */
public class GridFactory {

	// When set, loops stop after their current pass.
	public static int loopFlag = 0;
	public static int flowFlag = 0;

	// Azimuth of the survey grid's rows, in degrees.
	protected static double angle = 0.0;

	// Region grids built by name.
	protected static HashMap<String, Grid> regions = new HashMap<String, Grid>();

	/**
	 * The grid of the given name: a region grid built under that name, else
	 * the grid file of that name in the project folder.
	 */
	public static Grid create(String name) {
		try {
			// Region names win over file names: a region built under a name hides any grid file
			// with that name.
			Grid grid = regions.get(name);
			if (grid != null) {
				return grid;
			}
			// A file is read into a fresh Grid on each call, so two calls give separate grids; a
			// missing file gives an empty grid, not null.
			return new Grid(new File(AppContext4.getInstance().getPath(), name).getPath());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Reached only after an exception was logged.
		return null;
	}

	/** The range of the column's values in the chosen tables. */
	public static Axis create(String column, boolean primary, boolean secondary) {
		Axis axis = new Axis();
		try {
			AppContext4 context = AppContext4.getInstance();
			if (primary) {
				// Both tables are scanned into the same axis, so with both chosen the range covers
				// both.
				include(axis, context.getPrimaryTable(), column);
			}
			if (secondary) {
				include(axis, context.getSecondaryTable(), column);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return axis;
	}

	protected static void include(Axis axis, DataTable table, String column) throws Exception {
		// A missing table or column adds nothing, so the axis may stay empty.
		if (table == null || !table.hasColumn(column)) {
			return;
		}
		int index = table.getColumnIndex(column);
		for (int row = 0; row < table.getRowCount(); ++row) {
			// Cells without a valid number are skipped.
			if (table.hasValidNumber(row, index)) {
				axis.include(table.getDouble(row, index));
			}
			// A non-zero loopFlag stops after the current row and leaves the axis partly widened.
			if (loopFlag != 0) {
				break;
			}
		}
	}

	/** True if one of the chosen tables has the column. */
	public static boolean exists(String column, boolean primary, boolean secondary) {
		try {
			AppContext4 context = AppContext4.getInstance();
			if (primary && context.getPrimaryTable() != null && context.getPrimaryTable().hasColumn(column)) {
				return true;
			}
			if (secondary && context.getSecondaryTable() != null && context.getSecondaryTable().hasColumn(column)) {
				return true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * The text made fit for a column name: optionally trimmed, every character
	 * that is not a letter, digit or '_' replaced by '_', optionally in upper
	 * case.
	 */
	public static String clean(String text, boolean trim, boolean upperCase) {
		if (text == null) {
			return "";
		}
		if (trim) {
			text = text.trim();
		}
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			// isLetterOrDigit is Unicode-aware, so letters of any script are kept. For example, "
			// net pay% " with trim and upper case becomes "NET_PAY_".
			name.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		String result = name.toString();
		return upperCase ? result.toUpperCase() : result;
	}

	/**
	 * Samples the project grid at the points of the table (x in column 0, y in
	 * column 1) into a new last column, as contour levels of the given step
	 * when contours is set.
	 */
	public static void build(DataTable table, double step, boolean contours) {
		try {
			Grid grid = AppContext4.getInstance().getGrid();
			// Taken before addColumn, so it is the new column's index and also forms its name:
			// table T with 3 columns gets T3.
			int column = table.getColumnCount();
			table.addColumn(table.getName() + column, ColumnType.Double);
			for (int row = 0; row < table.getRowCount(); ++row) {
				// Points outside the grid get -9999, which is stored as it is.
				double value = grid.valueAt(table.getDouble(row, 0), table.getDouble(row, 1));
				if (contours && value != -9999.0) {
					// Floors to the step below: with step 5, 12.3 becomes 10 and -2 becomes -5.
					value = step * Math.floor(value / step);
				}
				table.setDouble(row, column, value);
				if (loopFlag != 0) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Builds the region grid of the given name from the source grid; a region
	 * not used is dropped.
	 */
	public static void build(String name, String source, CalcMode mode) {
		try {
			// NotUsed removes the region, so later create calls for that name fall back to the
			// file.
			if (mode == CalcMode.NotUsed) {
				regions.remove(name);
				return;
			}
			// The source goes through create, so it may itself name a region; a source that fails
			// stores null, which create then treats as no region.
			regions.put(name, create(source));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public static double getAngle() {
		return angle;
	}
}
