/*
 * Builds a two-sided Swing workspace for viewing a sample profile and launching a processing task
 * on it. The left side is a card workspace holding the profile view, a parameter form with an
 * export button, the sequence view and a pick control; the right side is a tab strip with a
 * summary, a chart tab and four overview panels. The profile always comes from profileView through
 * getProfile. Computing draws its grid and index on the chart, clicks on the chart select the
 * nearest track point in the summary, and exporting copies the form values into an HvaTask that is
 * submitted to AppContext4. Controller recompute events and profile-view changes push the current
 * profile into every summary and overview panel, and each entry point logs its own exceptions
 * through ErrorLogger.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Every label, tab title, default field text and message in this widget is read from the strings
 * table by index, so reordering that table changes the visible text everywhere.
 */
public class LwrsWidget extends JSplitPane implements ItemListener, ChangeListener2, ModelListener, ActionListener, ChangeListener, LabeledItem
{

/**
 * Filled once by the static initializer and only read afterwards; each slot holds the decoded,
 * interned form of the entry at the same position.
 */
private static final String[] strings;

static{
    String[] encoded = new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    // Decodes entry by entry, so strings[i] always corresponds to encoded[i].
    for (int i = 0; i < encoded.length; i++) {
        strings[i] = decode(encoded[i]);
    }
}

    // Undoes the cyclic XOR applied to the stored text table.
    private static String decode(String value){
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with period five over character positions, so position 7 uses the
            // same mask as position 2 (7 % 5 = 2).
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets equal decoded texts share a single String instance.
        return new String(chars).intern();
    }

    
    @Override
    public String getLabel2() {
        return strings[17];
    }
    @Override
    public String getUnit() {
        return strings[5];
    }
    /**
     * Returns the same table entry as getUnit, which is also the name given to the Config7
     * sequence in buildProfilePanel.
     */
    @Override
    public String getDescription2() {
        return strings[5];
    }
    @Override
    public boolean isEnabled(){
        return true;
    }
    
    
    
    /**
     * Any exception from the profile view is printed and turned into null, so every caller must
     * handle a null profile.
     */
    public SampleLine getProfile(){
        try{
            return profileView.getProfile();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    
    /**
     * One settings instance is shared by all overview panels built in buildRightPanel.
     */
    protected DisplaySettings settings = new DisplaySettings();
    protected AppSettings profileView;    
    protected CardTabPanel  workspace = new CardTabPanel();
    /**
     * Created in buildProfilePanel; its controller is what exportProfile hands to the task and
     * what the overview panels receive.
     */
    protected Config7 sequence;    

    protected FrameBuilder controller;    
    
    protected JTabbedPane tabbedPane = new JTabbedPane();
    protected PickControlPanel pickControl;
    protected GridBuilder inputForm;
    
    protected JTextField minFrequencyField = new JTextField(strings[30]);
    protected JTextField maxFrequencyField = new JTextField(strings[28]);
    protected JTextField stepsField = new JTextField(strings[32]);

    protected JTextField minLengthField = new JTextField("");        
    protected JTextField maxLengthField = new JTextField(strings[31]);    

    protected JTextField widthField = new JTextField("");
    protected JTextField minOffsetField = new JTextField(strings[29]);    
    protected JTextField maxOffsetField = new JTextField(strings[30]);    

    protected JTextField angleField = new JTextField(strings[33]);
    protected JButton exportButton;
    
    protected SummaryPanel summaryPanel;
    protected OverviewPanel overviewPanel;    
    /**
     * Replaced by a fresh list in buildRightPanel; refreshPanels walks whatever list is current.
     */
    protected ArrayList<OverviewPanel> panels = new ArrayList<OverviewPanel>();     
    
    protected JButton computeButton;
    protected MapPanel tableView;
    protected JLabel statusLabel  = new JLabel ("", SwingConstants.LEFT);    
    
    /**
     * Stays null until the first computeProfile, so handleValueChange cannot match it as a sender
     * before then.
     */
    protected MousePressListener marker;
    

    
    /**
     * The left panel must be built first because it assigns controller, which buildRightPanel
     * passes to every OverviewPanel; a failure in either builder is only logged and leaves the
     * pane partly filled.
     */
    public LwrsWidget(){
        super(JSplitPane.HORIZONTAL_SPLIT);
        try{
            setLeftComponent(buildProfilePanel());          
            setRightComponent(buildRightPanel());
        } catch(Exception ex){
            ErrorLogger.log(ex);  
        }       
    } 
    
    /**
     * Tabs are added in the order profile, diagram, sequence, pick control, each keyed by its
     * WorkspacePage value.
     */
    protected JComponent buildProfilePanel(){
        try{
            profileView = new AppSettings(false,this,0);          
            workspace.addTab(WorkspacePage.Profile, profileView, strings[6]);           

            sequence = new Config7(strings[5],ProcessingState.Interactive);
            controller = sequence.getController();
            // Registers this widget as a listener on the controller; handleEvent filters what
            // arrives.
            controller.addListener(this);
            
            workspace.addTab(WorkspacePage.Diagram, buildDiagramPanel(), strings[4]);                                                    
            workspace.addTab(WorkspacePage.Sequence, sequence, strings[2]);

            pickControl = new PickControlPanel();
            workspace.addTab(WorkspacePage.PickControl, pickControl, strings[3]);                                      
            return workspace;
        } catch(Exception ex){
            ErrorLogger.log(ex);
            return null;
        }        
   }
    
    protected JComponent buildRightPanel(){
        try{
            // The listener is attached before any tab exists, so adding the first tab, which
            // selects index 0, reaches stateChanged but does not trigger a compute.
            tabbedPane.addChangeListener(this);              
            
            summaryPanel = new SummaryPanel(null);
            tabbedPane.addTab(strings[15], summaryPanel);
            
            // The chart tab stacks a bottom row holding the compute button and status label above
            // the chart view.
            FormPanel combo =  new FormPanel(Orientation.Vertical, 3, null);
            FormPanel bottom = combo.addPanel(Orientation.Horizontal, 3, null,0);

            computeButton = bottom.addButton(strings[13], this,0);            
            bottom.addComponent(statusLabel,10);
            
            tableView = new MapPanel(false);
            combo.addComponent(tableView,10);
            
            // This is tab index 1, the one stateChanged recomputes on; the summary is index 0 and
            // the overview panels take 2 through 5.
            tabbedPane.addTab(strings[14], combo);
            overviewPanel = new OverviewPanel(settings,null,controller);                 
            tabbedPane.addTab(strings[12], overviewPanel);            
            
            panels = new ArrayList<>();

            // Runs for i = 1, 2, 3, adding three more overview panels whose titles are strings[11]
            // followed by the digit.
            for(int i=1;i<4;i+=1){
                OverviewPanel p = new OverviewPanel(settings,null,controller);
                panels.add(p);
                tabbedPane.addTab(strings[11]+Integer.toString(i), p);
            }
            return tabbedPane;
        } catch(Exception ex){
            ErrorLogger.log(ex);
            return null;
        }        
    }
    
    protected JComponent buildDiagramPanel(){
        try{
            FormPanel result = new FormPanel(Orientation.Vertical, 4, null);    
            // Places the parameter grid above the highlighted label and the export button; the
            // filler takes up the remaining space.
            result.addComponent(buildInputForm(), 0);    

            JLabel label = new JLabel(strings[34]);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            label.setBackground(Color.yellow);
                   
            result.addComponent(label,0);    

            exportButton = result.addButton(strings[35], this,0);
            result.addFiller(10);                                    
            return result;
        } catch(Exception ex){
            ErrorLogger.log(ex);
            return null;
        }        
    }
    
    protected JComponent buildInputForm(){
        try {
            GridBuilder result = new GridBuilder(0, strings[27]);
            // row++ uses the value before incrementing, so the nine rows are numbered 0 through 8
            // in the order written.
            int row = 0;

            result.addRow(row++, new JLabel(strings[23]), minFrequencyField);            
            result.addRow(row++, new JLabel(strings[21]), maxFrequencyField);            
            result.addRow(row++, new JLabel(strings[22]), stepsField);            
            
            result.addRow(row++, new JLabel(strings[20]), minLengthField);
            result.addRow(row++, new JLabel(strings[18]), maxLengthField);
            
            result.addRow(row++, new JLabel(strings[25]), widthField);
            result.addRow(row++, new JLabel(strings[24]), angleField);

            result.addRow(row++, new JLabel(strings[19]), minOffsetField);    
            result.addRow(row++, new JLabel(strings[26]), maxOffsetField);

            return result;
        } catch(Exception ex){
            ErrorLogger.log(ex);
            return null;
        }
    }
    
    /**
     * The order of parsing matters: each maximum field gets, as its third argument, the already
     * parsed minimum plus 100. If the minimum offset parses to 500, the maximum offset call
     * receives 600. enabled is cleared first and never set back here. If any step throws, the
     * setters after it are skipped and the accumulator keeps its earlier values for those ranges.
     */
    protected void applyInputs(SemblanceAccumulator parameters){
        try{
            parameters.enabled=false;
            double minOffset = FieldParser.parseDouble(minOffsetField, 0.0, 0.0, 25000.0);                        
            double maxOffset = FieldParser.parseDouble(maxOffsetField, 0.0, minOffset+100.0, 30000.0);
            
            parameters.setOffsetRange(minOffset,maxOffset);
            
            double minFrequency = FieldParser.parseDouble(minFrequencyField, 1000.0, 10.0, 25000.0);            
            double maxFrequency = FieldParser.parseDouble(maxFrequencyField, 7000.0, minFrequency+100.0, 30000.0);            
            
            
            int steps = FieldParser.parseInt(stepsField, 50, 20, 200);            

            parameters.setFrequencyRange(minFrequency,maxFrequency);
            parameters.setSteps(steps);

            double minLength = FieldParser.parseDouble(minLengthField, 100.0, 0.0, 3000.0);
            double maxLength = FieldParser.parseDouble(maxLengthField, 2000.0, minLength+100.0, 100000.0);
                        
            double factor = FieldParser.parseDouble(widthField, 8.0, 1.0, 32.0);
            
            parameters.setLengthRange(minLength,maxLength);
            parameters.setWidth(factor);
            
            double velocityFactor = FieldParser.parseDouble(angleField, 25.0, 5.0, 200.0);            
            parameters.setAngle(velocityFactor);
            
        } catch(Exception ex){
            ErrorLogger.log(ex);  
        }        
    }

    
    @Override
    public void stateChanged(ChangeEvent event){
        try{
            // Writes the selected tab index to standard output on every tab change.
            System.out.println(strings[16]  + Integer.toString(tabbedPane.getSelectedIndex()));            
            // Selecting the chart tab recomputes the chart each time it is shown.
            if (tabbedPane.getSelectedIndex()==1) {
                computeProfile();
            }            
        } catch(Exception ex){
            ErrorLogger.log(ex);  
        }        
    } 
  
    @Override
    public void actionPerformed(ActionEvent e){
        try{
            // Compares sources by identity; actions from any other component are ignored.
            if (e.getSource() == exportButton){
                exportProfile();
                return;
            }    
            if (e.getSource() == computeButton){
                computeProfile();
                return;
            }            
        } catch(Exception ex){
            ErrorLogger.log(ex);  
        }
    }     
    
    public void computeProfile(){
        try{            
            // The status is cleared to a blank and colored red up front, so any message set below
            // shows in red.
            statusLabel.setText(" ");
            statusLabel.setForeground(Color.red);
            SampleLine profile = getProfile();
            tableView.setTitle(strings[10]);                                
            Chart2 map = tableView.getChart();
            map.clearLayers();            
            map.clearLayers();            
            map.clearTools();
            // Created once and reused; registering this widget means its clicks come back through
            // handleValueChange with the marker as sender.
            if (marker == null) {
                marker = new MousePressListener(1);
                marker.addListener(this);                
            }                        
            // the chart is restyled and redrawn even when data is missing
            if (profile==null) {
               statusLabel.setText(strings[7]); 
            } else if (!profile.getStore().isReady()) {
                statusLabel.setText(strings[8]);
            } else if (profile.getIndex().validCount() < 1) {
                statusLabel.setText(strings[9]);                
            } else {
                // Grid goes in before the index, so the index layer follows it in the layer list.
                map.addLayer(profile.buildGrid(),-9999);            
                map.addLayer(profile.getIndex(),-9999);
                map.addTool(marker);
            }
            map.getProjection().setBasemap(BasemapType.Inverted);
            map.refresh();
        } catch(Exception ex){
            ErrorLogger.log(ex);  
        }        
    }
    
    /**
     * Picks the track point horizontally closest to the last marker click and shows it in the
     * summary.
     */
    protected void selectNearestPoint(){
        try{
            SampleLine profile = getProfile();
            PointIndex tracking = profile.getIndex();

            int cursorX = marker.mouseX;
            int index = 0;
 
            // Starts from 100000 with index 0, so an empty index, or one with no point nearer than
            // that, selects row 0.
            int distance = 100000;            
            for (int i = 0; i < tracking.size(); i += 1) {
                TrackPoint point = tracking.get(i);                
                // Only the x distance counts; points with a count below one get a penalty of 10.
                // With the cursor at 50, a point at x 45 with count 0 scores 15 and one at x 62
                // with count 3 scores 12, so the second wins.
                int pointDistance = Math.abs(point.x-cursorX);
                if (point.count() < 1)
                    pointDistance += 10;

                // Strict comparison keeps the earlier index when two points tie.
                if (pointDistance < distance){
                    index = i;
                    distance = pointDistance;
                }

            }
            
                        
            summaryPanel.selectRow(index);                                                
            // Switches to tab 0, the summary, so the selected row is visible.
            tabbedPane.setSelectedIndex(0);            
        } catch(Exception ex){
            ErrorLogger.log(ex);
        }     
    }

    
    public void exportProfile(){
        try{    
            HvaTask executor = new HvaTask();
            executor.input = getProfile();
            // A missing profile or one without points shows an error dialog and nothing is
            // submitted.
            if (executor.input == null){                
                JOptionPane.showMessageDialog(null,strings[1], "",  JOptionPane.ERROR_MESSAGE);                      
                return;                  
            }    
            if (executor.input.pointCount()<1){                
                JOptionPane.showMessageDialog(null,strings[0], "",  JOptionPane.ERROR_MESSAGE);
                return;                                  
            }    
            
            // Copies the current form values into the task's accumulator before the controller is
            // refreshed and attached.
            applyInputs(executor.accumulator);
            
            controller.refresh();
            executor.converter = controller;
            AppContext4.getInstance().submit(executor);

        } catch(Exception ex){
            ErrorLogger.log(ex);
        }
    }
    
    public void refreshPanels(){
        try{  
            summaryPanel.setProfile(getProfile());
            overviewPanel.setProfile(getProfile());            
            
            // The summary, the main overview panel and every extra overview panel each receive the
            // profile from getProfile.
            for (OverviewPanel p: panels){
                p.setProfile(getProfile());                
            }     
        } catch(Exception ex){
           ErrorLogger.log(ex);
        }        
    }
    
    
    public void handleEvent(Event label, Object source,Object tag){
        try{                    
            // Only ProfileSemblanceRecomputed leads to a refresh; every other event is ignored.
            if (label != Event.ProfileSemblanceRecomputed) {
                return;
            }
            refreshPanels();
        } catch(Exception ex){
            ErrorLogger.log(ex);  
        }        
    }
    
    /**
     * Item events are accepted but produce no action.
     */
    @Override
    public void itemStateChanged(ItemEvent evt){

    }
    
    
    public void handleValueChange(Object sender, Object args){
        try{            
            // Marker clicks select the nearest point, while changes from profileView, which
            // received this widget when it was constructed, refresh the panels; any other sender
            // is ignored.
            if (sender==marker) {
                selectNearestPoint();
                return;                             
            }
            if(sender==profileView){
                refreshPanels();
                return;                                             
            }
        } catch(Exception ex){
            ErrorLogger.log(ex);
        }                                
    }

}
