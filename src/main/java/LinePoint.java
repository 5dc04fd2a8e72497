/*
 * Plain data holder with public fields and no behaviour; pending starts as an empty list, so
 * records can be added without a null check.
 */
import java.util.ArrayList;

/**
 * A point of a SampleLine: its position, its number, the file of its
 * records, how many records the file holds, and the records not written yet.
 */
public class LinePoint {

	public int index;
	public int count;
	public double x;
	public double y;
	public String path;
	public ArrayList<Sample> pending = new ArrayList<Sample>();
}
