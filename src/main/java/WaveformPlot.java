/*
 * Samples a layered model along a straight line between two points and draws it as a vertical
 * section: coloured columns between successive layer levels plus an outline for each layer. update
 * must run first; it moves the endpoints into the model frame through transformStart and
 * transformEnd, fills the per-layer sample and level arrays, collects per-layer extremes and a
 * padded level range, and sets valid. render, connect and attach read those results and do nothing
 * while valid is false. The id passed in picks between the line itself (lineId) and the section
 * (any other id).
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class WaveformPlot implements TableModel3 {

    public int surfaceId;              // surface ID

    /**
     * Id that makes render draw the line and makes connect and attach add nothing to their axes.
     */
    public int lineId;                 // line ID

    public Color lineColor;            // line color

    public boolean valid;              // indicates if data are valid

    public int noDataValue;            // no data value

    public double startX;              // start point

    public double endX;

    public double startY;

    public double endY;

    /**
     * After update this holds the step per sample, not the total difference, because update
     * divides it by sampleCount minus 1.
     */
    public double dx;                  // delta x

    public double dy;                  // delta y

    /**
     * Distance between the rotated endpoints, used as the x extent of the section.
     */
    public double length;              // line length

    public double rotatedStartX;       // rotated start point

    public double rotatedEndX;         // rotated end point

    public double rotatedStartY;

    public double rotatedEndY;

    /**
     * The sample arrays get this row length in the constructor and in update's growth step, and
     * every loop runs to it, so it must match their rows.
     */
    public int sampleCount;            // number of samples

    public float[][] sampleValues;     // sample values

    /**
     * Row layerCount + 1 is filled with lowerBound by update, so the last layer's columns in
     * render reach down to the lower edge.
     */
    public float[][] sampleLevels;     // sample levels

    public float[] maxValue;           // maxima over sample values

    public float[] maxLevel;           // maxima over sample levels

    public float[] minValue;           // minima over sample values

    public float[] minLevel;           // minima over sample levels

    public float upperBound;           // upper bound of the level axis

    public float lowerBound;           // lower bound of the level axis

    public int layerCount;            // highest layer index reported by the source

    /**
     * Provides the model queried for layer count, values, levels, rotation and origin.
     */
    final ProfileView source;  // source of data

    public WaveformPlot(ProfileView source) {

        this.source = source;

        surfaceId = 1000;

        lineId = 1001;

        lineColor = Color.BLACK;

        valid = false;

        noDataValue = -999;

        // sample 500 values along the line

        sampleCount = 500;

        // allocate memory for surface statistics

        maxValue = new float[10];

        maxLevel = new float[10];

        minValue = new float[10];

        minLevel = new float[10];

        layerCount = 0;

        // allocate memory for sample values and levels

        try {

            // Ten rows match the statistics arrays; update reallocates all six together when the
            // model reports more layers.
            sampleValues = new float[10][sampleCount];

            sampleLevels = new float[10][sampleCount];

        } catch (Exception ae) {

            ErrorLogger.log(ae);
        }
    }

    // update data

    public void update(double a1, double b1, double a2, double b2) {

        try {

            // Cleared first so an early return or exception leaves the plot disabled instead of
            // showing stale arrays.
            valid = false;

            // query number of layers

            layerCount = source.model.getLayerCount();

            // With no layers nothing is sampled and valid stays false.
            if (layerCount < 1) {
                return;
            }

            // grow the per-layer arrays when the source has more layers (one row past the highest)

            if (layerCount + 2 > maxValue.length) {
                // A highest layer index of 9 needs rows 0 to 10, 11 in all, more than the initial
                // 10, so every array is reallocated with 11 rows; old contents are dropped, which
                // is harmless since they are recomputed below.
                maxValue = new float[layerCount + 2];
                maxLevel = new float[layerCount + 2];
                minValue = new float[layerCount + 2];
                minLevel = new float[layerCount + 2];
                sampleValues = new float[layerCount + 2][sampleCount];
                sampleLevels = new float[layerCount + 2][sampleCount];
            }

            // reset surface statistics

            for (int layer = 0; layer <= layerCount; layer++) {

                // Opposite-extreme sentinels, so the first sample always replaces them.
                maxValue[layer] = -Float.MAX_VALUE;

                minValue[layer] = Float.MAX_VALUE;

                maxLevel[layer] = -Float.MAX_VALUE;

                minLevel[layer] = Float.MAX_VALUE;
            }

            // set line boundaries

            startX = a1;

            endX = a2;

            startY = b1;

            endY = b2;

            // transform start and end point

            transformStart();

            // Both transforms read the start and end fields, so the assignments above must come
            // first.
            transformEnd();

            // calculate length

            dx = rotatedEndX - rotatedStartX;

            dy = rotatedEndY - rotatedStartY;

            length = Math.sqrt(dx * dx + dy * dy);

            // calculate increments

            dx = dx / (sampleCount - 1);

            // Dividing by sampleCount minus 1 makes 500 samples span 499 steps, so the first
            // sample lands on the start point and the last on the end point.
            dy = dy / (sampleCount - 1);

            // find maxima and minima of sample values and levels

            for (int sample = 0; sample < sampleCount; sample++) {

                double x = rotatedStartX + dx * sample;

                double y = rotatedStartY + dy * sample;

                for (int layer = 0; layer <= layerCount; layer++) {

                    // Every layer is queried at the same point in the model frame.
                    sampleValues[layer][sample] = source.model.getValue(x, y, layer);

                    sampleLevels[layer][sample] = source.model.getLevel(x, y, layer);

                    minLevel[layer] = Math.min(minLevel[layer], sampleLevels[layer][sample]);

                    maxLevel[layer] = Math.max(maxLevel[layer], sampleLevels[layer][sample]);

                    minValue[layer] = Math.min(minValue[layer], sampleValues[layer][sample]);

                    maxValue[layer] = Math.max(maxValue[layer], sampleValues[layer][sample]);
                }
            }

            // calculate boundaries for graph layout

            float h = maxLevel[0] - minLevel[layerCount];

            // Layer 0's highest level and the last layer's lowest level span the section, and each
            // side gets 10 percent of that span; 100 and -400 give a span of 500, an upper bound
            // of 150 and a lower bound of -450.
            upperBound = maxLevel[0] + 0.10f * h;

            lowerBound = minLevel[layerCount] - 0.10f * h;

            for (int sample = 0; sample < sampleCount; sample++) {
                // Spare floor row that gives the last layer a lower edge for its columns in
                // render.
                sampleLevels[layerCount + 1][sample] = lowerBound;
            }

            // set valid flag

            valid = true;

        } catch (Exception ae) {

            ErrorLogger.log(ae);

            // Any exception during sampling leaves the plot disabled.
            valid = false;

        }
    }

    // rotate start point

    public void transformStart() {

        try {

            // Shifts the point to the rotation centre, rotates it, then subtracts the model
            // origin; with an angle of pi/2, a point one unit along x from the centre becomes rotX
            // 0 and rotY -1 before the origin shift.
            double relX = startX - source.model.getRotationCenterX();

            double relY = startY - source.model.getRotationCenterY();

            double rotX;
            double rotY;

            // When the model is not rotated only the two translations apply.
            if (source.model.isRotated()) {

                rotX = relX * Math.cos(source.model.getRotationAngle()) + relY * Math.sin(source.model.getRotationAngle());

                rotY = relY * Math.cos(source.model.getRotationAngle()) - relX * Math.sin(source.model.getRotationAngle());

            } else {

                rotX = relX;

                rotY = relY;

            }

            rotatedStartX = rotX - source.model.getOriginX();

            rotatedStartY = rotY - source.model.getOriginY();

        } catch (Exception ae) {

            ErrorLogger.log(ae);

        }
    }


    // rotate end point

    public void transformEnd() {

        try {

            // Same formula as transformStart; the two must stay identical so both endpoints land
            // in the same frame.
            double relX = endX - source.model.getRotationCenterX();

            double relY = endY - source.model.getRotationCenterY();

            double rotX;
            double rotY;

            if (source.model.isRotated()) {

                rotX = relX * Math.cos(source.model.getRotationAngle()) + relY * Math.sin(source.model.getRotationAngle());

                rotY = relY * Math.cos(source.model.getRotationAngle()) - relX * Math.sin(source.model.getRotationAngle());

            } else {
                rotX = relX;

                rotY = relY;
            }

            rotatedEndX = rotX - source.model.getOriginX();

            rotatedEndY = rotY - source.model.getOriginY();

        } catch (Exception ae) {

            ErrorLogger.log(ae);

        }
    }

    // NOT IMPLEMENTED

    @Override
    public boolean isVisibleAt(int lx) {
        return false;
    }

    @Override
    public int getLevel(int lx) {
        return 0;
    }

    // draw plot

    @Override
    public void render(DrawContext g, int id) {

        try {

            if (!valid) {
                return;
            }

            // Only pass 0 draws; every other pass returns at once.
            if (g.pass != 0) {
                return;
            }

            WaveformPlot def = new WaveformPlot(source);

            ColorMap scale = g.colorMap;

            Projection proj = g.projection;

            Graphics2D gc = g.graphics;

            // get scaling parameters

            double sx = proj.getScaleX();

            // Screen coordinates are value times scale plus offset on each axis; dx and dy here
            // are these offsets and hide the step fields of the same names.
            double dx = proj.getOffsetX();

            double sy = proj.getScaleY();

            double dy = proj.getOffsetY();

            // draw line

            if (id == lineId) {

                // draw line symbol

                gc.setColor(lineColor);

                gc.setStroke(StrokeStyles.strokeWidth3);

                // Uses the endpoints as passed to update, not the rotated ones.
                gc.drawLine((int) (startX * sx + dx), (int) (startY * sy + dy),
                        (int) (endX * sx + dx), (int) (endY * sy + dy));

                return;
            }

            // calculate column width

            int colw = 1 + (int) (sx * (length / (sampleCount - 1)));

            // draw sample values

            for (int layer = 0; layer <= layerCount; layer++) {

                for (int sample = 0; sample < sampleCount; sample++) {

                    // Positions along the section run from 0 to length; each column is centred on
                    // its position and colw is one step in pixels plus one, so length 998 with an
                    // x scale of 0.5 gives a 1 pixel step and colw 2.
                    int ax = (int) (sample * length / (sampleCount - 1) * sx + dx);

                    int ay1 = (int) (sampleLevels[layer][sample] * sy + dy);

                    // Reading row layer + 1 is why the spare floor row exists: each column spans
                    // from this layer's level to the next one's.
                    int ay2 = (int) (sampleLevels[layer + 1][sample] * sy + dy);

                    // Values the colour map does not contain are left unpainted.
                    if (scale.contains(sampleValues[layer][sample])) {

                        gc.setColor(scale.getColor(sampleValues[layer][sample]));

                        gc.fillRect(ax - colw / 2, ay1, colw + 1, ay2 - ay1);
                    }
                }
            }

            // draw layer outlines

            gc.setStroke(StrokeStyles.strokeWidth2);

            gc.setColor(Color.BLACK);

            // Outlines come after all fills so they stay on top; each layer becomes a polyline
            // through its sampled levels.
            for (int layer = 0; layer <= layerCount; layer++) {

                for (int sample = 1; sample < sampleCount; sample++) {

                    int ax1 = (int) ((sample - 1) * length / (sampleCount - 1) * sx + dx);

                    int ay1 = (int) (sampleLevels[layer][sample - 1] * sy + dy);

                    int ax2 = (int) ((sample) * length / (sampleCount - 1) * sx + dx);

                    int ay2 = (int) (sampleLevels[layer][sample] * sy + dy);

                    gc.drawLine(ax1, ay1, ax2, ay2);
                }
            }

        } catch (Exception ae) {

            ErrorLogger.log(ae);

        }
    }

    @Override
    public void connect(Axis ix, Axis iy, int id) {

        try {

            if (!valid) {
                return;
            }

            // The line element adds no range to these axes.
            if (id == lineId) {
                return;
            }

            // Adds 5 percent of the length beyond each end of the section on the x axis.
            ix.include(-0.05 * length);
            ix.include(1.05 * length);

            // The y axis takes the padded level range computed in update.
            iy.include(upperBound);

            iy.include(lowerBound);

        } catch (Exception ae) {

            ErrorLogger.log(ae);

        }
    }

    @Override
    public void attach(Axis iz, int id) {

        try {

            if (!valid) {
                return;
            }

            if (id == lineId) {
                return;
            }

            // The value axis spans the extremes of every layer from 0 to layerCount.
            for (int lz = 0; lz <= layerCount; lz++) {

                iz.include(minValue[lz]);
                iz.include(maxValue[lz]);
            }

        } catch (Exception ae) {

            ErrorLogger.log(ae);
        }
    }
}
