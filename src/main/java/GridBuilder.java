/*
 * Lays out Swing components on a GridBagLayout at row and column positions the caller gives, with
 * no running count. addCell applies the gap as an inset on every side and stretches each component
 * over its cell; addLabel and addRow place their components through it.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that places its components in the cells of a grid of rows and columns.
 */
public class GridBuilder extends JPanel {
    protected int gap;

    public GridBuilder(int gap, String title) {
        super(new GridBagLayout());
        this.gap = gap;
        try {
            if (title != null) {
                setBorder(BorderFactory.createTitledBorder(title));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void addCell(JComponent component, int row, int column, double weightY, double weightX) {
        try {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = column;
            c.gridy = row;
            c.weightx = weightX;
            c.weighty = weightY;
            c.fill = GridBagConstraints.BOTH;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(this.gap, this.gap, this.gap, this.gap);
            add(component, c);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public JLabel addLabel(String text, int row, int column) {
        JLabel label = new JLabel(text);
        // Zero weights keep the label at its preferred size.
        addCell(label, row, column, 0.0, 0.0);
        return label;
    }

    /**
     * Fills one row: the first component (usually a label) keeps its size, the others share the width.
     */
    public void addRow(int row, JComponent... components) {
        for (int i = 0; i < components.length; i++) {
            // Column 0 gets weight 0 and every later column 1, so with three components the two
            // after the first split the spare width evenly; weightY 0 means no row grows in
            // height.
            addCell(components[i], row, i, 0.0, i == 0 ? 0.0 : 1.0);
        }
    }
}
