/*
 * Modal dialog that writes one user-entered value into every row of a chosen column of the
 * DataTable held by AppContext4. showDialog refills the column picker with the table's column
 * names, resets the progress bar and runs validateInput, which disables applying for a fixed set
 * of protected column names; each later picker change repeats that check through
 * handleValueChange. The apply button leads to applyValue, which asks for confirmation, fills the
 * column with an int or a float depending on its type, reports progress through setProgress, marks
 * the table modified, sets confirmed and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ApplyValueDialog
  extends JDialog
  implements ActionListener, ItemListener, Host, ChangeListener2
{
  protected JButton applyButton = new JButton(strings[10]);
  protected JButton cancelButton = new JButton(strings[12]);
  protected StringComboBox layerPicker = new StringComboBox();
  protected JTextField valueField = new JTextField("");
  protected JLabel statusLabel = new JLabel(" ");
  protected JProgressBar progressBar = new JProgressBar();
  
  /**
   * Set to true only at the end of a completed applyValue; showDialog clears it, so a caller can
   * read it after showDialog returns to learn whether the column was written.
   */
  public boolean confirmed = false;
  
  public ApplyValueDialog()
  {
    try
    {
      getContentPane().setLayout(new BorderLayout());
      
      FormPanel mainPanel = new FormPanel(Orientation.Vertical, 3, null);
      GridBuilder g = mainPanel.addGrid(3, null, 0);
      
      g.addRow(0, new JLabel(strings[17]), this.layerPicker);
      g.addRow(1, new JLabel(strings[13]), this.valueField);
      
      this.layerPicker.setValue(strings[11]);
      // Registers handleValueChange, so each picker change reruns validateInput and enables or
      // disables the apply button.
      this.layerPicker.getChangeNotifier().addListener(this);
      
      mainPanel.addComponent(this.statusLabel, 0);
      
      // setProgress maps a 0 to 99.99 percentage onto this 0 to 1000 range, giving one decimal of
      // resolution.
      this.progressBar.setMaximum(1000);
      mainPanel.addComponent(this.progressBar, 0);
      
      mainPanel.setSpacing(10);
      
      FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
      buttonPanel.addComponent(this.applyButton, 0);
      buttonPanel.addComponent(this.cancelButton, 0);
      this.applyButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      buttonPanel.setSpacing(10);
      
      getContentPane().add(mainPanel, strings[16]);
      getContentPane().add(buttonPanel, strings[14]);
      
      // Application-modal, so setVisible(true) in showDialog blocks until the dialog is hidden or
      // disposed.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      
      // 1 is HIDE_ON_CLOSE: the window's close button hides the dialog without disposing it, and
      // confirmed stays false.
      setDefaultCloseOperation(1);
      
      pack();
      
      // Keeps the packed height and widens the packed width by 50 pixels.
      setSize(getSize().width + 50, getSize().height);
      
      setTitle(strings[15]);
      
      setLocationRelativeTo(null);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  
  @Override
  public void setProgress(double p)
  {
    try
    {
      // Clamped to 0 to 99.99 and scaled by 10 for the 1000-step bar, e.g. 45.57 gives 455 and 150
      // gives 999, so the bar stops one step short of full.
      p = Math.min(Math.max(p, 0.0D), 99.99D);
      
      this.progressBar.setValue((int)(p * 10.0D));
      // Paints the bar at once because applyValue runs its row loop on the Swing event thread,
      // where an ordinary repaint request would wait until the loop finished.
      this.progressBar.paintImmediately(0, 0, 500, 30);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  
  public void showMessage(String xMsg) {}
  
  protected DataSource4 getSession()
  {
    try
    {
      // Returns the application context's data source; on an exception it logs it and returns
      // null.
      return AppContext4.getInstance().getDataSource();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }  return null;
  }



  
  @Override
  public void itemStateChanged(ItemEvent e) {}


  
  protected void loadLayers()
  {
    try
    {
      DataTable table = AppContext4.getInstance().getTable();
      
      // Reloaded on every showDialog, so the picker lists the table's current columns.
      ArrayList<String> items = table.getColumnNames();
      
      this.layerPicker.setItems(items);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    } 
  }

  
  public void showDialog()
  {
    try
    {
      // Cleared first so a value from an earlier showing cannot report a write that did not happen
      // this time.
      this.confirmed = false;
      
      loadLayers();
      
      this.progressBar.setValue(0);

      
      // Sets the apply button and status text for the column already in the picker before the
      // dialog appears.
      validateInput();
      
      setVisible(true);
      
      requestFocus();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  
  }

  
  protected boolean validateInput()
  {
    try
    {
      // Matched case-insensitively, so a name that differs only in letter case is blocked as well.
      String answer = this.layerPicker.getValue();
      
      // Some columns may not be overwritten; the apply button stays disabled for them.
      if (answer.equalsIgnoreCase(strings[9]) || answer
        .equalsIgnoreCase(strings[4]) || answer
        .equalsIgnoreCase(strings[5]) || answer
        .equalsIgnoreCase(strings[3]) || answer
        .equalsIgnoreCase(strings[8]) || answer
        .equalsIgnoreCase(strings[2])) {
        
        this.applyButton.setEnabled(false);
        this.statusLabel.setText(strings[7]);
        this.statusLabel.setForeground(Color.red);
        return false;
      } 
      
      // An allowed column gets the normal status text and an enabled apply button; returning true
      // lets applyValue go on.
      this.statusLabel.setText(strings[6]);
      
      this.applyButton.setEnabled(true);
      
      return true;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      
      return false;
    } 
  }


  /**
   * Reached through the picker's change notifier registered in the constructor; rechecks the newly
   * chosen column.
   */
  public void handleValueChange(Object sender, Object notification) {
    try {
      validateInput();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    } 
  }

  
  protected void applyValue() {
    // When set, each loop stops after its first row.
    boolean runOnce = RuntimeFlags.singlePass;
    try {
      // Checked again here, so a protected column is refused even when this method is reached
      // directly.
      if (!validateInput()) {
        return;
      }
      String colName = this.layerPicker.getValue();
      // Option type 2 is OK_CANCEL_OPTION and message type 2 is WARNING_MESSAGE; any result other
      // than 0 (OK_OPTION), including closing the prompt, leaves the table untouched.
      if (JOptionPane.showConfirmDialog(this, 
          strings[0] + colName + "", 
          strings[1], 
          2, 
          2, null) != 0)
      {
        return;
      }

      
      // 3 is WAIT_CURSOR, shown while the rows are written; the default cursor is restored once
      // the loops finish.
      setCursor(Cursor.getPredefinedCursor(3));

      
      DataTable table = AppContext4.getInstance().getTable();
      
      int col = table.getColumnIndex(colName);
      ColumnType colType = table.getColumnType(col);
      
      // Int and Short columns are written with setInt; every other column type is written as a
      // float with setFloat.
      boolean intColumn = colType == ColumnType.Int || colType == ColumnType.Short;
      
      if (intColumn) {
        
        // Parsed once before the loop, so every row receives the same value.
        int intVal = FieldParser.parseInt(this.valueField, 0, -100000000, 100000000);
        
        for (long row = 0L; row < table.getRowCount(); row++) {

          
          table.setInt((int) row, col, intVal);
          
          // Progress is updated every 10000 rows: with 25000 rows it is set at rows 0, 10000 and
          // 20000, giving 0, 40 and 80 percent.
          if (row % 10000L == 0L) {
            setProgress(100.0D * row / table.getRowCount());
          }
          
          if (runOnce) {
            break;
          }
        } 
      }
      
      if (!intColumn || runOnce) {

        
        // Read as a double and narrowed to float for setFloat.
        float floatVal = (float)FieldParser.parseDouble(this.valueField, 0.0D, -1.0E8D, 1.0E8D);
        
        for (long row = 0L; row < table.getRowCount(); row++) {

          
          table.setFloat((int) row, col, floatVal);
          
          if (row % 10000L == 0L) {
            setProgress(100.0D * row / table.getRowCount());
          }
          
          if (runOnce) {
            break;
          }
        } 
      } 

      
      // Reached only after the loops complete; if a write throws, control jumps to the catch and
      // the table is not flagged.
      table.setModified(true);

      
      setCursor(Cursor.getDefaultCursor());
      
      this.progressBar.setValue(0);
      
      this.confirmed = true;
      
      // Closing the dialog ends the modal wait in showDialog, returning control to its caller.
      dispose();
    }
    
    catch (Exception e) {
      
      ErrorLogger.log(e);
    } 
  }

  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Apply goes through applyValue; cancel disposes without touching confirmed, which therefore
      // stays false.
      if (e.getSource() == this.applyButton) {
        
        applyValue();
      }
      else if (e.getSource() == this.cancelButton) {
        
        dispose();
      }
    
    } catch (Exception ex) {
      
      setCursor(Cursor.getDefaultCursor());
      
      ErrorLogger.log(ex);
    } 
  }
  
  // Encoded texts, decoded once when the class is loaded.
  private static final String[] strings = decode(new String[] {
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", ""
  });
  
  /**
   * XORs each character with one of five keys picked by its position modulo 5, so positions 0, 5
   * and 10 share the first key; since XOR undoes itself, the same routine also turns plain text
   * into its encoded form. Each result is interned.
   */
  private static String[] decode(String[] encoded)
  {
    String[] result = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5) {
          
          case 0:
            key = 96;
            break;
          case 1:
            key = 15;
            break;
          case 2:
            key = 65;
            break;
          case 3:
            key = 34;
            break;
          default:
            key = 61;
            break;
        } 
        
        chars[i] = (char)(chars[i] ^ key);
      } 
      result[n] = new String(chars).intern();
    }
    return result;
  }
}
