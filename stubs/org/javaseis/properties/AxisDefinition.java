// Stand-in for the org.javaseis axis description, which no registry serves: this program's own
// replacement (see org.javaseis.io.Seisio). One axis of a grid: its name, units and domain, its
// length, and its logical (index) and physical origin and step.
package org.javaseis.properties;

import java.util.Properties;

public class AxisDefinition {
    protected String label;
    protected String units;
    protected String domain;
    protected long length;
    protected long logicalOrigin;
    protected long logicalDelta;
    protected double physicalOrigin;
    protected double physicalDelta;

    // Reads the axis from the description's entries that start with the prefix.
    public AxisDefinition(Properties properties, String prefix) {
        this.label = properties.getProperty(prefix + "label", "");
        this.units = properties.getProperty(prefix + "units", "");
        this.domain = properties.getProperty(prefix + "domain", "");
        this.length = Long.parseLong(properties.getProperty(prefix + "length", "1").trim());
        this.logicalOrigin = Long.parseLong(properties.getProperty(prefix + "logicalOrigin", "0").trim());
        this.logicalDelta = Long.parseLong(properties.getProperty(prefix + "logicalDelta", "1").trim());
        this.physicalOrigin = Double.parseDouble(properties.getProperty(prefix + "physicalOrigin", "0").trim());
        this.physicalDelta = Double.parseDouble(properties.getProperty(prefix + "physicalDelta", "1").trim());
    }

    public String getLabel() {
        return this.label;
    }

    public String getUnits() {
        return this.units;
    }

    public String getDomain() {
        return this.domain;
    }

    public long getLength() {
        return this.length;
    }

    public long getLogicalOrigin() {
        return this.logicalOrigin;
    }

    public long getLogicalDelta() {
        return this.logicalDelta;
    }

    public double getPhysicalOrigin() {
        return this.physicalOrigin;
    }

    public double getPhysicalDelta() {
        return this.physicalDelta;
    }
}
