/*
 * Builds two PickHistogramPanels, blue and red, each sending its button and radio events back to
 * this widget. Each column chooser is filled from the current table when one is loaded.
 * actionPerformed matches the event source against each panel. The apply button recomputes that
 * panel's histogram, while the count and percent radios only switch its display mode and repaint
 * it.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Widget with two pick histograms of the current table: each one counts the values of the
 * column chosen in its panel, and shows how many fall at or below the bin of the value entered,
 * and how many above.
 */
public class PickHistogramWidget extends FormPanel implements ActionListener {
    protected ArrayList<PickHistogramPanel> panels = new ArrayList<PickHistogramPanel>();

    public PickHistogramWidget() {
        super(Orientation.Vertical, 3, null);
        try {
            panels.add(new PickHistogramPanel(this, Color.blue, this));
            panels.add(new PickHistogramPanel(this, Color.red, this));
            DataTable table = AppContext4.getInstance().getTable();
            for (PickHistogramPanel panel : panels) {
                // Column choices are filled only here, from the table present at construction.
                if (table != null) {
                    panel.settings.setItems(table.getColumnNames());
                }
                addComponent(panel, 10);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            // Every panel is checked, because both panels send their events to this one listener.
            for (PickHistogramPanel panel : panels) {
                if (ev.getSource() == panel.applyButton) {
                    update(panel);
                } else if (ev.getSource() == panel.countRadio || ev.getSource() == panel.percentRadio) {
                    panel.histogram.showPercent = panel.percentRadio.isSelected();
                    panel.histogram.repaint();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Counts the chosen column of the current table and shows the counts at the entered value.
    protected void update(PickHistogramPanel panel) throws Exception {
        DataTable table = AppContext4.getInstance().getTable();
        // With no table, or with a column name the table does not know, the histogram stays as it
        // was.
        if (table == null) return;
        int col = table.getColumnIndex(panel.settings.getValue());
        if (col < 0) return;
        double[] values = new double[table.getRowCount()];
        for (int row = 0; row < values.length; row++) {
            values[row] = table.getDouble(row, col);
        }
        panel.histogram.setValues(values, 100);
        panel.histogram.showPercent = panel.percentRadio.isSelected();
        // The entered value is parsed with 0.0 and bounds of plus and minus 1e20. Only its bin,
        // from binOf, reaches updateStats.
        double value = FieldParser.parseDouble(panel.valueField, 0.0, -1e20, 1e20);
        panel.updateStats(panel.histogram.binOf(value));
    }
}
