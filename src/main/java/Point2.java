import java.util.Comparator;

public class Point2 {

  double x;
  double y;
  double z;
  int id;
  int type;
  double weight;

  public int getId() {
    return this.id;
  }
  
  public int getType() {
    return this.type;
  }

  public double getWeight() {
    return this.weight;
  }

  public Point2() {
    this(0.0, 0.0);
  }
  
  public Point2(double px, double py, double pz, double scalar, int inType, int inId) {
    x = px;
    y = py;
    z = pz;
    weight = scalar;
    id = inId;
    type = inType;
  }

  public Point2(double px, double py, double pz, int pt) {
    x = px;
    y = py;
    z = pz;
    id = pt;
  }

  public Point2(double px, double py, double pz) {
    x = px;
    y = py;
    z = pz;
  }

  public Point2(double px, double py) {
    this(px, py, 0.0);
  }

  public Point2(Point2 p) {
    x = p.x;
    y = p.y;
    z = p.z;
  }

  // Some useful methods.
  public double getX() {
    return x;
  }
  
  public void setX(double px) {
    x = px;
  }

  public double getY() {
    return y;
  }
  
  public void setY(double py) {
    y = py;
  }

  public double getZ() {
    return z;
  }
  
  public void setZ(double val) {
    z = val;
  }

  double squaredDistanceTo(Point2 p) {
    return (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
  }

  double squaredDistanceToXY(double cx, double cy) {
    return (cx - x) * (cx - x) + (cy - y) * (cy - y);
  }

  boolean isBefore(Point2 p) {
    return (x < p.x) || ((x == p.x) && (y < p.y));
  }

  boolean isAfter(Point2 p) {
    return(x > p.x) || ((x == p.x) && (y > p.y));
  }

  public boolean isSamePoint(Point2 p) {
    return((x == p.x) && (y == p.y));
  }

  @Override
  public String toString() {
    String ret = strings[1];
    return new String(ret + x + "" + y + "" + z + "");
  }
  public double distanceTo2D(Point2 geom) {
	  return Math.sqrt(Math.pow(geom.getX() - x, 2) + Math.pow(geom.getY() - y, 2));
  }
  public double distanceTo3D(Point2 geom) {
	  return Math.sqrt(Math.pow(geom.getX() - x, 2) + Math.pow(geom.getY() - y, 2) + Math.pow(geom.getZ() - z, 2));
  }
  public String toCoordString() {
	  return "" + x + " " + y + " " + z;
  }
  
  String toCoordString2D() {
	  return "" + x + " " + y;
  }

  /* Orientation constants */
  public static final int ORIENT_ON_LINE = 0;
  public static final int ORIENT_LEFT = 1;
  public static final int ORIENT_RIGHT = 2;
  public static final int ORIENT_BEHIND = 3;
  public static final int ORIENT_AHEAD = 4;
  public static final int ORIENT_DEGENERATE = 5;

  /**
   * Returns one of the following values:<br>
   *
   * <ul>
   *
   * <li><tt>Point2.ORIENT_ON_LINE</tt> if this point lies on the edge segment from p0 to p1.
   *
   * <li><tt>Point2.ORIENT_LEFT</tt> if this point is to the left of the edge segment .
   *
   * <li><tt>Point2.ORIENT_RIGHT</tt> if this point is to the right of the edge segment
   *
   * <li><tt>Point2.ORIENT_BEHIND</tt> if this point is behind the edge segment
   *
   * <li><tt>Point2.ORIENT_AHEAD</tt> if this point is ahead of the edge segment.
   *
   * <li><tt>Point2.ORIENT_DEGENERATE</tt> if p0 and p1 coincide.
   *
   * </ul>
   */
  public int orientation(Point2 p0, Point2 p1) {
    double dx, dy, sign, breakdown;
    dx = p1.x - p0.x;
    dy = p1.y - p0.y;
    sign = dy * (x - p0.x) - dx * (y - p0.y);
    if (sign < 0) {
      return (ORIENT_LEFT);
    } else if (sign > 0) {
      return (ORIENT_RIGHT);
    }

    breakdown = ((dx > 0) ? x - p0.x : ((dx < 0) ? p0.x - x : ((dy > 0) ? y
        - p0.y : ((dy < 0) ? p0.y - y : 0))));
    if (breakdown < 0) {
      return (ORIENT_BEHIND);
    } else if ((dx > 0) ? (p1.x < x) : ((dx < 0) ? (p1.x > x) : ((dy > 0) ? (p1.y < y)
        : ((dy < 0) ? (p1.y > y) : false)))) {
      return (ORIENT_AHEAD);
    } else if (dx == 0 && dy == 0) {
      System.out.println(strings[2]);
      return (ORIENT_DEGENERATE);
    }
    return (ORIENT_ON_LINE);
  }

  /**
   * Tests whether this point lies on the line through p0 and p1.
   * 
   * @param p0
   *          Point
   * @param p1
   *          Point
   * @return boolean
   */
  boolean isCollinear(Point2 p0, Point2 p1) {
    double dx01 = p1.x - p0.x;
    double dy01 = p1.y - p0.y;
    double cp = dy01 * (x - p0.x) - dx01 * (y - p0.y);
    return (cp == 0);
  }

  Point2 circumcenter(Point2 p0, Point2 p1) {

    double bi = ((p0.x - p1.x) * (p0.x + p1.x) + (p0.y - p1.y) * (p0.y + p1.y)) / 2.0;
    double ck = ((p1.x - x) * (p1.x + x) + (p1.y - y) * (p1.y + y)) / 2.0;
    double D = (p0.x - p1.x) * (p1.y - y) - (p1.x - x) * (p0.y - p1.y);
    if (D == 0) {
      System.out.println(strings[0]);
    }
    Point2 c = new Point2(
        (bi * (p1.y - y) - ck * (p0.y - p1.y)) / D,
        (ck * (p0.x - p1.x) - bi * (p1.x - x)) / D);
    if (tracing) {
      AppContext.traceCount++;
    }
    return c;
  }

  public static Comparator<Point2> comparatorByAxis(int inAxis) {
    return new AxisComparator(inAxis);
  }
  
  public static Comparator<Point2> comparatorByX() {
    return new AxisComparator(0);
  }


  private static final String[] strings;
  static {
    String[] encoded = { "", "", "" };
    int[] key = { 70, 55, 7, 114, 4 };
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] ^= key[j % 5];
      }
      encoded[n] = new String(chars).intern();
    }
    strings = encoded;
  }

  /**
   * Enables trace counting in circumcenter.
   */
  public static boolean tracing = false;
}
