// Stand-in for the org.javaseis data set reader, which no registry serves: this program's own small
// replacement, written from what JavaSeisViewerWidget calls. A data set is a folder holding a plain
// java.util.Properties file, dataset.properties, that describes its grid, its data and its trace properties:
//   axes=N; axis.I.label, axis.I.units, axis.I.domain, axis.I.length, axis.I.logicalOrigin,
//   axis.I.logicalDelta, axis.I.physicalOrigin, axis.I.physicalDelta (axis 0: samples, 1: traces,
//   2: frames, 3: volumes, 4: hypercubes); byteOrder, dataType, traceFormat;
//   properties=M; property.J.label, property.J.description, property.J.format, property.J.count,
//   property.J.offset.
// It reads the description only; it holds no trace data.
package org.javaseis.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.TraceProperties;

public class Seisio {
    public static final String DESCRIPTION_FILE = "dataset.properties";

    protected String path;
    protected GridDefinition gridDefinition;
    protected DataDefinition dataDefinition;
    protected TraceProperties traceProperties;

    // Whether the path is a data set folder: one holding the description file.
    public static boolean isJavaSeis(String path) {
        return path != null && new File(path, DESCRIPTION_FILE).isFile();
    }

    public Seisio(String path) {
        this.path = path;
    }

    // Reads the description. The replacement only reads, so the mode is not looked at.
    public void open(String mode) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(this.path, DESCRIPTION_FILE))) {
            properties.load(in);
        }
        this.gridDefinition = new GridDefinition(properties);
        this.dataDefinition = new DataDefinition(properties);
        this.traceProperties = new TraceProperties(properties);
    }

    public GridDefinition getGridDefinition() {
        return this.gridDefinition;
    }

    public DataDefinition getDataDefinition() {
        return this.dataDefinition;
    }

    public TraceProperties getTraceProperties() {
        return this.traceProperties;
    }

    /**
     * Close only drops the descriptions, so the getters give null until open runs again; unlike
     * the library's reader, it has no trace or header files to close.
     */
    public void close() {
        this.gridDefinition = null;
        this.dataDefinition = null;
        this.traceProperties = null;
    }
}
