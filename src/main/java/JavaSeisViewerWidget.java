/*
 * Shows the header of a JavaSeis dataset in a tabbed Swing panel: grid totals, a per-axis table,
 * the trace-property list, and a result table for one selected cube. When the file-name field
 * changes, it calls back into handleValueChange, which runs loadFileInfo to fill the info tables
 * and rebuild the axis combo boxes, then updateResultTable to ask the CubeAnalyzer for a table.
 * Combo selections reach updateResultTable through itemStateChanged, but only while the updating
 * flag is false. Fixed labels and headings come from the strings table, which the static
 * initializer builds once.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

public class  JavaSeisViewerWidget extends JTabbedPane
  implements ItemListener,ChangeListener2,LabeledItem {
  /**
   * Built in buildMainPanel; its value is the dataset path that both loadFileInfo and
   * updateResultTable read, and handleValueChange compares event sources against it.
   */
  protected LabeledField fileChooser;

  /**
   * These three tables are filled only by loadFileInfo, each with a fresh RowTableModel per load.
   */
  protected JTable tracePropertiesTable = new JTable();
  protected JTable gridInfoTable = new JTable();
  protected JTable axisTable = new JTable();

  /**
   * Filled only by updateResultTable, and only for five-dimensional datasets.
   */
  protected JTable resultTable = new JTable();

  /**
   * All three start with the same placeholder; loadFileInfo replaces each with the dataset's axis
   * label, or with another fixed string when the grid has too few dimensions for that axis.
   */
  protected JLabel axis5Label = new JLabel(strings[1],JLabel.RIGHT);
  protected JLabel axis4Label = new JLabel(strings[1],JLabel.RIGHT);
  protected JLabel axis3Label = new JLabel(strings[1],JLabel.RIGHT);

  /**
   * Each holds one entry per sample of grid axis index 4, 3 or 2; their selected indices are what
   * updateResultTable passes to the analyzer.
   */
  protected JComboBox<String> axis5Combo = new JComboBox<String>();
  protected JComboBox<String> axis4Combo = new JComboBox<String>();
  protected JComboBox<String> axis3Combo = new JComboBox<String>();

  /**
   * Reloaded from the current path on every call to updateResultTable.
   */
  protected CubeAnalyzer cubeAnalyzer = new CubeAnalyzer();

  /**
   * Starts true, so combo events fired before any file loads are ignored; loadFileInfo sets it
   * while rebuilding the combos and clears it only after all three are done, so if loading throws
   * first it stays true.
   */
  protected boolean updating = true;

  /**
   * The LabeledItem accessors return fixed table entries; the description and the unit share the
   * same entry.
   */
  @Override
  public String getLabel2() { return strings[8]; }

  @Override
  public String getDescription2() { return strings[9]; }
  @Override
  public String getUnit() { return strings[9]; }

  @Override
  public boolean isEnabled() { return true; }
  /**
   * Static, so shared by every instance; when set, each loop in loadFileInfo stops after its
   * current pass, leaving later columns, rows or combo entries unfilled.
   */
  public static boolean abortLoops = false;
  /**
   * Errors while building the single main tab are logged, not thrown.
   */
  public JavaSeisViewerWidget() {
    try {
      addTab(strings[0],buildMainPanel());
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Left side stacks the file field over a tabbed pane with the grid tables and the trace
   * properties; the right side is the axis panel. Returns null after logging on failure.
   */
  protected JComponent buildMainPanel() {
    try {
      JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      FormPanel left = new FormPanel(Orientation.Vertical, 0,null);
      
      jSplitPane.setLeftComponent(left);
      // The widget itself is handed to the field, which is how handleValueChange gets its calls.
      fileChooser = new LabeledField(true,false,0,strings[5],this);
      left.addComponent(fileChooser,0); // add filename field
      JTabbedPane tabPanel = new JTabbedPane();
      left.addComponent(tabPanel,10); // add the table panel

      tabPanel.addTab(strings[6],buildTablePanel());
      tabPanel.addTab(strings[7],new JScrollPane(tracePropertiesTable));
      jSplitPane.setRightComponent(buildAxisPanel());

      return jSplitPane;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }
  
  

  /**
   * Three vertical label-and-combo columns for axes 5, 4 and 3 sit side by side above a scrolling
   * result table.
   */
  protected JComponent buildAxisPanel() {
    try {
    
      FormPanel allaxis = new FormPanel(Orientation.Vertical, 5,null); // panel w/ the results grid
      FormPanel axis = allaxis.addPanel(Orientation.Horizontal, 3,null,0); // panel of 3 axes
      
      FormPanel axis5 = axis.addPanel(Orientation.Vertical, 3,strings[2],10);// axis-5
      axis5.addComponent(axis5Label,0);
      axis5.addComponent(axis5Combo,4);
      
      FormPanel axis4 = axis.addPanel(Orientation.Vertical, 3,strings[3],10);
      axis4.addComponent(axis4Label,0);
      axis4.addComponent(axis4Combo,4);
      
      FormPanel axis3 = axis.addPanel(Orientation.Vertical, 3,strings[4],10);
      axis3.addComponent(axis3Label,0);
      axis3.addComponent(axis3Combo,4);
      
      // Listeners go on only after the combos are built; events still pass through the updating
      // check in itemStateChanged.
      axis5Combo.addItemListener(this);
      axis4Combo.addItemListener(this);
      axis3Combo.addItemListener(this);

      allaxis.addComponent(new JScrollPane(resultTable),10);
      return allaxis;
    
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }

  /**
   * Stacks the grid summary table above the per-axis table, each in its own scroll pane.
   */
  protected JComponent buildTablePanel() {
    try {
      FormPanel allTable = new FormPanel(Orientation.Vertical, 5,null);
      allTable.addComponent(new JScrollPane(gridInfoTable),10);
      allTable.addComponent(new JScrollPane(axisTable),10);
      return allTable;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }

  /**
   * Opens the dataset at the field's path, fills the grid summary, per-axis and trace-property
   * tables, and repopulates the three axis combos. Any failure is logged.
   */
  protected void loadFileInfo() {
    try {
      // Only the grid summary is cleared, so for a path that is not a JavaSeis dataset the axis
      // and trace tables keep their previous content.
      clearGridInfo();
      if (!Seisio.isJavaSeis(fileChooser.getValue())) {
        return;
      }
      Seisio javaSeisFile = new Seisio(fileChooser.getValue());
      javaSeisFile.open("");

      GridDefinition gridDef = javaSeisFile.getGridDefinition();
      DataDefinition dataDef = javaSeisFile.getDataDefinition();
      // Drives the number of axis-table columns and which combos are enabled.
      long ndim = gridDef.getNumDimensions();

      DataTable table = new ArrayTableData();

      int col0 = table.addColumn(strings[29],ColumnType.Text);
      int col1 = table.addColumn(strings[17],ColumnType.Text);

      int row;

      // The volumes-per-hypercube row is added only for grids with at least four dimensions.
      if (ndim>=4) {
        row = table.appendRow();
        table.setText(row,col0,strings[22]);
        table.setText(row,col1,Long.toString(gridDef.getNumVolumesPerHypercube()));
      }

      row = table.appendRow();
      table.setText(row,col0,strings[18]);
      table.setText(row,col1,Long.toString(gridDef.getNumFramesPerVolume()));

      row = table.appendRow();
      table.setText(row,col0,strings[12]);
      table.setText(row,col1,Long.toString(gridDef.getNumTracesPerFrame()));

      row = table.appendRow();
      table.setText(row,col0,strings[34]);
      table.setText(row,col1,Long.toString(gridDef.getNumSamplesPerTrace()));

      row = table.appendRow();
      table.setText(row,col0,strings[14]);
      table.setText(row,col1,Long.toString(gridDef.getNumDimensions()));

      row = table.appendRow();
      table.setText(row,col0,strings[11]);
      table.setText(row,col1,dataDef.getByteOrderString());

      row = table.appendRow();
      table.setText(row,col0,strings[32]);
      table.setText(row,col1,dataDef.getDataTypeString());

      row = table.appendRow();
      table.setText(row,col0,strings[19]);
      table.setText(row,col1,dataDef.getTraceFormatString());

      gridInfoTable.setModel(new RowTableModel(table));

      // One column per dimension plus a leading name column; each row holds one axis property
      // across all dimensions.
      DataTable t = new ArrayTableData();

      col0 = t.addColumn(strings[29],ColumnType.Text);
      int col[] = new int[(int)ndim];
      for (int i=0; i<(int)ndim; i++) {
        col[i] = t.addColumn(strings[27]+Integer.toString(i),ColumnType.Text);
        if(abortLoops){break;}
      }

      row = t.appendRow();
      t.setText(row,col0,strings[35]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],gridDef.getAxisDomainString(i));
        if(abortLoops){break;}
      }
      row = t.appendRow();
      t.setText(row,col0,strings[28]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],gridDef.getAxisLabelString(i));
        if(abortLoops){break;}
      }
      row = t.appendRow();
      t.setText(row,col0,strings[10]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],gridDef.getAxisUnitsString(i));
        if(abortLoops){break;}
      }
      row = t.appendRow();
      t.setText(row,col0,strings[33]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],Long.toString(gridDef.getAxisLength(i)));
        if(abortLoops){break;}
      }
      row = t.appendRow();
      t.setText(row,col0,strings[25]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],Long.toString(gridDef.getAxisLogicalDelta(i)));
        if(abortLoops){break;}
      }
      row = t.appendRow();
      t.setText(row,col0,strings[20]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],Long.toString(gridDef.getAxisLogicalOrigin(i)));
        if(abortLoops){break;}
      }
      row = t.appendRow();
      t.setText(row,col0,strings[13]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],Double.toString(gridDef.getAxisPhysicalDelta(i)));
        if(abortLoops){break;}
      }
      row = t.appendRow();
      t.setText(row,col0,strings[21]);
      for (int i=0; i<(int)ndim; i++) {
        t.setText(row,col[i],Double.toString(gridDef.getAxisPhysicalOrigin(i)));
        if(abortLoops){break;}
      }

      try {
        axisTable.setModel(new RowTableModel(t));
        // Set before clearing, so the item events fired by removeAllItems, addItem and
        // setSelectedIndex do not trigger result updates partway through.
        updating = true;
        axis5Combo.removeAllItems();
        axis4Combo.removeAllItems();
        axis3Combo.removeAllItems();
        // For example, with ndim 3 the axis-5 and axis-4 combos are disabled and emptied, and only
        // the axis-3 combo is filled, from grid axis index 2.
        if (ndim < 5) {
          axis5Label.setText(strings[15]);
          axis5Combo.setEnabled(false);
        } else {
          AxisDefinition axis = gridDef.getAxis(4);
          for (long i=0; i<axis.getLength(); i++) {
            // Entry i maps to logical origin + i*delta; with origin 1 and delta 2, i=3 gives
            // position 7, and physical origin 0.0 with delta 12.5 gives 37.5.
            long position = axis.getLogicalOrigin() + i*axis.getLogicalDelta();
            double value = axis.getPhysicalOrigin() + i*axis.getPhysicalDelta();
              
            // Position is narrowed to int and value to float before being formatted with the fixed
            // pattern.
            String astring = String.format(strings[24],new Integer((int)position),new Float((float)value));              
            axis5Combo.addItem(astring);
            if(abortLoops){break;}
          }
          // Selects the first sample; on an axis of length zero the combo stays empty and this
          // call throws, which the outer handler logs.
          axis5Combo.setSelectedIndex(0);
          axis5Label.setText(gridDef.getAxisLabelString(4));
          axis5Combo.setEnabled(true);
        }
         
        if (ndim < 4) {
          axis4Label.setText(strings[15]);
          axis4Combo.setEnabled(false);
        } else {
          AxisDefinition axis = gridDef.getAxis(3);
          for (long i=0; i<axis.getLength(); i++) {
            long position = axis.getLogicalOrigin() + i*axis.getLogicalDelta();
            double value = axis.getPhysicalOrigin() + i*axis.getPhysicalDelta();
              
            String astring = String.format(strings[24],new Integer((int)position),new Float((float)value));              
            axis4Combo.addItem(astring);
            if(abortLoops){break;}
          }
          axis4Combo.setSelectedIndex(0);
          axis4Label.setText(gridDef.getAxisLabelString(3));
          axis4Combo.setEnabled(true);
        }

        if (ndim < 3) {
          axis3Label.setText(strings[15]);
          axis3Combo.setEnabled(false);
        } else {
          AxisDefinition axis = gridDef.getAxis(2);
          for (long i=0; i<axis.getLength(); i++) {
            long position = axis.getLogicalOrigin() + i*axis.getLogicalDelta();
            double value = axis.getPhysicalOrigin() + i*axis.getPhysicalDelta();
              
            String astring = String.format(strings[24],new Integer((int)position),new Float((float)value));              
            axis3Combo.addItem(astring);
            if(abortLoops){break;}
          }
          axis3Combo.setSelectedIndex(0);
          axis3Label.setText(gridDef.getAxisLabelString(2));
          axis3Combo.setEnabled(true);
        }
        // Cleared only after all three combos are rebuilt, so later selections can update the
        // result table.
        updating = false;
      } catch (Exception e) {
        throw e;
      }
      

      // Builds one row per trace property, showing its count, description, format, label and
      // offset.
      PropertyDescription[] props =
        javaSeisFile.getTraceProperties().getTraceProperties();
      t = new ArrayTableData();

      col0 = t.addColumn(strings[23],ColumnType.Text);
      int col1a = t.addColumn(strings[30],ColumnType.Text);
      int col2a = t.addColumn(strings[31],ColumnType.Text);
      int col3a = t.addColumn(strings[26],ColumnType.Text);
      int col4a = t.addColumn(strings[16],ColumnType.Text);

      for (int i=0; i<props.length; i++) {
        row = t.appendRow();
        t.setInt(row,col0,props[i].getCount());
        t.setText(row,col1a,props[i].getDescription());
        t.setText(row,col2a,props[i].getFormatString());
        t.setText(row,col3a,props[i].getLabel());
        t.setInt(row,col4a,props[i].getOffset());
        if(abortLoops){break;}
      }

      tracePropertiesTable.setModel(new RowTableModel(t));
      // Closed only after the trace properties are read, since they come from the open file.
      javaSeisFile.close();

    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Blanks the result table, reloads the analyzer from the current path, and shows a table only
   * when the dataset has exactly five dimensions, using the three combo indices as the selection.
   */
  protected void updateResultTable() {
    try {
      resultTable.setModel(new DefaultTableModel());
      cubeAnalyzer.load(fileChooser.getValue());
      if (!cubeAnalyzer.isLoaded()) {
        return;
      }
      // For a four-dimensional dataset the table stays blank, even though the axis-4 and axis-3
      // combos are enabled.
      if (cubeAnalyzer.getNumDimensions()==5) {
        int index5 = axis5Combo.getSelectedIndex();
        int index4 = axis4Combo.getSelectedIndex();
        int index3 = axis3Combo.getSelectedIndex();
        cubeAnalyzer.select(index5,index4,index3);
        resultTable.setModel(new RowTableModel(cubeAnalyzer.getTable()));
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  /**
   * Swing sends both a deselect and a select event for one combo change, and each one that passes
   * the updating check runs updateResultTable.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      if (updating) {
        return;
      }
      updateResultTable();
    } catch (Exception ie) {
      ErrorLogger.log(ie);
    }
  }


  /**
   * Swaps in an empty model; failures are logged, not thrown.
   */
  protected void clearGridInfo() {
    try {
      gridInfoTable.setModel(new DefaultTableModel());
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Events from sources other than the file field are ignored. loadFileInfo runs first so the
   * combos are rebuilt and updating is cleared before updateResultTable reads their selected
   * indices.
   */
  public void handleValueChange(Object source,Object filename) {
    try {
      if (source!=fileChooser) {
        return;
      }
      loadFileInfo();
      updateResultTable();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  /**
   * Holds 36 entries, assigned once when the static initializer finishes.
   */
  private static final String[]strings;
  // Decodes the XOR-obfuscated string table.
  static {
	  	// Each pass of the labelled loop turns the current working string into one table entry,
	  	// writes it to the next slot, and resets the working string.
	  	String[] raw = new String[36];
	    String str = "";
	    // Tracks the slot filled on the previous pass; the starting -1 falls to the default case,
	    // so the first pass fills slot 0.
	    int prevOpCode = -1;
	
	    decode:
	    do {
	      // Each character is XORed with one of five keys chosen by its position modulo 5; the
	      // first character is handled before the loop, and the loop continues from index 1 with
	      // the same rule.
	      int i = 0;
	      char c;
	      char[] chars = str.toCharArray();
	      if (chars.length > 0) { c = chars[i];
	      switch (i%5) {
	      case 0  : c ^= 'x'; break;
	      case 1  : c ^= 0x27; break;
	      case 2  : c ^= 0x4a; break;
	      case 3  : c ^= 'v'; break;
	      default: c ^= 0x13;
	      }
	      chars[i] = c;
	      i++; }
	      while (chars.length>i) {
	        c = chars[i];
	        switch (i%5) {
	        case 0  : c ^= 'x'; break;
	        case 1  : c ^= 0x27; break;
	        case 2  : c ^= 0x4a; break;
	        case 3  : c ^= 'v'; break;
	        default: c ^= 0x13;
	        }
	        chars[i] = c;
	        i++;
	      }
	      // Interning makes equal entries share one String instance.
	      String intern = new String(chars).intern();
	      // Each case stores into the slot after the previous one and advances prevOpCode,
	      // chaining slots 1 through 34 in order.
	      switch(prevOpCode) {
	      case 0 : raw[1] = intern; str = ""; prevOpCode=1;
	        break;
	      case 1 : raw[2] = intern; str = ""; prevOpCode=2;
	        break;
	      case 2 : raw[3] = intern; str = ""; prevOpCode=3;
	        break;
	      case 3 : raw[4] = intern; str = ""; prevOpCode=4;
	        break;
	      case 4 : raw[5] = intern; str = ""; prevOpCode=5;
	        break;
	      case 5 : raw[6] = intern; str = ""; prevOpCode=6;
	        break;
	      case 6 : raw[7] = intern; str = ""; prevOpCode=7;
	        break;
	      case 7 : raw[8] = intern; str = ""; prevOpCode=8;
	        break;
	      case 8 : raw[9] = intern; str = ""; prevOpCode=9;
	        break;
	      case 9 : raw[10] = intern; str = ""; prevOpCode=10;
	        break;
	      case 10 : raw[11] = intern; str = ""; prevOpCode=11;
	        break;
	      case 11 : raw[12] = intern; str = ""; prevOpCode=12;
	        break;
	      case 12 : raw[13] = intern; str = ""; prevOpCode=13;
	        break;
	      case 13 : raw[14] = intern; str = ""; prevOpCode=14;
	        break;
	      case 14 : raw[15] = intern; str = ""; prevOpCode=15;
	        break;
	      case 15 : raw[16] = intern; str = ""; prevOpCode=16;
	        break;
	      case 16 : raw[17] = intern; str = ""; prevOpCode=17;
	        break;
	      case 17 : raw[18] = intern; str = ""; prevOpCode=18;
	        break;
	      case 18 : raw[19] = intern; str = ""; prevOpCode=19;
	        break;
	      case 19 : raw[20] = intern; str = ""; prevOpCode=20;
	        break;
	      case 20 : raw[21] = intern; str = ""; prevOpCode=21;
	        break;
	      case 21 : raw[22] = intern; str = ""; prevOpCode=22;
	        break;
	      case 22 : raw[23] = intern; str = ""; prevOpCode=23;
	        break;
	      case 23 : raw[24] = intern; str = ""; prevOpCode=24;
	        break;
	      case 24 : raw[25] = intern; str = ""; prevOpCode=25;
	        break;
	      case 25 : raw[26] = intern; str = ""; prevOpCode=26;
	        break;
	      case 26 : raw[27] = intern; str = ""; prevOpCode=27;
	        break;
	      case 27 : raw[28] = intern; str = ""; prevOpCode=28;
	        break;
	      case 28 : raw[29] = intern; str = ""; prevOpCode=29;
	        break;
	      case 29 : raw[30] = intern; str = ""; prevOpCode=30;
	        break;
	      case 30 : raw[31] = intern; str = ""; prevOpCode=31;
	        break;
	      case 31 : raw[32] = intern; str = ""; prevOpCode=32;
	        break;
	      case 32 : raw[33] = intern; str = ""; prevOpCode=33;
	        break;
	      case 33 : raw[34] = intern; str = ""; prevOpCode=34;
	        break;
	      // The last slot assigns the completed array to the final field and leaves the labelled
	      // loop, which is the only exit.
	      case 34 : raw[35] = intern; strings = raw; break decode;
	      default : raw[0] = intern; str = ""; prevOpCode=0;
	      }
	    } while (true);
	  }
}
