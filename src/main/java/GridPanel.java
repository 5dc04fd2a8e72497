/*
 * Lays out GridCell children in a grid of at most three rows by three columns using absolute
 * positions, and recomputes the bounds whenever the panel is resized or setGridSize changes the
 * shape. The constructor appends the cells, hidden, to the list it receives, and updateLayout
 * shows and sizes the first rows × columns of them, hides the rest and refreshes each cell.
 */
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

public class GridPanel extends JPanel implements ComponentListener {
    protected ArrayList<GridCell> cells = new ArrayList<GridCell>();
    protected int rows = 2;
    protected int columns = 2;
    final AppContext owner;

    /**
     * The given list becomes this panel's cell list and gets the new cells appended, so the caller
     * shares it.
     */
    public GridPanel(AppContext owner, ArrayList cells) {
        super();
        boolean flag = DebugFlags.debugEnabled;
        this.owner = owner;

        try {
            this.cells = cells;
            int index = 0;
            while (index < 9) {
                GridCell cell = new GridCell(owner, index);
                this.add(cell);
                this.cells.add(cell);
                cell.setVisible(false);
                index++;
                if (flag) {
                    break;
                }
            }

            // With a null layout, only updateLayout's setBounds calls position the cells;
            // listening to itself makes every resize rerun the layout.
            this.setLayout(null);
            this.addComponentListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setGridSize(int targetRows, int targetCols) {
        try {
            // Both dimensions are clamped to 1..3: setGridSize(0, 5) gives 1 row and 3 columns.
            this.rows = Math.max(targetRows, 1);
            this.rows = Math.min(this.rows, 3);
            this.columns = Math.max(targetCols, 1);
            this.columns = Math.min(this.columns, 3);
            this.updateLayout();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void updateLayout() {
        boolean flag = DebugFlags.debugEnabled;

        try {
            Dimension size = this.getSize();
            // Integer division leaves any remainder pixels unused at the right and bottom edges;
            // layout is skipped while cells would be under 10 pixels tall, as with a zero-height
            // panel.
            int cellH = size.height / this.rows;
            int cellW = size.width / this.columns;
            if (cellH < 10) {
                return;
            }

            int cellIndex = 0;
            int row = 0;
            while (row < this.rows) {
                int col = 0;
                while (col < this.columns) {
                    // Cells fill row by row, so the cell at (row, col) is index row × columns +
                    // col.
                    GridCell cell = this.cells.get(cellIndex);
                    cell.setVisible(true);
                    cell.setBounds(col * cellW, row * cellH, cellW, cellH);
                    cell.placed = true;
                    ++cellIndex;
                    ++col;
                    if (flag) {
                        break;
                    }
                }
                ++row;
                if (flag) {
                    break;
                }
            }

            // Cells past rows × columns are hidden and marked unplaced.
            int index = cellIndex;
            while (index < this.cells.size()) {
                this.cells.get(index).setVisible(false);
                this.cells.get(index).placed = false;
                ++index;
                if (flag) {
                    break;
                }
            }

            // Every cell is refreshed, placed or not.
            Iterator iter = this.cells.iterator();

            do {
                if (!iter.hasNext()) {
                    return;
                }

                ((GridCell) iter.next()).refresh();
            } while (!flag);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        try {
            this.updateLayout();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }
}
