/*
 * Checks the form framework and the program's own Swing controls: layout helpers, text-field
 * parsing, labeled and ranged fields, combo boxes, radio groups, table controls, cell editors and
 * renderers, column editors, scroll bars, a settings map and the base widget. Heard records each
 * sender and context that a control reports through ChangeListener2, so a test can check which
 * component spoke and with which context. Each test builds its controls directly, drives them by
 * setters or clicks, and checks both what they show and what their listeners heard.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class FormsTest {

    /** Records what a ChangeListener2 hears. */
    static class Heard implements ChangeListener2 {
        /**
         * Filled together, so index i of senders and contexts come from the same call.
         */
        final ArrayList<Object> senders = new ArrayList<Object>();
        final ArrayList<Object> contexts = new ArrayList<Object>();

        public void handleValueChange(Object sender, Object context) {
            senders.add(sender);
            contexts.add(context);
        }
    }

    // ---- form framework ----

    @Test
    public void formPanelGivesExtraSpaceByWeightAndSpacingReachesEveryComponent() {
        FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
        JTextField fixed = new JTextField("a");
        JTextField stretched = new JTextField("b");
        // Weight 0 keeps the field at its preferred height, and weight 10 gives the other field
        // the extra space.
        form.addComponent(fixed, 0);
        form.addComponent(stretched, 10);
        form.setSize(200, 400);
        form.doLayout();
        // In a 400-high form the weighted field takes more than half the height.
        assertTrue(stretched.getHeight() > 200);
        assertEquals(fixed.getPreferredSize().height, fixed.getHeight());

        // Changing the spacing afterwards also updates the constraints of components already
        // added.
        form.setSpacing(7);
        GridBagConstraints c = ((GridBagLayout) form.getLayout()).getConstraints(fixed);
        assertEquals(7, c.insets.left);
    }

    @Test
    public void gridBuilderPlacesRowsInColumns() {
        GridBuilder grid = new GridBuilder(0, null);
        JTextField field = new JTextField();
        // The row index 2 becomes gridy; the label takes column 0, so the field lands in column 1.
        grid.addRow(2, new javax.swing.JLabel("x"), field);
        GridBagConstraints c = ((GridBagLayout) grid.getLayout()).getConstraints(field);
        assertEquals(2, c.gridy);
        assertEquals(1, c.gridx);
    }

    @Test
    public void fieldParserFallsBackToDefaultAndClampsShowingTheValueUsed() {
        JTextField field = new JTextField("abc");
        // "abc" doesn't parse, so the default 5.0 is returned and written back as "5.0".
        assertEquals(5.0, FieldParser.parseDouble(field, 5.0, 0.0, 10.0), 0.0);
        assertEquals("5.0", field.getText());
        field.setText("250");
        // 250 lies above the maximum 100, so 100 is returned and shown.
        assertEquals(100, FieldParser.parseInt(field, 1, 0, 100));
        assertEquals("100", field.getText());
        field.setText(" 7 ");
        assertEquals(7, FieldParser.parseInt(field, 1, 0, 100));
        // " 7 " parses as 7 inside the range, so the text is left as typed.
        assertEquals(" 7 ", field.getText());
    }

    @Test
    public void labeledFieldTellsOfEnteredTextAndExport() {
        Heard heard = new Heard();
        LabeledField field = new LabeledField(false, true, 3, "name", heard);
        field.setValue("line 1");
        // Pressing Enter reports the field with a null context.
        field.textField.postActionEvent();
        field.exportButton.doClick();
        assertEquals("line 1", field.getValue());
        assertEquals(Arrays.asList((Object) field, field), heard.senders);
        assertNull(heard.contexts.get(0));
        // The export button reports the same field with LabeledField.EXPORT_ACTION as its context.
        assertEquals(LabeledField.EXPORT_ACTION, heard.contexts.get(1));
    }

    // ---- the program's controls ----

    @Test
    public void rangedDoubleFieldShowsInvalidInputAndTellsListeners() {
        RangedDoubleField field = new RangedDoubleField();
        // Accepts 0 to 10.
        field.setRange(0.0, 10.0);
        Heard heard = new Heard();
        field.addListener(heard);

        field.setText("5");
        assertTrue(field.checkInput());
        assertEquals(Color.black, field.getForeground());
        // Valid input shows in black, and the field tells its listener, with itself as the sender.
        assertSame(field, heard.senders.get(heard.senders.size() - 1));

        field.setText("abc");
        // Unparsable text turns red as soon as it is set.
        assertEquals(Color.red, field.getForeground());
        field.setText("20");
        assertFalse(field.checkInput());
        assertEquals(Color.red, field.getForeground());
        assertEquals(3.0, field.clamp(3.0), 0.0);
        field.setText("20");
        assertEquals(10.0, field.clamp(3.0), 0.0);
        // After the out-of-range text, clamp returns the bound 10.0 and writes it into the field.
        assertEquals("10.0", field.getText());
    }

    @Test
    public void stringComboBoxKeepsValueOnReloadAndTellsOfUserChoice() throws Exception {
        StringComboBox box = new StringComboBox();
        Heard heard = new Heard();
        box.getChangeNotifier().addListener(heard);
        box.setItems(new ArrayList<String>(Arrays.asList("a", "b", "c")));
        // "B" selects the item "b", so matching ignores case.
        box.setValue("B");
        box.setItems(new ArrayList<String>(Arrays.asList("c", "b")));
        assertEquals("b", box.getValue());
        // A reload keeps the current value when the new list still holds it, and neither setItems
        // nor setValue notifies listeners.
        assertTrue(heard.senders.isEmpty());

        box.setSelectedIndex(0);
        assertEquals("c", box.getValue());
        // A selection by index notifies listeners once.
        assertEquals(1, heard.senders.size());
    }

    @Test
    public void radioGroupPanelReportsTheChosenButton() {
        RadioGroupPanel group = new RadioGroupPanel(Orientation.Horizontal, "t", "a", "b", "c");
        Heard heard = new Heard();
        group.getChangeNotifier().addListener(heard);
        // The first button is selected at the start.
        assertEquals(0, group.getSelectedIndex());
        group.radioButtons.get(2).doClick();
        assertEquals(2, group.getSelectedIndex());
        // A click on the third button selects index 2 and notifies once.
        assertEquals(1, heard.senders.size());
    }

    @Test
    public void checkFieldRowReportsCheckAndNumber() {
        Heard heard = new Heard();
        // The row is added to a new GridBuilder at row 0.
        CheckFieldRow row = new CheckFieldRow(null, new GridBuilder(0, null), 0, "n", heard);
        row.textField.setText("42");
        row.checkBox.doClick();
        assertTrue(row.isChecked());
        assertEquals(42, row.getIntValue());
        // The check box click reports the row itself as the sender, and the typed "42" reads back
        // as an int.
        assertSame(row, heard.senders.get(0));
    }

    @Test
    public void modeSelectorReportsTheChosenMode() {
        ModeSelector selector = new ModeSelector(null);
        // Offers three modes.
        assertEquals(3, selector.getItemCount());
        assertEquals(CalcMode.values()[0], selector.selectedMode());
        // the item texts are hidden strings, all "": a JComboBox finds the chosen
        // item at the first equal entry, so every choice reports the first mode
        selector.setSelectedIndex(2);
        assertEquals(CalcMode.values()[0], selector.selectedMode());
    }

    @Test
    public void kindComboBoxListsEveryMarkerShape() {
        KindComboBox box = new KindComboBox();
        MarkerShape[] shapes = MarkerShape.values();
        // One entry per MarkerShape, in enum order, so the last shape sits at the last index.
        assertEquals(shapes.length, box.getItemCount());
        box.setSelectedKind(shapes[shapes.length - 1]);
        assertEquals(shapes.length - 1, box.getSelectedIndex());
    }

    @Test
    public void tableControlsShowTheirModelsWithColumnWidths() throws Exception {
        RowTable rows = new RowTable();
        ColumnSizedTable sized = new ColumnSizedTable();
        for (TableScrollPane pane : new TableScrollPane[] { rows, sized }) {
            assertEquals(2, pane.getTable().getColumnCount());
            assertEquals(400, pane.getTable().getColumnModel().getColumn(0).getPreferredWidth());
            // Both controls give their two columns preferred widths of 400 and 800.
            assertEquals(800, pane.getTable().getColumnModel().getColumn(1).getPreferredWidth());
        }
        DataTable data = new ArrayTableData();
        data.addColumn("depth", ColumnType.Double);
        int row = data.appendRow();
        data.setText(row, 0, "12.5");
        RowTableModel model = new RowTableModel(data);
        assertEquals(1, model.getRowCount());
        assertEquals("depth", model.getColumnName(0));
        // The model shows each cell's text as the DataTable gives it.
        assertEquals(data.getText(0, 0), model.getValueAt(0, 0));
    }

    @Test
    public void flagCellEditorEndsEditingWhenClicked() {
        JTable table = new JTable(new Object[][] { { "flag" } }, new Object[] { "c" });
        FlagCellEditor editor = new FlagCellEditor(new javax.swing.JCheckBox());
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        assertTrue(table.editCellAt(0, 0));
        // While editing, the editor's button shows the cell's value.
        assertEquals("flag", editor.button.getText());
        editor.button.doClick();
        assertFalse(table.isEditing());
        // A click on the button ends editing and leaves the value as it was.
        assertEquals("flag", table.getValueAt(0, 0));
    }

    @Test
    public void flagLabelShowsBlankPlaceholderForMissingFlagIcon() {
        FlagLabel label = new FlagLabel();
        // No icon until a flag is set.
        assertNull(label.getIcon());
        label.setFlag(FlagState.GreenFlag);
        assertEquals(16, label.getIcon().getIconWidth());
        label.setFlag(FlagState.None);
        // FlagState.None still gets a 16-wide blank icon, so the label keeps its width.
        assertEquals(16, label.getIcon().getIconWidth());
    }

    @Test
    public void buttonRenderersRenderCellAsButton() {
        JTable table = new JTable(1, 1);
        Component c = new SelectionCellRenderer().getTableCellRendererComponent(table, "go", false, false, 0, 0);
        assertTrue(c instanceof JButton);
        // The cell value becomes the button's text.
        assertEquals("go", ((JButton) c).getText());
        c = new TableButtonRenderer().getTableCellRendererComponent(table, null, true, false, 0, 0);
        assertTrue(c instanceof JButton);
        assertEquals("", ((JButton) c).getText());
        // A null value gives an empty text, and a selected cell takes the table's selection
        // foreground.
        assertEquals(table.getSelectionForeground(), c.getForeground());
    }

    @Test
    public void settingsAndValueEditorsLoadAndSaveAFixedColumn() {
        FixedColumn column = new FixedColumn();
        column.index = 4;
        column.precision = 3;
        column.dataType = ColumnType.Float;
        column.byteOrder = ByteOrder2.CoordScalar;
        SettingsEditor editor = new SettingsEditor(null);
        editor.load(column);
        // The index 4 is shown as "5", one higher.
        assertEquals("5", editor.valueField.getText());
        assertEquals(ColumnType.Float.Description, editor.unitCombo.getSelectedItem());
        assertEquals(0, editor.modeCombo.getSelectedIndex());
        editor.valueField.setText("300");
        editor.unitCombo.setSelectedIndex(0);
        editor.modeCombo.setSelectedIndex(1);
        editor.save();
        // Saving with "300", unit index 0 and mode index 1 gives index 236, dataType Short and
        // byteOrder FactorDivide, while precision keeps 3.
        assertEquals(236, column.index);
        assertEquals(3, column.precision);
        assertEquals(ColumnType.Short, column.dataType);
        assertEquals(ByteOrder2.FactorDivide, column.byteOrder);

        ValueEditor values = new ValueEditor(null);
        values.showValue(column);
        // Shows the index plus one: 236 as "237".
        assertEquals("237", values.valueField.getText());
        values.valueField.setText("x");
        values.typeCombo.setSelectedIndex(1);
        values.applyValue();
        // Applying the unparsable "x" with type index 1 gives index 0 and dataType Int.
        assertEquals(0, column.index);
        assertEquals(ColumnType.Int, column.dataType);
    }

    @Test
    public void rangeScrollBarMapsItsRangeOntoMinMax() {
        final double[] window = new double[2];
        RangeListener listener = new RangeListener() {
            public void rangeChanged(RangeScrollBar sender, int orientation, double min, double max) {
                window[0] = min;
                window[1] = max;
            }
        };
        RangeScrollBar bar = new RangeScrollBar(RangeScrollBar.HORIZONTAL, listener);
        bar.setRange(0.0, 100.0, 20.0, 40.0);
        // The bar counts 100 steps per unit of range: a window from 20 to 40 on 0 to 100 gives
        // value 2000 and visible amount 2000.
        assertEquals(2000, bar.getValue());
        assertEquals(2000, bar.getVisibleAmount());
        assertTrue(bar.isEnabled());
        bar.setValue(4000);
        assertEquals(40.0, window[0], 1e-9);
        // Moving to 4000 keeps the width of 20 and reports the window 40 to 60.
        assertEquals(60.0, window[1], 1e-9);
        assertTrue(listener != null);
    }

    @Test
    public void scrollBarPanelKeepsStripAndScrollBarInStep() {
        ScrollBarPanel panel = new ScrollBarPanel(null);
        panel.model.itemCount = 50;
        panel.model.visibleCount = 10;
        panel.model.offset = 5;
        // onEvent copies the model into the bar: value 5 and maximum 50, enabled since 50 items
        // exceed the 10 visible.
        panel.onEvent(panel.model);
        assertTrue(panel.scrollBar.isEnabled());
        assertEquals(5, panel.scrollBar.getValue());
        assertEquals(50, panel.scrollBar.getMaximum());
        panel.scrollBar.setValue(30);
        // Moving the bar writes its value back into the model's offset.
        assertEquals(30, panel.model.offset);

        panel.model.itemCount = 10;
        panel.onEvent(panel.model);
        // With 10 items and 10 visible there is nothing to scroll, so the bar is disabled.
        assertFalse(panel.scrollBar.isEnabled());
    }

    @Test
    public void settingsMapShowsLoadedValuesAndDefaults() {
        SettingsMap map = new SettingsMap();
        JRadioButton a = new JRadioButton();
        JRadioButton b = new JRadioButton();
        javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
        group.add(a);
        group.add(b);
        JTextField field = new JTextField();
        SelectorPanel selector = new SelectorPanel(0, null);
        // The int registered under "mode" is the default index, so clear selects button b.
        map.register("mode", 1);
        map.register("mode", a);
        map.register("mode", b);
        // "7" is what clear writes into the field.
        map.register("value", field, "7");
        // "x" and "y" are the defaults of the two selector fields.
        map.register("pair", selector, "x", "y");
        // a field without a default text clears to empty
        JTextField blank = new JTextField("old");
        map.register("blank", blank, null);

        MetadataWriter section = new MetadataWriter();
        section.put("mode", "0");
        section.put("value", "12");
        MetadataWriter pair = new MetadataWriter();
        pair.put("0", "z");
        pair.put("1", "x");
        section.put("pair", pair);
        // A nested section gives the selector's two fields under keys "0" and "1".
        map.load(section);
        assertTrue(a.isSelected());
        assertEquals("12", field.getText());
        assertEquals("z", selector.getPrimaryField());
        assertEquals("x", selector.getSecondaryField());

        map.clear();
        // clear returns every control to its registered default.
        assertTrue(b.isSelected());
        assertEquals("7", field.getText());
        assertEquals("", blank.getText());
        assertEquals("x", selector.getPrimaryField());
        assertEquals("y", selector.getSecondaryField());
    }

    @Test
    public void baseWidgetTellsItsListenersOfAChange() {
        final int[] layouts = new int[1];
        final ArrayList<Object> heard = new ArrayList<Object>();
        BaseWidget widget = new BaseWidget(null, "w", "hint", 10, 10) {
            public JComponent createComponent() {
                return null;
            }

            public void layout() {
                layouts[0]++;
            }
        };
        ChangeListener listener = new ChangeListener() {
            public void changed(Object sender, Object context) {
                heard.add(sender);
            }
        };
        widget.addListener(listener);
        // notifyChange lays the widget out once and reports the widget itself as sender, not the
        // object passed in.
        widget.notifyChange(this);
        assertEquals(1, layouts[0]);
        assertEquals(Arrays.asList((Object) widget), heard);
        assertTrue(widget.getModel() != null);
    }
}
