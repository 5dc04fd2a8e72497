// Stand-in for the org.javaseis grid description, which no registry serves: this program's own
// replacement (see org.javaseis.io.Seisio). The axes of a data set's grid, fastest first:
// samples, traces, frames, volumes, hypercubes.
package org.javaseis.grid;

import java.util.Properties;

import org.javaseis.properties.AxisDefinition;

public class GridDefinition {
    protected AxisDefinition[] axes;

    public GridDefinition(Properties properties) {
        int count = Integer.parseInt(properties.getProperty("axes", "0").trim());
        this.axes = new AxisDefinition[count];
        for (int i = 0; i < count; i++) {
            this.axes[i] = new AxisDefinition(properties, "axis." + i + ".");
        }
    }

    public int getNumDimensions() {
        return this.axes.length;
    }

    public AxisDefinition getAxis(int index) {
        return this.axes[index];
    }

    // The length of the axis, 1 for an axis the grid does not have.
    protected long lengthOf(int index) {
        return index < this.axes.length ? this.axes[index].getLength() : 1;
    }

    public long getNumSamplesPerTrace() {
        return lengthOf(0);
    }

    public long getNumTracesPerFrame() {
        return lengthOf(1);
    }

    public long getNumFramesPerVolume() {
        return lengthOf(2);
    }

    public long getNumVolumesPerHypercube() {
        return lengthOf(3);
    }

    public String getAxisLabelString(int index) {
        return this.axes[index].getLabel();
    }

    public String getAxisUnitsString(int index) {
        return this.axes[index].getUnits();
    }

    public String getAxisDomainString(int index) {
        return this.axes[index].getDomain();
    }

    public long getAxisLength(int index) {
        return this.axes[index].getLength();
    }

    public long getAxisLogicalOrigin(int index) {
        return this.axes[index].getLogicalOrigin();
    }

    public long getAxisLogicalDelta(int index) {
        return this.axes[index].getLogicalDelta();
    }

    public double getAxisPhysicalOrigin(int index) {
        return this.axes[index].getPhysicalOrigin();
    }

    public double getAxisPhysicalDelta(int index) {
        return this.axes[index].getPhysicalDelta();
    }
}
