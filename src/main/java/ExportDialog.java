/*
 * Lets the user pick columns from three tables and an output file, then writes them as delimited
 * text: one header line, then one line per row of the application's main table. loadLists fills
 * the left and middle lists from two value sets of the current data source, and the right list
 * from the main table's column names. It keeps those names in namesOne, namesTwo and namesThree,
 * so selected list positions map back to names. On Generate, writeExport resolves each selection
 * to a column, joins every main-table row to the primary and secondary tables through the two
 * ColumnIndex lookups, and writes the fields while advancing the progress bar. A completed export
 * sets finished and disposes the dialog; failures are logged and leave finished false.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * dialog to contain controls related to exporting, i.e. writing selected columns of three tables to a file
 */

public class ExportDialog
    extends JDialog
  implements ActionListener, ItemListener, Host, ChangeListener2
{
    /**
     * Both buttons report to actionPerformed, which tells them apart by source.
     */
    protected JButton generateButton = new JButton(strings[8]);
    protected JButton cancelButton = new JButton(strings[3]);

    /**
     * Supplies the output path read by writeExport, where FileWriter creates the file or truncates
     * an existing one.
     */
    protected LabeledField filePicker;

    /**
     * The left, middle and right lists show namesOne, namesTwo and namesThree; their selected
     * indices are positions in those name lists.
     */
    protected JList leftList= new JList();
    protected JList middleList= new JList();
    protected JList rightList= new JList();

    /**
     * The constructor sets the range to 0 to 1000, so setProgress can show tenths of a percent.
     */
    protected JProgressBar progressBar= new JProgressBar();

    /**
     * Reset to false by showDialog and set true only after writeExport has closed the file, so a
     * caller can check it once the modal dialog returns.
     */
    public boolean finished = false;

    /**
     * Snapshots of the names shown in the three lists, set by loadLists; the collect methods index
     * them by selected list position, so each must match its list's content.
     */
    protected ArrayList<String> namesOne;
    protected ArrayList<String> namesTwo;
    protected ArrayList<String> namesThree;

    /**
     * constructor
     */
    public ExportDialog()
    {
        // Layout failures are logged, not thrown.
        try
        {
            getContentPane().setLayout(new BorderLayout());

            FormPanel appPanel = new FormPanel(Orientation.Vertical, 3, null);

            filePicker = new LabeledField(false, false, 0, strings[4], null);
            filePicker.limitWidth= false;
            appPanel.addComponent(filePicker, 0);

            // grid with lists
            GridBuilder reqGrid = appPanel.addGrid(3, null, 10);

            // Each caption is placed beside its scrollable list, in the order left, middle, right.
            reqGrid.addCell(new JLabel(strings[7]), 0, 0, 0.0D, 5D);
            reqGrid.addCell(new JScrollPane(leftList), 1, 0, 10D, 5D);

            reqGrid.addCell(new JLabel(strings[10]), 0, 1, 0.0D, 5D);
            reqGrid.addCell(new JScrollPane(middleList), 1, 1, 10D, 5D);

            reqGrid.addCell(new JLabel(strings[2]), 0, 2, 0.0D, 5D);
            reqGrid.addCell(new JScrollPane(rightList), 1, 2, 10D, 5D);

            // With a maximum of 1000, a percentage times 10 maps onto the bar with one decimal of
            // precision.
            progressBar.setMaximum(1000);
            appPanel.addComponent(progressBar, 0);

            FormPanel commandPanel = new FormPanel(Orientation.Horizontal, 3, null);
            commandPanel.addComponent(generateButton, 0);
            commandPanel.addComponent(cancelButton, 0);
            generateButton.addActionListener(this);
            cancelButton.addActionListener(this);
            commandPanel.addSpacing(10);

            getContentPane().add(appPanel, strings[6]);
            getContentPane().add(commandPanel, strings[5]);

            // Application-modal: showDialog's setVisible(true) blocks until the dialog is hidden
            // or disposed.
            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            // pack sizes the dialog to its preferred layout, then it is grown by 50 in width and
            // 400 in height.
            pack();
            setSize(getSize().width + 50, getSize().height + 400);
            setTitle(strings[9]);

            setLocationRelativeTo(null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Clamps the percentage to 0 through 99.99 and scales it by 10 onto the 0 to 1000 bar. For
     * example, 45.5 becomes 455, while 150 is cut to 99.99 and truncates to 999, so the bar never
     * reaches full. paintImmediately repaints a fixed 500 by 30 area at once. Without it the bar
     * would not update during the export, which runs on the event thread from actionPerformed and
     * would hold back queued repaints until it ends.
     */
    @Override
    public void setProgress(double progress)
    {
        try
        {
            double effectiveProgress = Math.min(Math.max(progress, 0D), 99.99D);
            progressBar.setValue((int) (10D * effectiveProgress));
            progressBar.paintImmediately(0, 0, 500, 30);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Empty, so messages passed here are not shown.
     */
    public void showMessage(String message)
    {
    }

    /**
     * Returns the current data source, or logs and returns null; loadLists then fails on the null
     * and logs through its own catch.
     */
    protected DataSource4 currentSelection()
    {
        try
        {
            return AppContext4.getInstance().getDataSource();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * Item events are ignored.
     */
    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
    }

    /**
     * initialize presentation of lists
     */

    protected void loadLists()
    {
        // Each list is given the contents of the same ArrayList kept in the matching field, so
        // list positions and name positions stay identical for the collect methods. If a step
        // throws, the lists after it keep their previous contents.
        try
        {
            DataTable pivotTable1 = AppContext4.getInstance().getTable();
            namesThree =pivotTable1.getColumnNames();
            rightList.setListData(namesThree.toArray());

            // strings[0] and strings[1] select which value sets of the data source feed the left
            // and middle lists.
            namesOne =currentSelection().getValues(strings[0]);
            leftList.setListData(namesOne.toArray());

            namesTwo=currentSelection().getValues(strings[1]);
            middleList.setListData(namesTwo.toArray());
          }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
      }

    /**
     * show the dialog
     */
    public void showDialog()
    {
        try
        {
            // Cleared first so the flag from an earlier successful export does not carry into this
            // session.
            finished = false;

	//load all lists
            loadLists();

            // Reset after loading so each session starts with an empty bar.
            progressBar.setValue(0);

            // Blocks here, the dialog being modal, until a finished export or Cancel disposes it.
            setVisible(true);
            requestFocus();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Change notifications are ignored.
     */
    public void handleValueChange(Object source, Object data)
    {
    }

    /**
     * add data from the list
     * @param names - all names from this table domain
     * @param list - the specific list with names to chip off
     * @param table - the data set to chip off from
     * @return the list of selected values
     */
    public ArrayList<SelectedRow> collectSelected(ArrayList<String> names, JList<String> list, DataTable table)
    {
      
      // ValidatedField.skipChecks is read once; while it is set, the loop stops after the first
      // selected item, so at most one entry is returned.
      boolean temp_start;
      temp_start = ValidatedField.skipChecks;
        try
        {
        ArrayList<SelectedRow> result= new ArrayList<SelectedRow>();

        // JList returns selected positions in ascending order, so the result follows list order
        // rather than click order.
        int[] indices= list.getSelectedIndices();
        if (indices==null)  return result;

        for (int i=0; i< indices.length;  i++)
        {
            SelectedRow pair= new SelectedRow(this);
            int sel= indices[i];
            
            // Maps a list position to a name through names, then to a column index and type in
            // table. For example, selecting position 2 of names id, name, size gives size, with
            // whatever column index table reports for it.
            pair.name=names.get(sel);
            pair.column= table.getColumnIndex(pair.name);
            pair.type=table.getColumnType(pair.column);
            result.add(pair);
                        if (temp_start)
                              break;

           }
          return result;
        }
        catch (Exception ee)
    {
          ErrorLogger.log(ee);
          // Any failure is logged and null is returned instead of a list.
          return null;
    }
          
       
    }
    
    /**
     * add data from the list
     * @param names - all names from this table domain
     * @param list - the specific list with names to chip off
     * @param mapTable - the data map to chip off from
     * @return the list of selected values
     */
    public ArrayList<SelectedRow> collectSelectedMapped(ArrayList<String> names, JList<String> list, DataTable mapTable)
    {
       // Same procedure as collectSelected, used for the primary and secondary tables. The column
       // indexes it records are read later with the joined row numbers, not with the main-table
       // row.
       boolean temp_start;
       temp_start = ValidatedField.skipChecks;
        try
        {
        ArrayList<SelectedRow> result= new ArrayList<SelectedRow>();

        int[] indices= list.getSelectedIndices();
        if (indices==null)  return result;

        for (int i=0; i< indices.length;  i++)
        {
            SelectedRow pair= new SelectedRow(this);
            int sel= indices[i];

            pair.name=names.get(sel);
            pair.column= mapTable.getColumnIndex(pair.name);
            pair.type=mapTable.getColumnType(pair.column);
            result.add(pair);
            
                  if (temp_start)
                        break;
        }
        return result;
        }
        catch (Exception ee)
    {
          ErrorLogger.log(ee);
          return null;
    }
    }

    /**
     * parse the real/pivot table and write its value in selected representation
     */
    protected void writeExport()
    {
        
        // Read once; while set, each field loop below stops after its first item and the body loop
        // after its first row, so the file holds at most one field per group and one data line.
        boolean skippingEnabled = ValidatedField.skipChecks;
        
        try
        {
            AppContext4 app = AppContext4.getInstance();
            DataTable pivotTable1= app.getTable();

            // The columns named by strings[12] and strings[15] hold the keys that link each
            // main-table row to the primary and secondary tables.
            int firstID= pivotTable1.getColumnIndex(strings[12]);
            int secondID=pivotTable1.getColumnIndex(strings[15]);
            
            DataTable mapOne= app.getPrimaryTable();
            DataTable mapTwo= app.getSecondaryTable();

            // These indexes turn a key value into a row number of the matching mapped table.
            ColumnIndex indexOne= app.firstIndex();
            ColumnIndex indexTwo= app.secondIndex();

            // Left and middle selections resolve against the primary and secondary tables, and the
            // right selection against the main table.
            ArrayList<SelectedRow> chosenRows= collectSelectedMapped(namesOne, leftList, mapOne);
            ArrayList<SelectedRow> chosenCols= collectSelectedMapped(namesTwo, middleList, mapTwo);
            ArrayList<SelectedRow> chosenReal= collectSelected(namesThree, rightList, pivotTable1);

            String filename = filePicker.getValue();

            BufferedWriter wOut= new BufferedWriter(new FileWriter(filename));
            // Tracks whether the current line already holds a field, so the separator strings[13]
            // goes between fields but never before the first. For example, one left and two middle
            // selections write field, separator, field, separator, field.
            boolean wTabbed= false;

        //write header
        
        for (SelectedRow pr : chosenRows)
        {
            try
            {
                if (wTabbed) wOut.write(strings[13]);
            }
            catch (Exception ex)
            {
                // The error passes unchanged to the outer catch, which logs it; finished then
                // stays false.
                throw ex;
            }
            
            // Header cells are column names prefixed by strings[16], strings[14] or strings[11],
            // according to the list they came from, so same-named columns from different tables
            // can be told apart.
            wOut.write(strings[16]+ pr.name);
            wTabbed= true;
            
                      if (skippingEnabled) 
                          break;
          }

            for (SelectedRow pr : chosenCols)
            {
                try
                {
                if (wTabbed) wOut.write(strings[13]);
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                     
                wOut.write(strings[14]+ pr.name);
                wTabbed= true;
                
                              if (skippingEnabled) 
                                  break;
                }

                for (SelectedRow pr : chosenReal)
                {
                    try
                    {
                    if (wTabbed) wOut.write(strings[13]);
                    }
                    catch (Exception ex)
                    {
                        throw ex;
                    }
                         
                    wOut.write(strings[11]+ pr.name);
                    wTabbed= true;
                 
                      if (skippingEnabled) 
                          break;
                }
                
            // Ends the header line; data lines follow in main-table row order.
            wOut.newLine();

            //write body, one line per row of the pivot table
	  for (int i=0; i< pivotTable1.getRowCount(); i++) 
	    {
              // Joins row i to the other tables: the key in column firstID is looked up in
              // indexOne to get a primary-table row, and likewise secondID in indexTwo. For
              // example, a key that indexOne maps to row 3 makes the left fields of this line come
              // from row 3 of mapOne.
              int Xcode= indexOne.get(pivotTable1.getInt(i, firstID));
              int Ycode= indexTwo.get(pivotTable1.getInt(i, secondID));

            // Reset for each line so a data line starts without a separator.
            wTabbed= false;

            for (SelectedRow pr : chosenRows)
            {
                try
                {
                    if (wTabbed) wOut.write(strings[13]);
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                     
                // Primary-table fields read the joined row Xcode, not i.
                wOut.write(mapOne.getText(Xcode, pr.column));
                wTabbed= true;
                
                                      if (skippingEnabled) 
                                          break;
            }
        
            for (SelectedRow pc : chosenCols)
            {
                try
                {
                    if (wTabbed) wOut.write(strings[13]);
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                     
                // Secondary-table fields read the joined row Ycode.
                wOut.write(mapTwo.getText(Ycode, pc.column));
                wTabbed= true;
                
                          if (skippingEnabled) 
                              break;
            }
              
            for (SelectedRow ph : chosenReal)
            {
                try
                {
                    if (wTabbed) wOut.write(strings[13]);
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                     
                // Main-table fields read row i directly.
                wOut.write(pivotTable1.getText(i, ph.column));
                wTabbed=true;
                
                if (skippingEnabled) 
                    break;
             }

            try
            {
                // Updates the bar every 10000 rows; with 25000 rows it fires at i = 0, 10000 and
                // 20000, showing 0, 40 and 80 percent.
                if (i%10000==0)
                setProgress(100D * (double) i/ (double) pivotTable1.getRowCount());
            }
            catch (Exception ex)
            {
                throw ex;
            }
            
            wOut.newLine();
            
          
            if (skippingEnabled) 
                break;
          }

	// Closing flushes the buffered output. Only after that are finished set and the dialog
	// disposed, which also lets the blocked showDialog call return.
	wOut.close();
	finished = true;
	this.dispose();
      }    

     catch (Exception e)
        {
            ErrorLogger.log(e);
          }
      }

    /**
     * respond to user action
     * @param e - the user's action event
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Generate runs the whole export synchronously on the event thread; the dialog
            // disposes itself only if writeExport completes.
            if (e.getSource() == generateButton)
            {
                writeExport();
                return;
            }

            // Events from other sources are ignored.
            if (e.getSource() != cancelButton) return;            

            this.dispose();
            return;
        }
        catch (Exception ee)
        {
            // Resets the cursor to the default before logging the error.
            setCursor(Cursor.getDefaultCursor());
            ErrorLogger.log(ee);
        }
    }
    

    /**
     * Seventeen captions and keys read at fixed indices 0 to 16; filled during class
     * initialization so field initializers such as generateButton can read them.
     */
    private static final String[] strings;
    static
    {
        // Same slot-by-slot fill as in the other dialog: the default branch fills slot 0 from step
        // -1, each case k fills slot k+1, and case 15 fills slot 16 and publishes the array to
        // strings.
        String[] decoded = new String[17];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1)
            {
                state = 0;
            }
            else
            {
                state = 1;
            }
            while (true)
            {
                if (state == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int key;
                        // The keys repeat with period 5, so for example pos 7 takes the case-2
                        // key.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 97;
                                break;
                            case 1:
                                key = 124;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 61;
                                break;
                            default:
                                key = 77;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos)
                {
                    String value = new String(buffer).intern();
                    switch (current)
                    {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            target[index] = value;
                            target = decoded;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            target[index] = value;
                            target = decoded;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue outer;
                        case 13:
                            target[index] = value;
                            target = decoded;
                            index = 15;
                            encoded = "";
                            step = 14;
                            continue outer;
                        case 14:
                            target[index] = value;
                            target = decoded;
                            index = 16;
                            encoded = "";
                            step = 15;
                            continue outer;
                        case 15:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
