/*
 * A Swing panel that also keeps running weighted sums of the samples passed to add, next to its
 * place in an owner's layout. Dividing sumOffset or sumValue by sumWeight gives the weighted mean
 * offset or value; an empty cell has sumWeight 0.
 */
import javax.swing.JPanel;

/**
 * One cell of a grid. In an AngularGrid it accumulates weighted samples at its
 * angle and range; in a GridPanel it is one of the laid-out view cells.
 */
public class GridCell extends JPanel {

	// Centre of the cell in an AngularGrid.
	public double angle;
	public double range;

	// Weighted sums of the samples added to the cell.
	public double sumWeight;
	public double sumOffset;
	public double sumValue;

	// Set while the cell has a place in its GridPanel.
	public boolean placed = false;

	protected Object owner;
	protected int index;

	public GridCell(GridOwner owner) {
		this.owner = owner;
	}

	public GridCell(AppContext owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	/** Adds a sample at the given offset with the given weight. */
	public void add(double offset, double value, double weight) {
		this.sumWeight += weight;
		this.sumOffset += weight * offset;
		this.sumValue += weight * value;
	}

	/**
	 * Revalidates before repainting, so the layout is redone before the panel is drawn again.
	 */
	public void refresh() {
		this.revalidate();
		this.repaint();
	}
}
