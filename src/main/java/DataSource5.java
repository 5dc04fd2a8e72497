/**
 * A list of points a PointLayer is built from.
 */
public interface DataSource5 {
    int getCount();

    double getX(int index);

    double getY(int index);
}
