/*
 * Stores points as parallel arrays of x, y, value, error and label, and draws them as markers
 * through a projection during drawing pass 0. Points come either from a DataSource5 copy, which
 * puts the layer in oval mode, or from allocate followed by the index setters. connect feeds x and
 * y to two axes and attach feeds values to a value axis; render then maps each point with the
 * projection's scale and offset. The dirty flag marks the layer as needing a draw and is cleared
 * after a complete render.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class PointLayer implements TableModel3 {
  protected double[] xs, ys, values, errors;
  protected int[] labels;
  protected boolean dirty = true;

  protected MarkerShape style = MarkerShape.FilledOval;
  public java.awt.Color color = java.awt.Color.BLUE;
  public int size = 5;
  public boolean squared = true;
  protected boolean oval = false;

  public PointLayer(DataSource5 en) {
    try {
      oval = true;
      // An empty source leaves all arrays null, so hasPoints is false and nothing is drawn,
      // although oval is already set.
      if (en.getCount() < 1) return;

      allocate(en.getCount());
      for (int i = 0; i < xs.length; i++) {
        xs[i] = en.getX(i);
        ys[i] = en.getY(i);
        values[i] = 0;
        errors[i] = 0;
      }
      // Copied points get zero values and errors and are filled in a half-transparent red (alpha
      // 128 of 255).
      color = new Color(255, 111, 111, 128);
      style = MarkerShape.FilledOval;
      size = 11;
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }

  public PointLayer() { }
  /**
   * Point i lands at (i, 2i) with value and error i and label 0; length 3 gives (0,0), (1,2),
   * (2,4). Returns null only after an exception is logged.
   */
  public static PointLayer createSample(int length) {
    try {
      PointLayer result = new PointLayer();
      result.allocate(length);
      for (int i = 0; i < length; i++) {
        result.setX(i,        i);
        result.setY(i,      2*i);
        result.setValue(i,    i);
        result.setError(i,    i);
      }
      return result;
    }
    catch (Exception err) { ErrorLogger.log(err); }
    return null;
  }
  public void allocate(int length) {
    try {
      dirty = true;
      // Old arrays are dropped first, so a length below 1 leaves the layer empty instead of
      // holding stale data.
      xs = ys = values = errors = null;
      labels = null;
      if (length < 1) return;

      xs = new double[length];
      ys = new double[length];
      values = new double[length];
      errors = new double[length];
      labels = new int[length];
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }
  public void markDirty() {
    dirty = true;
  }
  /**
   * The setters index the arrays directly, so allocate must run first and ind must lie in 0 to
   * length-1, or an exception is thrown.
   */
  public void setX(int ind, double x) { xs[ind] = x; }
  public void setY(int ind, double y) { ys[ind] = y; }
  public void setValue(int ind, double y) { values[ind] = y; }
  public void setError(int ind, double err) { errors[ind] = err; }
  public void setLabel(int ind, int lb) { labels[ind] = lb; }

  public boolean hasValues() {
    if (this.values == null) return false;
    if (this.values.length < 1) return false;
    return true;
  }
  public boolean hasPoints() {
    if (this.xs == null) return false;
    if (this.xs.length < 1) return false;
    if (this.ys == null) return false;
    if (this.ys.length < 1) return false;
    return true;
  }

  @Override
  public boolean isVisibleAt(int level) {
    // Ignores level: the layer reports visible only while dirty, and after render clears the flag
    // it stays hidden until allocate or markDirty sets it again.
    return dirty;
  }
  @Override
  public int getLevel(int em) {
    return 0;
  }
  @Override
  public void render(DrawContext c, int level) {
    try {
      if (!hasPoints()) return;
      if (c.pass != 0) return;
      ColorMap cts = c.colorMap;
      Projection pr = c.projection;
      Graphics2D g = c.graphics;
      // Screen coordinates are scale times data plus offset, truncated to int; scale 2, offset 10
      // and x 3 give 16.
      double ks = pr.getScaleX();
      double xo = pr.getOffsetX();
      double kt = pr.getScaleY();
      double yo = pr.getOffsetY();
      int x, y;
      g.setColor(this.color);
      // marker size is forced to an odd number so the marker centers on the point
      int r = Math.max(size / 2, 1);
      // This writes back into the public size field: 5 stays 5, 6 becomes 7, and 1 becomes 3
      // because r is at least 1.
      size = 2 * r + 1;
      if (oval) {
        g.setColor(this.color);
        // Oval mode ignores the configured size and always draws 13-pixel circles with radius 6.
        size = 13;
        r = Math.max(size / 2, 1);
        size = 2 * r + 1;
        for (int i = 0; i < xs.length; i++) {
          x = (int) (ks * xs[i] + xo);
          y = (int) (kt * ys[i] + yo);
          g.fillOval(x - r, y - r, size, size);
        }
      }
      else if (squared) {
        for (int i = 0; i < xs.length; i++) {
          // Each square takes its color from the color map, and points whose value the map does
          // not contain are skipped.
          if (cts.contains(values[i])) {
            x = (int) (ks * xs[i] + xo);
            y = (int) (kt * ys[i] + yo);
            g.setColor(cts.getColor(values[i]));
            g.fillRect(x - r, y - r, size, size);
          }
        }
      }
      else {
        g.setColor(this.color);
        for (int i = 0; i < xs.length; i++) {
          x = (int) (ks * xs[i] + xo);
          y = (int) (kt * ys[i] + yo);
          g.fillRect(x - r, y - r, size, size);
        }
      }
      // Reached only when drawing finishes without an exception, so a failed render leaves the
      // layer dirty.
      dirty = false;
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }

  @Override
  public void connect(Axis x, Axis y, int level) {
    try {
      if (!hasPoints()) return;
      x.addValues(this.xs);
      y.addValues(this.ys);
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }

  @Override
  public void attach(Axis v, int level) {
    try {
      // Oval layers hold only zeroed values, so they add nothing to the value axis.
      if (oval) return;
      if (!hasValues()) return;
      v.addValues(this.values);
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }

}
