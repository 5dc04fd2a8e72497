// Stand-in for the org.javaseis trace property description, which no registry serves: this program's
// own replacement (see org.javaseis.io.Seisio). One trace header property: its label, description,
// value format, number of values and byte offset in the trace header.
package org.javaseis.properties;

import java.util.Properties;

public class PropertyDescription {
    protected String label;
    protected String description;
    protected String format;
    protected int count;
    protected int offset;

    // Reads the property from the description's entries that start with the prefix.
    public PropertyDescription(Properties properties, String prefix) {
        this.label = properties.getProperty(prefix + "label", "");
        this.description = properties.getProperty(prefix + "description", "");
        this.format = properties.getProperty(prefix + "format", "");
        this.count = Integer.parseInt(properties.getProperty(prefix + "count", "1").trim());
        this.offset = Integer.parseInt(properties.getProperty(prefix + "offset", "0").trim());
    }

    public String getLabel() {
        return this.label;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFormatString() {
        return this.format;
    }

    public int getCount() {
        return this.count;
    }

    public int getOffset() {
        return this.offset;
    }
}
