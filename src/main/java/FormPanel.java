/*
 * Builds Swing forms on a GridBagLayout by appending components to a single row or column, where a
 * running count gives each new component the next cell. Every helper creates its widget and then
 * goes through addComponent, which turns the integer weight into GridBag weights and fill.
 * addLabeledField and addPanel nest further FormPanels, so a form is built as a tree of rows
 * inside columns. Failures while building are passed to ErrorLogger rather than thrown.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that lays out its components one after another, in a column or in a row.
 * Each component has a weight: 0 keeps it at its preferred size along the panel's direction,
 * a larger weight gives it its share of the extra space.
 */
public class FormPanel extends JPanel {
    /**
     * Decides whether count advances gridy (Vertical) or gridx (any other value).
     */
    protected Orientation orientation;

    /**
     * Inset in pixels, applied on all four sides of each component as it is added; setSpacing
     * changes it for existing components too.
     */
    protected int gap;

    /**
     * Index of the next free cell along the panel's direction; it only grows, so components keep
     * the order they were added in.
     */
    protected int count = 0;

    public FormPanel(Orientation orientation, int gap, String title) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.gap = gap;
        try {
            if (title != null) {
                // With a null title the panel gets no border at all.
                setBorder(BorderFactory.createTitledBorder(title));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void addComponent(JComponent component, int weight) {
        try {
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(this.gap, this.gap, this.gap, this.gap);
            // In a column every component fills the width; weight 0 keeps the preferred height,
            // and a positive weight also stretches it. For example, weights 0, 2 and 1 give the
            // second component two thirds of the spare height and the third one third.
            if (this.orientation == Orientation.Vertical) {
                c.gridx = 0;
                c.gridy = this.count++;
                c.weightx = 1.0;
                c.weighty = weight;
                c.fill = weight > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
            } else {
                // A row mirrors this: every component fills the height, and the weight decides how
                // the spare width is shared.
                c.gridx = this.count++;
                c.gridy = 0;
                c.weightx = weight;
                c.weighty = 1.0;
                c.fill = weight > 0 ? GridBagConstraints.BOTH : GridBagConstraints.VERTICAL;
            }
            add(component, c);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void addLabeledField(JLabel label, int labelWeight, JComponent field, int fieldWeight) {
        try {
            FormPanel row = this;
            // A label and field cannot sit side by side in a column, so they go into a new
            // horizontal subpanel with no gap and weight 0, which takes one row here.
            if (this.orientation == Orientation.Vertical) {
                row = addPanel(Orientation.Horizontal, 0, null, 0);
            }
            row.addComponent(label, labelWeight);
            row.addComponent(field, fieldWeight);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public JLabel addLabel(String text, int alignment, int weight) {
        JLabel label = new JLabel(text, alignment);
        addComponent(label, weight);
        return label;
    }

    public JButton addButton(String text, ActionListener listener, int weight) {
        JButton button = new JButton(text);
        if (listener != null) {
            button.addActionListener(listener);
        }
        addComponent(button, weight);
        return button;
    }

    public JTextField addTextField(String label, String text, ActionListener listener) {
        JTextField field = new JTextField(text);
        if (listener != null) {
            field.addActionListener(listener);
        }
        // Weight 0 for the label and 10 for the field makes the field take all the spare width
        // while the label keeps its preferred width.
        addLabeledField(new JLabel(label), 0, field, 10);
        return field;
    }

    /**
     * The new panel is already placed here and is returned so the caller can keep filling it.
     */
    public FormPanel addPanel(Orientation orientation, int gap, String title, int weight) {
        FormPanel panel = new FormPanel(orientation, gap, title);
        addComponent(panel, weight);
        return panel;
    }

    public GridBuilder addGrid(int gap, String title, int weight) {
        GridBuilder grid = new GridBuilder(gap, title);
        addComponent(grid, weight);
        return grid;
    }

    /**
     * Adds a fixed space of the given size.
     */
    public void addSpacing(int size) {
        // The rigid area is square, size by size, so it adds that much in both directions whatever
        // the orientation; weight 0 gives it no share of the spare length.
        addComponent((JComponent) Box.createRigidArea(new Dimension(size, size)), 0);
    }

    /**
     * Adds an empty component that takes the extra space with the given weight.
     */
    public void addFiller(int weight) {
        // Zero minimum and preferred sizes with a huge maximum mean the filler shows only as the
        // space its weight claims; with weight 0 it takes no room along the panel.
        addComponent(new Box.Filler(new Dimension(0, 0), new Dimension(0, 0),
            new Dimension(Short.MAX_VALUE, Short.MAX_VALUE)), weight);
    }

    /**
     * Sets the space kept around each component, for those added already and those to come.
     */
    public void setSpacing(int spacing) {
        try {
            this.gap = spacing;
            // GridBagLayout keeps its own copy of each component's constraints, so they are read
            // back, changed and stored again; changing gap alone would only affect later
            // additions.
            GridBagLayout layout = (GridBagLayout) getLayout();
            for (int i = 0; i < getComponentCount(); i++) {
                GridBagConstraints c = layout.getConstraints(getComponent(i));
                c.insets = new Insets(spacing, spacing, spacing, spacing);
                layout.setConstraints(getComponent(i), c);
            }
            // Makes the layout run again so the new insets show.
            revalidate();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
