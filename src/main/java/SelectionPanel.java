/*
 * Vertical form where the user enables a series, picks a category from the data source, and picks
 * three values from that category, then builds a SeriesModel from these choices. Category names
 * and value lists come from the AppContext4 data source. Changing the category reloads the three
 * value lists, and the apply button reloads the categories. Toggling either checkbox, or changing
 * the third value, notifies listeners on selectionState, who can then call buildSeries.
 * buildSeries returns null when enable is unchecked or on error, and otherwise refills one shared
 * SeriesModel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class SelectionPanel extends FormPanel  implements ActionListener ,ChangeListener2 {
	  
	  /**
	   * Listeners registered here receive this panel as sender and null as args.
	   */
	  protected ChangeNotifier selectionState = new ChangeNotifier();
		
		public ChangeNotifier getSelectionState() {return selectionState;}

	  
	  //not public protected 
	  protected JCheckBox enableCheckBox= new JCheckBox(strings[0]);
	    		
	  protected JCheckBox overlayCheckBox = new JCheckBox(strings[1]);
		
	  // serves no purpose
	  protected JCheckBox unusedCheckBox= new JCheckBox(strings[0]);
	  
	  protected StringComboBox categoryList = new StringComboBox();		  	  
	  
	  protected JButton applyButton;
	  
	  protected StringComboBox firstValueList = new StringComboBox();
	  protected StringComboBox secondValueList = new StringComboBox();
	  protected StringComboBox thirdValueList = new StringComboBox();
	    		
	  /**
	   * A single instance is refilled and returned by every buildSeries call, so a caller holding
	   * an earlier result sees later changes.
	   */
	  protected SeriesModel seriesModel = new SeriesModel();
	  
	  public SelectionPanel() { super(Orientation.Vertical,0,null);
		try {  		
	  
	  addComponent(enableCheckBox,0);
	  addComponent(overlayCheckBox,0);
	  
	  overlayCheckBox.addActionListener(this);
	  enableCheckBox.addActionListener(this);
	  
	  FormPanel panel1 = addPanel(Orientation.Horizontal,0,strings[2],0);	  
	  panel1.addComponent(categoryList,0);
	    
	  // button that reloads the category list
	  applyButton = panel1.addButton(strings[5],this,0);
	 	  
	  GridBuilder panel3 = addGrid(0,strings[4],0);

	  panel3.addRow(0,new JLabel(""),firstValueList);
	  panel3.addRow(1,new JLabel(""),secondValueList);
	  panel3.addRow(2,new JLabel(strings[3]),thirdValueList);

	  // All three value lists report changes here, but handleValueChange acts only on categoryList
	  // and thirdValueList, so edits to the first two notify no one.
	  firstValueList.getChangeNotifier().addListener(this);
	  secondValueList.getChangeNotifier().addListener(this);
	  thirdValueList.getChangeNotifier().addListener(this);
	  
	  categoryList.getChangeNotifier().addListener(this);
	  
	  // Fills the category and value lists right away, so the panel starts with the data source's
	  // current contents.
	  refreshCategories();	  
	      } catch(Exception ex) {ErrorLogger.log(ex);} }
	  
	  public SeriesModel buildSeries() { try { 
		  
		  // An unchecked enable box returns null before any table is loaded.
		  if (!isEnableChecked()) return null;
			  String sm = categoryList.getValue();
			  String val1 = firstValueList.getValue();
			  String val2 = secondValueList.getValue();
			  String val3 = thirdValueList.getValue();
			  String title = String.format(strings[6],sm);
			  // Loads a fresh table on every call, titled by formatting the category name into
			  // strings[6].
			  DataTable table = AppContext4.getInstance().getDataSource().loadTable(sm,title,Labels.DEFAULT);
			  seriesModel.setTable(table);
			  seriesModel.setFirstValue(val1);
			  seriesModel.setSecondValue(val2);
			  seriesModel.setThirdValue(val3);
			  seriesModel.overlay =isOverlayChecked();
			  // Marker size 13 and a filled oval are fixed for every series built here.
			  seriesModel.markerSize = 13;
			  seriesModel.markerShape = MarkerShape.FilledOval;
			  return seriesModel;
	  } catch(Exception ex) {ErrorLogger.log(ex);  return null;} }
	    	  
	  public boolean isOverlayChecked(){ try        { return (overlayCheckBox.isSelected()); }
		  			catch (Exception ex)  {ErrorLogger.log(ex); return false;} }
	  
	  /**
	   * Returns false both when the box is unchecked and when isSelected throws.
	   */
	  public boolean isEnableChecked(){ try        { if (enableCheckBox.isSelected()) return true; }
		  			catch (Exception ex)  {ErrorLogger.log(ex); } return false;}
	  
	  /**
	   * Returns strings[7] only if reading the third list throws.
	   */
	  public String getLabelText() {  try {  
	      return (thirdValueList.getValue()); }  catch (Exception ex)  { ErrorLogger.log(ex); }  
	      return strings[7];}
	   	
	  protected void refreshCategories() { try {
		  ArrayList<String> s = AppContext4.getInstance().getDataSource().getNames();

		  // With no category names the enable box is disabled and cleared, so buildSeries then
		  // returns null.
		  enableCheckBox.setEnabled(s.size() >= 1 );
		  if(s.size()<1) enableCheckBox.setSelected(false);
		 
		  // The category list must be refilled before refreshValues, which reads its current
		  // value.
		  categoryList.setItems(s);
	  
	  refreshValues();		   
	  	  } catch(Exception ex) {    ErrorLogger.log(ex);  }
	  }
	  
	  protected void refreshValues() { try {
		  
		  DataSource4 src = AppContext4.getInstance().getDataSource();
		  // With no categories the value lists are emptied instead of asking getValues for a
		  // missing category.
		  if(src.getNames().size()<1) {
			  firstValueList.setItems(new ArrayList<String>());
			  secondValueList.setItems(new ArrayList<String>());
			  thirdValueList.setItems(new ArrayList<String>());
			  return;
		  }
		  
		  ArrayList<String> vals = src.getValues(categoryList.getValue());

		  // All three lists are filled from the same list of values for the chosen category.
		  firstValueList.setItems(vals);
		  secondValueList.setItems(vals);
		  thirdValueList.setItems(vals);
		  } catch(Exception ex) {    ErrorLogger.log(ex);  }
	   }
	  
	  public void actionPerformed(ActionEvent ae) { try {
	    // Apply only reloads the lists and notifies no listeners, and each branch returns once its
	    // source matches.
	    if (ae.getSource() == applyButton) {
	    	
	    		refreshCategories();
	    		return;
	    	}
	    	
    		if (ae.getSource() == overlayCheckBox) {
    			selectionState.notifyListeners(this,null);
    			return;
    		}
    		
    		if (ae.getSource() == enableCheckBox) {
    			selectionState.notifyListeners(this,null);
    			return;
    		}
	  } catch(Exception ex) {ErrorLogger.log(ex);  } }
	  
	  public void handleValueChange(Object sender,Object args){try {
		  if(sender==categoryList) {
			  refreshValues();
			  return;
		  }
		  
		  if(sender==thirdValueList) {
			  selectionState.notifyListeners(this,null);
			  return;
		  }
	  } catch(Exception ex) {    ErrorLogger.log(ex);  }
	 }
	  
	  // strings are stored XOR-masked
	  private static String decode(String text) {
		  char[] chars = text.toCharArray();
		  for(int i=0;i<chars.length;++i) {
			  int mask;
			  switch(i%5) {
			  case 0: mask = 117; break;
			  case 1: mask = 83; break;
			  case 2: mask = 19; break;
			  case 3: mask = 36; break;
			  default: mask = 88; break;
			  }
			  chars[i] = (char)(chars[i]^mask);
		  }
		  return new String(chars).intern();
	  }
	  
	  private static final String[] strings = {
		  decode(""), decode(""), decode(""), decode(""),
		  decode(""), decode(""), decode(""), decode("")
	  };
	  
	} // end of SelectionPanel class
