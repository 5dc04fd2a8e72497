// Stand-in for the org.javaseis data description, which no registry serves: this program's own
// replacement (see org.javaseis.io.Seisio). How a data set's samples are stored, as named in its description.
package org.javaseis.properties;

import java.util.Properties;

public class DataDefinition {
    protected String byteOrder;
    protected String dataType;
    protected String traceFormat;

    public DataDefinition(Properties properties) {
        this.byteOrder = properties.getProperty("byteOrder", "");
        this.dataType = properties.getProperty("dataType", "");
        this.traceFormat = properties.getProperty("traceFormat", "");
    }

    public String getByteOrderString() {
        return this.byteOrder;
    }

    public String getDataTypeString() {
        return this.dataType;
    }

    public String getTraceFormatString() {
        return this.traceFormat;
    }
}
