/*
 * Lets the user pick one of three grouping modes, shot, receiver or bin, and applies the choice to
 * a Calculator2 over the current Dataset. Receiver mode enables a SelectorPanel that supplies a
 * primary and a secondary field, and bin mode enables a text field whose number is passed to the
 * calculator's bin grouping. Any button click, Enter in the text field or change reported by the
 * selector recalculates and then notifies this panel's ChangeNotifier listeners with a null value.
 * The controls are registered with a SettingsMap, which applySettings loads from a section of the
 * given metadata and clearSettings clears.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ShotModePanel extends FormPanel implements ActionListener, ChangeListener2
    {
    protected SettingsMap settings = new SettingsMap();
    
    /**
     * Filled once by the static block below, before any instance exists, which the button and
     * field initialisers rely on because their captions are read from it.
     */
    private static final String[] strings;

    // Unmasks the string table: each character is XORed with a five-value cycle
    static
        {
        String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[masked.length];

        for (int i = 0; i < masked.length; i++)
            {
            char[] chars = masked[i].toCharArray();

            for (int j = 0; j < chars.length; j++)
                {
                int mask;

                switch (j % 5)
                    {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    default:
                        mask = 49;
                        break;
                    }

                chars[j] = (char) (chars[j] ^ mask);
                }

            // Each entry is interned, so equal entries share one String instance.
            strings[i] = new String(chars).intern();
            }
        }

    /**
     * Set through setShotType, which also switches the selector to the matching mode; the
     * selector's default fields for each mode are given in the constructor.
     */
    protected ScanMode shotType = ScanMode.Shot;
    
    protected String caption;
    protected String hint;
    protected RangeModel range = new RangeModel();

    protected Dataset dataset = null;
    
    protected Calculator2 calculator = new Calculator2();
    protected boolean ready = true;

    protected ChangeNotifier changeNotifier = new ChangeNotifier();
    
    public Calculator2 getCalculator()
        {
        return calculator;
        }

    public ChangeNotifier getChangeNotifier()
        {
        return changeNotifier;
        }

    protected JRadioButton shotButton = new JRadioButton(strings[4]);
    protected JRadioButton receiverButton = new JRadioButton(strings[9]);
    protected JRadioButton binButton = new JRadioButton(strings[7]);
    protected ButtonGroup buttonGroup = new ButtonGroup();
    protected SelectorPanel selector;
    protected JTextField valueField = new JTextField(strings[3]);
    
    /**
     * Raised only around the programmatic selections in selectShot and selectReceiver, and reset
     * again after the catch so it never stays set after an exception.
     */
    protected boolean updating = false;

    public ShotModePanel()
        {
        super(Orientation.Vertical, 4, null);

        try
            {
            shotButton.addActionListener(this);
            receiverButton.addActionListener(this);
            binButton.addActionListener(this);
            
            valueField.addActionListener(this);

            selector = new SelectorPanel(0, strings[2]);
            // Listening to the selector routes its changes to handleValueChange, which
            // recalculates and notifies.
            selector.getChangeNotifier().addListener(this);
            selector.setDefaults(ScanMode.Shot, strings[11], strings[6]);
            selector.setDefaults(ScanMode.Receiver, strings[8], strings[6]);
            selector.setDefaults(ScanMode.Bin, strings[11], strings[6]);
            
            buttonGroup.add(shotButton);
            buttonGroup.add(receiverButton);
            buttonGroup.add(binButton);
                
                addComponent(shotButton, 0);
                addSpacing(12);
                addComponent(receiverButton, 0);
                addComponent(selector, 0);
                addSpacing(12);
                addComponent(binButton, 0);
                addLabeledField(new JLabel(strings[0]), 0, valueField, 0);
            addSpacing(12);
            addFiller(10);
                
                // The initial state matches receiver mode, with the selector on and the value
                // field off; after that, actionPerformed keeps the enabled states in step with the
                // buttons.
                receiverButton.setSelected(true);
                selector.setEnabled(true);
                valueField.setEnabled(false);

            LayoutUtil.applyLayout(this, -2, null, true);
            
            // The value field is registered with the same default text it was created with, the
            // three mode buttons share one key registered together with the number 1, and the
            // selector gets the same two defaults it is given for shot and bin modes.
            settings.register(strings[10], valueField, strings[3]);
            settings.register(strings[5], 1);
            settings.register(strings[5], shotButton);
            settings.register(strings[5], receiverButton);
            settings.register(strings[5], binButton);
            settings.register(strings[1], selector, strings[11], strings[6]);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }
        
    public void selectFirst()
        {
        try
            {
            // setSelected raises no ActionEvent, so actionPerformed does not run: the enabled
            // states, the calculator grouping and the listeners stay as they were until the next
            // recalculate or user action.
            shotButton.setSelected(true);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }
        
    public boolean isReady()
        {
        return ready;
        }

    public boolean isShotSelected()
        {
        return shotButton.isSelected();
        }
    
    /**
     * A null dataset is ignored and the previous one is kept; otherwise the selector takes its
     * field choices from the new schema before recalculating, so the grouping uses fields of that
     * schema.
     */
    public void setDataset(Dataset dataset)
        {
        try
            {
            if (dataset == null)
                {
                return;
                }
    
            this.dataset = dataset;
            this.selector.setFields(dataset.getSchema());
            recalculate();
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    public void applySettings(MetadataWriter metadata)
        {
        try
            {
            settings.load(metadata.getSection(strings[12]));
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }
    
    public void clearSettings()
        {
        try
            {
            settings.clear();
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }
    
    public void setShotType(ScanMode shotType1)
        {
        try
            {
            shotType = shotType1;
            selector.setMode(shotType1);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    public void recalculate()
        {
        try
            {
            // The dataset is handed over on every call, so grouping always runs on the dataset
            // last given to setDataset, which is still null before the first one.
            calculator.setDataset(dataset);
            
            // The mode is read from the buttons rather than from shotType: shot is checked first,
            // then bin, and receiver grouping runs in every other case.
            if (shotButton.isSelected())
                {
                calculator.groupByShot();
                }
                
            else if (binButton.isSelected())
                {
                calculator.groupByBin(FieldParser.parseInt(valueField, 100, 10, 1000));
                }
                
            else
                {
                calculator.groupByFields(selector.getPrimaryField(), selector.getSecondaryField());
                }
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    public void selectShot()
        {
        try
            {
            updating = true;
            // Same as selectFirst, with updating raised during the change.
            shotButton.setSelected(true);
            updating = false;
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }

        updating = false;
        }
     
    public void selectReceiver()
        {
        try
            {
            updating = true;
            receiverButton.setSelected(true);
            updating = false;
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }

        updating = false;
        }
        
    public void actionPerformed(ActionEvent e)
        {
        try
            {
            // Enabled states follow the selected button so only the active mode's control can be
            // edited; recalculation comes before notification so listeners see the new grouping.
            selector.setEnabled(receiverButton.isSelected());
            valueField.setEnabled(binButton.isSelected());
            recalculate();
            changeNotifier.notifyListeners(this, null);
            }
            catch (Exception ee)
            {
            ErrorLogger.log(ee);
            }
        }

    public void handleValueChange(Object source, Object value)
        {
        try
            {
            // Only changes from the selector matter; events from any other source are ignored.
            if (source == selector)
                {
                recalculate();
                changeNotifier.notifyListeners(this, null);
                }
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }
    }
