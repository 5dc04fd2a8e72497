/*
 * Builds a vertical settings form for one named configuration and moves values between that form
 * and columns held by the context's controller. The form has two titled sections. The first shows
 * three SettingsEditor rows in two grids. The second shows a grid with one line per ParamRow.
 * stop() finds each column by configName and a fixed column name and loads it into the matching
 * editor or row, and start() saves the editors and rows in turn. All these methods share the
 * editor and row fields created at construction, so the layout and the two transfer methods always
 * refer to the same controls.
 */
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ConfigPanel extends FormPanel implements StateHandler, ChangeListener2
{

protected AppContext2 context;
protected String configName;
/**
 * Each editor is handed this panel at creation; its value, unit, mode and precision controls are
 * placed in the grids by the constructor.
 */
protected SettingsEditor sectionOne = new SettingsEditor(this);
protected SettingsEditor sectionTwo = new SettingsEditor(this);
protected SettingsEditor sectionThree = new SettingsEditor(this);
/**
 * The static strings table is filled during class initialization, which runs before any instance
 * field initializer, so these labels are ready when the rows are built.
 */
protected ParamRow rowOne = new ParamRow(this, strings[2]);
protected ParamRow rowTwo = new ParamRow(this, strings[15]);
protected ParamRow rowThree = new ParamRow(this, strings[14]);
/**
 * Holds the rows in the order rowTwo, rowOne, rowThree; both the grid layout and start() walk this
 * order.
 */
protected ArrayList<ParamRow> rows = new ArrayList<ParamRow>();
/**
 * A single space gives the label the height of one text line even when no status is shown, so the
 * layout does not jump when text appears.
 */
protected JLabel statusLabel = new JLabel(" ");

public ConfigPanel(String configName, AppContext2 context)
{
    super(Orientation.Vertical, 3, null);
        
    // Any exception while building is logged and swallowed, so a failure leaves a partly built
    // panel rather than aborting construction.
    try
    {
        boolean singlePass = AppContext2.singlePass;
        this.context = context;
        this.configName = configName;
        Controller controller = this.context.controller;
        
        JLabel titleOne = new JLabel(strings[3]);
        titleOne.setBorder(BorderFactory.createRaisedBevelBorder());
        addComponent(titleOne, 0);
        
        // Row 0 holds the four column headings in columns 1 to 4, and row 1 holds a name label in
        // column 0 followed by sectionThree's four controls.
        GridBuilder gridOne = addGrid(0, strings[8], 0);
        gridOne.addCell(new JLabel(strings[10]), 0, 1, 1.0, 8.0);
        gridOne.addCell(new JLabel(strings[5]), 0, 2, 1.0, 8.0);
        gridOne.addCell(new JLabel(strings[6]), 0, 3, 1.0, 8.0);
        gridOne.addCell(new JLabel(strings[4]), 0, 4, 1.0, 8.0);
        gridOne.addCell(new JLabel(strings[8]), 1, 0, 1.0, 1.0);
        gridOne.addCell(sectionThree.valueField, 1, 1, 1.0, 8.0);
        gridOne.addCell(sectionThree.unitCombo, 1, 2, 1.0, 8.0);
        gridOne.addCell(sectionThree.modeCombo, 1, 3, 1.0, 8.0);
        gridOne.addCell(sectionThree.precisionField, 1, 4, 1.0, 8.0);
      
        // Same heading layout as the first grid, with sectionOne in row 1 and sectionTwo in row 2.
        GridBuilder gridTwo = addGrid(0, strings[9], 0);
        gridTwo.addCell(new JLabel(strings[10]), 0, 1, 1.0, 8.0);
        gridTwo.addCell(new JLabel(strings[5]), 0, 2, 1.0, 8.0);
        gridTwo.addCell(new JLabel(strings[6]), 0, 3, 1.0, 8.0);
        gridTwo.addCell(new JLabel(strings[4]), 0, 4, 1.0, 8.0);
        gridTwo.addCell(new JLabel(strings[13]), 1, 0, 1.0, 1.0);
        gridTwo.addCell(sectionOne.valueField, 1, 1, 1.0, 8.0);
        gridTwo.addCell(sectionOne.unitCombo, 1, 2, 1.0, 8.0);
        gridTwo.addCell(sectionOne.modeCombo, 1, 3, 1.0, 8.0);
        gridTwo.addCell(sectionOne.precisionField, 1, 4, 1.0, 8.0);
        
        gridTwo.addCell(new JLabel(strings[7]), 2, 0, 1.0, 1.0);
        gridTwo.addCell(sectionTwo.valueField, 2, 1, 1.0, 8.0);
        gridTwo.addCell(sectionTwo.unitCombo, 2, 2, 1.0, 8.0);
        gridTwo.addCell(sectionTwo.modeCombo, 2, 3, 1.0, 8.0);
        gridTwo.addCell(sectionTwo.precisionField, 2, 4, 1.0, 8.0);     
        
        rows.add(rowTwo);
        rows.add(rowOne);
        rows.add(rowThree);
        
        addSpacing(30);
        JLabel titleB = new JLabel(strings[1]);
        titleB.setBorder(BorderFactory.createRaisedBevelBorder());
        addComponent(titleB, 0);
        
        GridBuilder gridB = addGrid(0, strings[11], 0);
        gridB.addCell(new JLabel(strings[10]), 0, 1, 1.0, 8.0);
        gridB.addCell(new JLabel(strings[5]), 0, 2, 1.0, 8.0);
        gridB.addCell(new JLabel(strings[6]), 0, 3, 1.0, 8.0);
        gridB.addCell(new JLabel(strings[4]), 0, 4, 1.0, 8.0);
        gridB.addCell(new JLabel(strings[0]), 0, 5, 1.0, 8.0);
        gridB.addCell(new JLabel(strings[12]), 0, 6, 1.0, 8.0);
        // Grid row 0 holds the headings, so row starts at 1 and rises with i: rowTwo lands on grid
        // row 1, rowOne on 2 and rowThree on 3. When singlePass is set, only the first row is
        // placed.
        for(int i = 0, row = 1; i < rows.size(); ++i, ++row)
        {
            ParamRow current = rows.get(i);
            gridB.addCell(new JLabel(current.label), row, 0, 1.0, 8.0);
            gridB.addCell(current.combo, row, 1, 1.0, 8.0);
            gridB.addCell(current.firstField, row, 2, 1.0, 8.0);
            gridB.addCell(current.secondField, row, 3, 1.0, 8.0);
            gridB.addCell(current.thirdField, row, 4, 1.0, 8.0);
            gridB.addCell(current.fourthField, row, 5, 1.0, 8.0);
            gridB.addCell(current.fifthField, row, 6, 1.0, 8.0);
            if(singlePass)
            {
                break;
            }
        }
        
        addComponent(statusLabel, 0);
        
        addSpacing(10);
        LayoutUtil.applyLayout(this, -2, null, true);
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}   

public void handleValueChange(Object sender, Object action)
{
    try
    {
        isRunning();
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

@Override
public void refresh()
{
}

@Override
public ChangeNotifier getState()
{
    return null;
}

@Override
public boolean isRunning()
{
    return true;
}

/**
 * Saves sectionThree, sectionOne and sectionTwo, then each row in list order. An exception stops
 * the remaining saves and is logged.
 */
@Override
public void start()
{
    try
    {        
        sectionThree.save();
        sectionOne.save();
        sectionTwo.save();        
        for(ParamRow row: rows)
        {
            row.start();
            if(AppContext2.singlePass)
            {
                break;
            }
        }
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

@Override
public void stop()
{
    try
    {
        isRunning();
        Controller controller = context.controller;
        try
        {
            rowTwo.load(controller.findColumn(configName, strings[15])); 
            rowOne.load(controller.findColumn(configName, strings[2]));
            // The third row's column may not exist yet. When it is absent, a fixed Int column is
            // added, marked disabled with value 1.0, and loaded into rowThree, so that row always
            // has a column to show.
            boolean exists = controller.containsColumn(configName, strings[14]);
            if(exists) 
            {                
                rowThree.load(controller.findColumn(configName, strings[14]));   
            }
            if(!exists || AppContext2.singlePass)
            {
                FixedColumn column = controller.addFixedColumn(configName, strings[14], ColumnType.Int,
                     ColumnType.Int, 1, ByteOrder2.None, 1);
                column.enabled = false;
                column.value = 1.0;
                rowThree.load(column);
            }
        }
        catch(Exception e)
        {
            throw e;
        }
        // The sections are loaded only after the rows. An exception from any row lookup skips
        // these loads and is logged by the outer catch.
        sectionThree.load(controller.findColumn(configName, strings[8]));
        sectionOne.load(controller.findColumn(configName, strings[13]));
        sectionTwo.load(controller.findColumn(configName, strings[7]));
    }
    catch(Exception e)
    {
        ErrorLogger.log(e);
    }
}

// Decodes a string stored with a repeating five-character XOR key.
private static String decode(String value)
{
    // Each character is XORed with one of five keys chosen by its position mod 5, so the key
    // repeats every five characters. Applying the routine twice restores the input.
    char[] chars = value.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
        int key;
        switch(i % 5)
        {
            case 0:
                key = 56;
                break;
            case 1:
                key = 23;
                break;
            case 2:
                key = 21;
                break;
            case 3:
                key = 55;
                break;
            default:
                key = 107;
                break;
        }
        chars[i] = (char)(chars[i] ^ key);
    }
    // intern returns the pooled instance, so equal results share one String object.
    return new String(chars).intern();
}

/**
 * Built once when the class is initialized and indexed by the constructor, stop() and the row
 * fields.
 */
private static final String[] strings = new String[]{
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
};

}
