/*
 * Reads the grid definition of a JavaSeis data set and describes where one frame lies on it. load
 * must have found a grid (see isLoaded) before select or getNumDimensions is called, since both
 * read the grid directly. select rebuilds the table on every call with one row per chosen axis,
 * and getTable returns the latest table.
 */
import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;

/**
 * Finds a frame of a five-dimensional data set: the hypercube, volume and frame chosen by index,
 * and tells their places on the grid's axes (a row per axis: its label, the index, the logical
 * and the physical coordinate).
 */
public class CubeAnalyzer {
    protected GridDefinition grid;
    protected DataTable table = new ArrayTableData();

    // Reads the grid of the data set at the path.
    public void load(String path) {
        try {
            // Cleared first, so a path that is not JavaSeis or fails to open leaves isLoaded false
            // instead of keeping the previous grid.
            this.grid = null;
            if (!Seisio.isJavaSeis(path)) {
                return;
            }
            Seisio file = new Seisio(path);
            file.open("r");
            this.grid = file.getGridDefinition();
            file.close();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public boolean isLoaded() {
        return this.grid != null;
    }

    public int getNumDimensions() {
        return this.grid.getNumDimensions();
    }

    // Chooses the hypercube (axis 4), volume (axis 3) and frame (axis 2) by index.
    public void select(int hypercube, int volume, int frame) {
        try {
            // A new table on each call; if an exception stops the loop part way, the partial table
            // becomes the result.
            this.table = new ArrayTableData();
            int axisColumn = this.table.addColumn("Axis", ColumnType.Text);
            int indexColumn = this.table.addColumn("Index", ColumnType.Int);
            int logicalColumn = this.table.addColumn("Logical", ColumnType.Int);
            int physicalColumn = this.table.addColumn("Physical", ColumnType.Double);
            int[] indices = { hypercube, volume, frame };
            for (int i = 0; i < indices.length; i++) {
                // Rows run from axis 4 down: row 0 is the hypercube on axis 4, row 1 the volume on
                // axis 3 and row 2 the frame on axis 2.
                AxisDefinition axis = this.grid.getAxis(4 - i);
                int row = this.table.appendRow();
                this.table.setText(row, axisColumn, axis.getLabel());
                this.table.setInt(row, indexColumn, indices[i]);
                // Each coordinate is origin + index × delta, so logical origin 1, delta 2 and
                // index 3 give 7. The logical value is truncated to int.
                this.table.setInt(row, logicalColumn, (int) (axis.getLogicalOrigin() + indices[i] * axis.getLogicalDelta()));
                this.table.setDouble(row, physicalColumn, axis.getPhysicalOrigin() + indices[i] * axis.getPhysicalDelta());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public DataTable getTable() {
        return this.table;
    }
}
