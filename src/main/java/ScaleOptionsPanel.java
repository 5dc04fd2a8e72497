/*
 * Panel that shows one grid from the application's WaterNetworkModel on a zoomable, pannable map.
 * typeBox picks the source: index 0 the model's default grid, 1 the grid at the step chosen in
 * valueBox, 2 the change grid at that step, 3 the grid at the seconds typed into valueField.
 * refreshValues fills valueBox with one time per model step, and types 1 and 2 pass its selected
 * position to the model as the step index. Every control change ends in applyLayer, which rebuilds
 * the chart's layers from nothing and refreshes it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ScaleOptionsPanel
  extends FormPanel
  implements ActionListener, ItemListener
{
  public MapPanel plotPanel;
  public JComboBox<String> typeBox = new JComboBox<String>();
  public JComboBox<String> valueBox = new JComboBox<String>();
  public JTextField valueField = new JTextField("");
  public JCheckBox labelsBox = new JCheckBox(strings[3]);
  public JCheckBox gridBox = new JCheckBox(strings[2]);
  public JButton updateButton;
  /**
   * While true, itemStateChanged ignores item events, so the combos can be changed without
   * rebuilding the chart.
   */
  public boolean updating = false;
  final MapWindow owner;
  
  public ScaleOptionsPanel(MapWindow xOwner, boolean horizontal)
  {
    super(Orientation.Vertical, 0, null);
    
    owner = xOwner;
    
    try
    {
      FormPanel topPanel = addPanel(Orientation.Horizontal, 0, null, 0);
      
      topPanel.addComponent(this.typeBox, 0);
      
      topPanel.addComponent(new JLabel(strings[7]), 0);
      
      topPanel.addComponent(this.valueBox, 2);
      
      topPanel.addComponent(new JLabel(strings[10]), 0);
      
      topPanel.addComponent(this.valueField, 2);
      
      this.typeBox.addItem(strings[4]);
      this.typeBox.addItem(strings[5]);
      
      this.typeBox.addItem(strings[6]);
      
      this.typeBox.addItem(strings[9]);
      this.typeBox.setSelectedIndex(0);
      this.typeBox.addItemListener(this);
      this.valueBox.addItemListener(this);
      this.valueField.addActionListener(this);
      // valueField is editable only for type 3 and valueBox only for types 1 and 2;
      // itemStateChanged repeats this on every change.
      this.valueField.setEnabled((this.typeBox.getSelectedIndex() == 3));
      this.valueBox.setEnabled((this.typeBox.getSelectedIndex() == 1 || this.typeBox
          .getSelectedIndex() == 2));

      
      FormPanel btmPanel = addPanel(Orientation.Horizontal, 0, null, 0);
      btmPanel.addComponent(this.gridBox, 0);
      this.gridBox.addActionListener(this);
      btmPanel.addComponent(this.labelsBox, 0);
      this.labelsBox.addActionListener(this);
      
      this.updateButton = btmPanel.addButton(strings[8], this, 0);

      
      btmPanel.setSpacing(10);
      
      LayoutUtil.applyLayout(topPanel, -2, null, true);
      LayoutUtil.applyLayout(btmPanel, -2, null, true);
      
      // Map view with zoom and pan enabled; applyLayer draws into its chart.
      this.plotPanel = new MapPanel(true);
      this.plotPanel.enableZoom(true, true);
      this.plotPanel.enablePan(true, true);
      
      addComponent(this.plotPanel, 10);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  
  public void refreshValues()
  {
    try
    {
      // When set, the loop stops after its first item.
      boolean runOnce = MapWindow.singlePass;
      
      WaterNetworkModel model = AppContext4.getInstance().getModel();
      
      // Emptied before the null check, so with no model the box is left empty.
      this.valueBox.removeAllItems();
      
      if (model == null)
        return; 
      for (int i = 0; i < model.getStepCount(); i++) {
        
        // Step i's time is the start plus i steps: start 0 and step 3600 give 0.0, 3600.0 and
        // 7200.0 for three steps; the text is what the box shows, while its position is what
        // applyLayer uses.
        double time = model.getStartTime() + i * model.getTimeStep();
        
        String item = Double.toString(time);
        
        this.valueBox.addItem(item);
        
        if (runOnce) {
          break;
        }
      } 
      // The item events these changes raise reach itemStateChanged, which rebuilds the chart
      // unless updating is set.
      this.valueBox.setSelectedIndex(0);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  
  }
  
  public void applyLayer()
  {
    try
    {
      WaterNetworkModel model = AppContext4.getInstance().getModel();
      
      Chart2 chart = this.plotPanel.getChart();
      
      // Rebuilt from nothing on each call, so an unticked checkbox or changed type leaves no old
      // layer behind.
      chart.clearLayers();
      
      if (model == null) {
        
        // With no model the chart is redrawn empty.
        chart.refresh();
        
        return;
      } 
      Grid grid = null;
      
      if (this.typeBox.getSelectedIndex() == 0) {
        
        grid = model.getDefaultGrid();
      }
      else if (this.typeBox.getSelectedIndex() == 1) {
        
        // The box position is the step index, matching the order in which refreshValues added the
        // times.
        grid = model.getGridAt(this.valueBox.getSelectedIndex());
      }
      else if (this.typeBox.getSelectedIndex() == 2) {
        
        grid = model.getChangeGridAt(this.valueBox.getSelectedIndex());
      }
      else if (this.typeBox.getSelectedIndex() == 3) {
        
        // The typed seconds are read as a double and narrowed to float.
        float seconds = (float)FieldParser.parseDouble(this.valueField, 0.0D, 0.0D, 100000.0D);
        
        grid = model.getGridAtTime(seconds);
      } 

      
      // A null grid adds no data layer; the overlays below are still added.
      if (grid != null) {
        
        grid.visible = true;
        
        chart.addLayer(grid, 0);
      } 


      
      if (this.labelsBox.isSelected()) {
        
        // Each overlay has its own try, so if one fails to be created its stack trace is printed
        // and the other overlay and the chart refresh still happen.
        try
        {
          chart.addLayer(GridFactory.create(strings[1]), 0);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      
      }

      
      if (this.gridBox.isSelected()) {
        
        try
        {
          chart.addLayer(GridFactory.create(strings[0]), 0);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      
      }

      
      // The basemap is set on the projection before the refresh that draws the new layers.
      chart.getProjection().setBasemap(BasemapType.Basemap);
      
      chart.refresh();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  
  }

  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    try
    {
      if (this.updating) {
        return;
      }
      
      this.valueField.setEnabled((this.typeBox.getSelectedIndex() == 3));
      
      this.valueBox.setEnabled((this.typeBox.getSelectedIndex() == 1 || this.typeBox
          .getSelectedIndex() == 2));

      
      // A change in either combo rebuilds the chart with the new selection.
      if (e.getSource() == this.typeBox) {
        
        applyLayer();
      }
      else if (e.getSource() == this.valueBox) {
        
        applyLayer();
      }
    
    } catch (Exception ex) {
      
      ErrorLogger.log(ex);
    } 
  }

  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Each action this panel receives, such as a checkbox click or Enter in valueField, rebuilds
      // the chart.
      applyLayer();
    }
    catch (Exception ex) {
      
      ErrorLogger.log(ex);
    } 
  }
  
  // Encoded texts, decoded once when the class is loaded.
  private static final String[] strings = decode(new String[] {
    "", "", "", "", "", "", "", "", "", "", ""
  });
  
  /**
   * Same position-keyed XOR as ApplyValueDialog's decode but with its own keys, where positions 3
   * and 4 modulo 5 share one value; each result is interned.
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
            key = 85;
            break;
          case 1:
            key = 114;
            break;
          case 2:
            key = 120;
            break;
          case 3:
            key = 62;
            break;
          default:
            key = 62;
            break;
        } 
        
        chars[i] = (char)(chars[i] ^ key);
      } 
      result[n] = new String(chars).intern();
    }
    return result;
  }
}
