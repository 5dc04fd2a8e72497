/*
 * Wraps the line's first pointCount points in TrackPoints. Each point's values are read on demand
 * from a file of floats laid out point after point, sampleCount per point, as set by setAxis.
 * getValues must follow setAxis, since before it sampleCount is 0 and an empty array comes back.
 * As a layer, connect widens the x axis to cover point numbers 0 to size - 1 and the y axis to
 * include the axis start. render marks every point at that start with a 7 pixel circle.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The points of a SampleLine and their analysis values. The index file holds, point after point,
 * one float per time sample of the axis (setAxis); a point the file does not reach has zeros.
 * As a plot layer (drawn over the line's Grid2, x = point number, y = time) it marks each point
 * at the top of the time axis: filled where records were gathered, hollow where none were.
 */
public class PointIndex implements TableModel3 {
    protected String path;
    protected ArrayList<TrackPoint> points = new ArrayList<TrackPoint>();
    protected double start = 0.0;
    protected double step = 1.0;
    protected int sampleCount = 0;

    public PointIndex(String path, int pointCount, SampleLine line) {
        this.path = path;
        for (int i = 0; i < pointCount; i++) {
            this.points.add(new TrackPoint(line.getPoint(i)));
        }
    }

    public void setAxis(double start, double step, int sampleCount) {
        this.start = start;
        this.step = step;
        this.sampleCount = sampleCount;
    }

    public int size() {
        return this.points.size();
    }

    public TrackPoint get(int index) {
        return this.points.get(index);
    }

    // The number of points where records were gathered.
    public int validCount() {
        int count = 0;
        for (TrackPoint point : this.points) {
            // A point counts as gathered when its count is one or more.
            if (point.count() >= 1) {
                count++;
            }
        }
        return count;
    }

    // Reads the point's values from the index file.
    public float[] getValues(int index) throws Exception {
        float[] values = new float[this.sampleCount];
        File file = new File(this.path);
        // The offset is computed in long so that index times sampleCount cannot overflow an int.
        // Example: sampleCount 250 and index 3 give offset 3000, and the file must be at least
        // 4000 bytes long.
        long offset = 4L * index * this.sampleCount;
        // A missing or too short file leaves all zeros, the fresh array's default.
        if (file.isFile() && file.length() >= offset + 4L * this.sampleCount) {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                in.seek(offset);
                for (int i = 0; i < this.sampleCount; i++) {
                    // readFloat reads four bytes in big-endian order.
                    values[i] = in.readFloat();
                }
            } finally {
                in.close();
            }
        }
        // The array read is also kept on the point.
        this.points.get(index).values = values;
        return values;
    }

    @Override
    public void attach(Axis axis, int level) {
    }

    @Override
    public void connect(Axis x, Axis y, int level) {
        if (this.points.size() > 0) {
            x.include(0);
            x.include(this.points.size() - 1);
            y.include(this.start);
        }
    }

    @Override
    public boolean isVisibleAt(int level) {
        return true;
    }

    @Override
    public int getLevel(int level) {
        return 1;
    }

    @Override
    public void render(DrawContext context, int level) {
        try {
            // Draws only in pass 1, so other passes leave the points unmarked.
            if (context.pass != 1) {
                return;
            }
            Graphics2D g = context.graphics;
            g.setColor(Color.BLACK);
            int y = context.projection.toScreenY(this.start);
            for (int i = 0; i < this.points.size(); i++) {
                TrackPoint point = this.points.get(i);
                // Each point's screen x is stored back on it while drawing.
                point.x = context.projection.toScreenX(i);
                if (point.count() >= 1) {
                    // The oval's box starts 3 pixels left of and above the point and is 7 pixels
                    // wide, so it is centred on the point.
                    g.fillOval(point.x - 3, y - 3, 7, 7);
                } else {
                    g.drawOval(point.x - 3, y - 3, 7, 7);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
