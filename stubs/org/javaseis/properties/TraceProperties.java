// Stand-in for the org.javaseis trace property list, which no registry serves: this program's own
// replacement (see org.javaseis.io.Seisio). The trace header properties of a data set.
package org.javaseis.properties;

import java.util.Properties;

public class TraceProperties {
    protected PropertyDescription[] properties;

    public TraceProperties(Properties description) {
        int count = Integer.parseInt(description.getProperty("properties", "0").trim());
        this.properties = new PropertyDescription[count];
        for (int i = 0; i < count; i++) {
            this.properties[i] = new PropertyDescription(description, "property." + i + ".");
        }
    }

    public PropertyDescription[] getTraceProperties() {
        return this.properties;
    }
}
