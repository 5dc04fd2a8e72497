/*
 * Derives a grid's extent from the survey held by AppContext4: every station is turned into the
 * model's rotated u/v frame, the bounding box there is padded, and the node counts follow from dd
 * and dz. The object keeps the constructor's arguments, the box origin, the counts and,
 * optionally, a velocity array. getOutline turns the box back into map x/y corners for a map
 * layer. setName and setWaterVelocity only store their values.
 */
import java.awt.Color;

/**
 * A 3D velocity grid laid over the survey: its axes are turned by the angle, it covers the survey's
 * stations with the padding added on every side, with cells dd wide and dz high, and it reaches a
 * third of its longer side in depth. Where remembered, the grid holds the starting velocity in
 * every cell.
 */
public abstract class VolumeModel {
    protected String name = "";
    /**
     * Rotation in radians, handed straight to Math.cos and Math.sin.
     */
    protected double angle;
    protected double pad;
    protected double dz;
    protected double dd;
    protected boolean smooth;
    protected double speed;
    /**
     * The low corner of the padded box, in rotated u/v coordinates rather than map coordinates.
     */
    protected double originU;
    protected double originV;
    /**
     * Node counts along u, v and depth; the constructor always leaves each of them at least 1.
     */
    protected int nx = 1;
    protected int ny = 1;
    protected int nz = 1;
    /**
     * Null unless the model was built with remember; when present it holds nx * ny * nz values.
     */
    protected float[] velocities;
    protected double waterVelocity;
    protected double dampingVelocity;

    public VolumeModel(double angle, double pad, double dz, double dd, boolean remember, boolean smooth, double speed) {
        this.angle = angle;
        this.pad = pad;
        this.dz = dz;
        this.dd = dd;
        this.smooth = smooth;
        this.speed = speed;
        SurveyGeometry survey = AppContext4.getInstance().getSurvey();
        double minU = 0.0, maxU = 0.0, minV = 0.0, maxV = 0.0;
        // With no stations the loop never runs, the bounds stay at 0 and the grid covers only the
        // padding around the origin.
        for (int i = 0; i < survey.getStationCount(); i++) {
            double u = toU(survey.getX(i), survey.getY(i));
            double v = toV(survey.getX(i), survey.getY(i));
            // The first station seeds the bounds, so they come from the stations alone and not
            // from the starting 0.0.
            minU = i == 0 ? u : Math.min(minU, u);
            maxU = i == 0 ? u : Math.max(maxU, u);
            minV = i == 0 ? v : Math.min(minV, v);
            maxV = i == 0 ? v : Math.max(maxV, v);
        }
        originU = minU - pad;
        originV = minV - pad;
        double length = maxU - minU + 2.0 * pad;
        double width = maxV - minV + 2.0 * pad;
        // These are node counts, not cell counts: stations spanning 1000 m along u with pad 250
        // give a length of 1500, and dd 50 gives 1 + ceil(30) = 31 nodes.
        nx = 1 + (int) Math.ceil(length / dd);
        ny = 1 + (int) Math.ceil(width / dd);
        // Depth reaches a third of the longer side: for 1500 m by 1000 m with dz 25 that is 1 +
        // ceil(500 / 25) = 21 layers.
        nz = 1 + (int) Math.ceil(Math.max(length, width) / 3.0 / dz);
        if (remember) {
            velocities = new float[nx * ny * nz];
            // Every node starts at the same starting speed; nothing here varies it with depth or
            // position.
            java.util.Arrays.fill(velocities, (float) speed);
        }
    }

    // Coordinates along and across the model's axes.
    protected double toU(double x, double y) {
        // toU and toV rotate map coordinates by minus the angle; getOutline applies the opposite
        // rotation to get back to x and y.
        return x * Math.cos(angle) + y * Math.sin(angle);
    }

    protected double toV(double x, double y) {
        return -x * Math.sin(angle) + y * Math.cos(angle);
    }

    public int getNx() {
        return nx;
    }

    public int getNy() {
        return ny;
    }

    public int getNz() {
        return nz;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The velocity of the water layer over a line survey, and the one damping it.
    public void setWaterVelocity(double velocity, double damping) {
        this.waterVelocity = velocity;
        this.dampingVelocity = damping;
    }

    // A map layer drawing the model's outline.
    public AnalysisRun getOutline() throws Exception {
        // The far corners sit (n - 1) * dd from the origin, which can reach a little past the
        // padded box because the counts were rounded up; the fifth point repeats the first so the
        // drawn line closes.
        double[] u = { originU, originU + (nx - 1) * dd, originU + (nx - 1) * dd, originU, originU };
        double[] v = { originV, originV, originV + (ny - 1) * dd, originV + (ny - 1) * dd, originV };
        DataTable corners = new ArrayTableData();
        int xCol = corners.addColumn("x", ColumnType.Double);
        int yCol = corners.addColumn("y", ColumnType.Double);
        for (int i = 0; i < u.length; i++) {
            int row = corners.appendRow();
            // Inverse of toU and toV: rotating u/v back by the angle gives map x and y.
            corners.setDouble(row, xCol, u[i] * Math.cos(angle) - v[i] * Math.sin(angle));
            corners.setDouble(row, yCol, u[i] * Math.sin(angle) + v[i] * Math.cos(angle));
        }
        AnalysisRun outline = new AnalysisRun();
        outline.setData(corners);
        outline.setXColumn("x");
        outline.setYColumn("y");
        outline.drawLines = true;
        outline.drawMarkers = false;
        outline.color = Color.red;
        return outline;
    }
}
