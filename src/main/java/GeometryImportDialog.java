/*
 * Builds a modal dialog that fills one numeric column of a target table with values taken from a
 * second, user-chosen source table, matched row by row through an integer key. The constructor
 * picks the target table by mode, fills the selectors and shows the dialog; because the dialog is
 * application modal, setVisible blocks until it is disposed. Changing the source selection reloads
 * the two source column lists through reloadColumnChoices. OK runs applyChanges and closes only
 * when it returns true. applyChanges indexes the target's keys, may preset the column to a typed
 * constant, copies matching source values and then writes the column back through the data source.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class GeometryImportDialog
   extends JDialog
   implements ChangeListener2, ActionListener
   {
   /**
    * Decides where the target table comes from in the constructor and which write-back branch runs
    * in applyChanges.
    */
   protected Mode mode;
   protected String name;
   protected AppContext4 app;
   /**
    * Target table whose chosen column is rewritten; stays null in Geometry mode when the name
    * matches neither test, so the later getColumnNames call throws and the catch reports it before
    * the dialog is shown.
    */
   protected DataTable table;
   /**
    * Instance initializers can read strings because the static block has already filled it when
    * the class loaded.
    */
   protected JButton cancelButton = new JButton(strings[20]);
   protected JButton okButton = new JButton(strings[17]);
   protected StringComboBox sourceSelector = new StringComboBox();
   protected StringComboBox yColumnSelector = new StringComboBox();
   protected StringComboBox xColumnSelector = new StringComboBox();
   protected StringComboBox targetColumnSelector = new StringComboBox();
   protected StringComboBox keyColumnSelector = new StringComboBox();
   protected JCheckBox applyValueCheckBox = new JCheckBox(strings[15]);
   protected JTextField valueField = new JTextField(strings[7]);
   private static final String[] strings;

   static
      {
      // Literals are decoded once at class load
      String[] encoded =
         {
         "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", ""
         };
      // Field initializers and the constructor refer to entries of this array by position, so its
      // order matters.
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; ++n)
         strings[n] = decode(encoded[n]);
      }

   /**
    * Each character is XORed with a mask chosen by its position modulo 5, and applying the same
    * masks twice restores the input.
    */
   private static String decode(String text)
      {
      char[] chars = text.toCharArray();
      int pos = 0;
      // The length check keeps the do-while from indexing into an empty array.
      if (chars.length > 0) do
         {
         int mask;
         switch (pos % 5)
            {
            case 0: mask = 54; break;
            case 1: mask = 27; break;
            case 2: mask = 119; break;
            case 3: mask = 47; break;
            default: mask = 47; break;
            }
         chars[pos] = (char) (chars[pos] ^ mask);
         pos++;
         }
      while (pos < chars.length);
      // Interning makes equal decoded texts share one String instance.
      return new String(chars).intern();
      }

   public GeometryImportDialog(
      Mode mode,
      String name)
      {
      try
         {
         this.mode = mode;
         this.name = name;
         app = AppContext4.getInstance();
         getContentPane().setLayout(new BorderLayout());

         FormPanel dlg = new FormPanel(Orientation.Vertical, 3, null);
         GridBuilder section = dlg.addGrid(3, strings[9], 0);
         int c = 0;

         section.addRow(c++, new JLabel(strings[13]), sourceSelector);
         section.addRow(c++, new JLabel(strings[12]), xColumnSelector);
         section.addRow(c++, new JLabel(strings[11]), yColumnSelector);
         // Registered before the selector is filled, so the setItems call further down can already
         // notify this dialog.
         sourceSelector.getChangeNotifier().addListener(this);
         if (mode == Mode.Geometry)
            {
            if (name.equalsIgnoreCase(strings[5]))
               table = app.getPrimaryTable();
            if (name.equalsIgnoreCase(strings[10]))
               { table = app.getSecondaryTable();
               }
            }
         if (mode == Mode.Import)
            {
            // Import mode loads the named table fresh instead of using a table the application
            // already holds.
            table = app.getDataSource().loadTable
               (name,
               strings[19] + name,
               Labels.DEFAULT);
            }
         c = 0;
         GridBuilder color = dlg.addGrid(3, strings[8], 0);
         color.addRow(c++, new JLabel(strings[12]), keyColumnSelector);
         color.addRow(c++, new JLabel(strings[11]), targetColumnSelector);
         color.addRow(c++, new JLabel(" "), applyValueCheckBox);
         color.addRow(c++, new JLabel(strings[6]), valueField);
         // Unchecked by default, so no constant is written unless the user asks for it.
         applyValueCheckBox.setSelected(false);
         applyValueCheckBox.addActionListener(this);

         // Key and target selectors both list the target table's columns; the x and y selectors
         // list the source table's columns.
         keyColumnSelector.setItems(table.getColumnNames());
         targetColumnSelector.setItems(table.getColumnNames());

         sourceSelector.setItems(app.getDataSource().getSourceNames());
         String tableName = sourceSelector.getValue();
         app.getDataSource().getColumnNames(tableName);

         FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
         buttons.addSpacing(10);
         buttons.addComponent(okButton, 0);
         buttons.addComponent(cancelButton, 0);
         buttons.addSpacing(10);

         okButton.addActionListener(this);
         cancelButton.addActionListener(this);

         getContentPane().add(dlg, strings[16]);
         getContentPane().add(buttons, strings[14]);
         // Set before setVisible, which therefore does not return until the dialog is disposed.
         setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         pack();
         // Fills the x and y lists for whichever source is selected initially.
         reloadColumnChoices();
         // Widens the packed size by 200 pixels while keeping its height.
         setSize(getSize().width + 200, getSize().height);
         setTitle(strings[18]);
         setLocationRelativeTo(null);
         setVisible(true);
         requestFocus();
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   protected void reloadColumnChoices()
      {
      try
         {
         String tableName = sourceSelector.getValue();
         ArrayList<String> names = app.getDataSource().getColumnNames(tableName);
         yColumnSelector.setItems(names);
         xColumnSelector.setItems(names);
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   /**
    * Returns the application's data source, or null after reporting when the lookup throws.
    */
   protected DataSource4 getEngine()
      {
      DataSource4 source = null;
      try
         {
         source = AppContext4.getInstance().getDataSource();
         }
      catch (Exception ex)
         {
         ErrorReporter.report(ex);
         }
      return source;
      }

   @Override
   public void handleValueChange(Object sender, Object args)
      {
      try
         {
         // Only source changes matter here, because the x and y lists depend on which source table
         // is selected.
         if (sender == sourceSelector)
            {
            reloadColumnChoices();
            return;
            }
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   /**
    * Returns true only when every step, including write-back, finishes; warnings and duplicate
    * keys return false after showing a message, and exceptions return false after reporting.
    */
   protected boolean applyChanges()
      {
      boolean ok = false;
      try
         {
         String field = targetColumnSelector.getValue();

         String keyName = keyColumnSelector.getValue();
         // A target column whose name matches either of these two entries is refused before
         // anything is changed.
         boolean warn = field.equalsIgnoreCase(strings[3])
               || field.equalsIgnoreCase(strings[4]);
         if (warn)
            {
            JOptionPane.showMessageDialog(null,
               strings[2], " ",
               JOptionPane.ERROR_MESSAGE);
            return ok;
            } // end if warning

         int keyColumn = table.getColumnIndex(keyName);
         int fieldColumn = table.getColumnIndex(field);

         // Maps each key value to its target row; a repeated key aborts before any cell is
         // written, e.g. keys 5, 7, 5 fail on the third row and leave the table as it was.
         ColumnIndex keyMap = new ColumnIndex();
         for (int r = 0; r < table.getRowCount(); ++r)
            {
            int key = table.getInt(r, keyColumn);
            if (keyMap.contains(key))
               {
               JOptionPane.showMessageDialog(null,
                  strings[1], " ",
                  JOptionPane.ERROR_MESSAGE);
               return ok;
               }
            keyMap.put(key, r);
            if (DebugFlags.enabled)
               break;
            }

         // The constant goes into every row before the copy, so rows with no matching source key
         // keep it, while matched rows are overwritten by the copy below.
         if (applyValueCheckBox.isSelected())
            {
            double value = FieldParser.parseDouble(valueField, -9999.0, -1e20, 1e20);
            for (int r = 0; r < table.getRowCount(); ++r)
               {
               table.setDouble(r, fieldColumn, value);
               if (DebugFlags.enabled)
                  break;
               }
            } // end if supply value from user

         String sourceName = sourceSelector.getValue();
         String xName = xColumnSelector.getValue();
         String yName = yColumnSelector.getValue();
         // The formatted label names the x column, the y column and the source and is passed to
         // loadTable.
         String label = String.format(
            strings[0],
            xName, yName,
            sourceName);

         DataTable sourceTable = app.getDataSource().loadTable(
            sourceName,
            label,
            Labels.DEFAULT);

         int sx = sourceTable.getColumnIndex(xName);
         int sy = sourceTable.getColumnIndex(yName);

         // Copy values from the source table into rows with a matching key
         for (int r = 0; r < sourceTable.getRowCount(); ++r)
            {
            // Source rows whose key has no target row are skipped; when several source rows share
            // a key, the last one read wins.
            int key = sourceTable.getInt(r, sx);
            double value = sourceTable.getDouble(r, sy);

            if (keyMap.contains(key))
               {
               int sr = keyMap.get(key);
               table.setDouble(sr, fieldColumn, value);
               }

            if (DebugFlags.enabled)
               break;
            } // end for source data rows

         // Sync back
         try
            {
            // Each write-back runs only for its own mode; a rethrown failure reaches the outer
            // catch, so ok stays false.
            if (mode == Mode.Geometry)
               app.getDataSource().writeColumn(table, field);
            }
         catch (Exception ex)
            { throw ex; }
         try
            {
            // Sync back
            if (mode == Mode.Import)
               app.getDataSource().writeColumn(table, field);
            }
         catch (Exception ex)
            { throw ex; }
         ok = true;
         }
      catch (Exception ex)
         {
         ErrorReporter.report(ex);
         }
      return ok;
      }

   @Override
   public void actionPerformed(ActionEvent args)
      {
      try
         {
         if (args.getSource() == okButton)
            { // Apply
            // A failed apply keeps the dialog open so the user can change the choices and try
            // again.
            boolean valid = applyChanges();
            if (!valid)
               return;
            dispose();
            return;
            }
         if (args.getSource() == cancelButton)
            { // Cancel
            // Cancel closes without touching the table.
            dispose();
            return;
            }
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }
   } // end GeometryImportDialog
