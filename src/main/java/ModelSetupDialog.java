/*
 * Builds and runs a modal dialog that sets up a layered, Eikonal 3D or FWI 3D model over a survey
 * geometry. The constructor lays out only the inputs that the chosen type and geometry use.
 * showDialog then loads the grid names and the selected model, draws the map preview and blocks
 * while the dialog is visible. Pressing Enter in a geometry field, or dragging the map tool, goes
 * through updateMap, which rebuilds the preview and, for 3D types, the size and memory labels. OK
 * goes through applySettings, which validates the name, builds and registers the model, sets
 * confirmed and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Listens both for Swing actions (Enter in fields, the two buttons) and for value changes raised
 * by the pick list and the drag tool; both routes end in updateMap, loadSelectedModel or
 * applySettings.
 */
public class ModelSetupDialog extends JDialog implements ActionListener,ChangeListener2 {

    /**
     * Reset to false by showDialog and set true only after a model has been registered; because
     * the dialog is application-modal, a caller can read it as soon as showDialog returns.
     */
    public boolean confirmed = false;

    /**
     * Both are fixed at construction and decide which widgets exist, so any code that reads a
     * type-specific widget such as pickSlider must test the same conditions.
     */
    protected  SurveyGeometry  geometry;
    protected  ModelType    modelType;

    protected MapPanel plotPanel;
    /**
     * Rotation in degrees, read by every grid and calculator builder and overwritten with the drag
     * tool's angle.
     */
    protected JTextField angleField = new JTextField("");
    protected JTextField sampleField = new JTextField(strings[49]);

    protected JTextField nameField = new JTextField(strings[22]);


    protected JTextField ratioField = new JTextField(strings[21]);
    protected JTextField spacingField = new JTextField(strings[33]);
    protected JTextField gridField = new JTextField(strings[55]);
    protected JTextField velocityField=new JTextField(strings[32]);
    protected JTextField dampingField=new JTextField(strings[29]);
    protected JCheckBox smoothBox = new JCheckBox(strings[25]);
    protected JTextField speedField = new JTextField(strings[28]);

    /**
     * Created only for Eikonal3D with InteractivePicks geometry and null otherwise; applySettings
     * reads it only under those same two conditions.
     */
    protected RadioGroupPanel  pickSlider;

    protected StringComboBox pickList = new StringComboBox();
    protected JLabel statusLabel = new JLabel(strings[31]);

    protected JLabel infoLabel = new JLabel("");
    protected JLabel nxLabel = new JLabel("", SwingConstants.RIGHT);
    protected JLabel nyLabel = new JLabel("", SwingConstants.RIGHT);
    protected JLabel nzLabel = new JLabel("", SwingConstants.RIGHT);
    /**
     * Shows the estimated memory in MB, painted red above 500.
     */
    protected JLabel memoryLabel = new JLabel("", SwingConstants.RIGHT);

    protected JButton okButton,cancelButton;
    /**
     * Its drags report an angle in radians through handleValueChange, which writes that angle back
     * into angleField in degrees.
     */
    protected DragLineTool mouseTool = new DragLineTool();

    /**
     * Hold the model built by the latest compute call; preview calls overwrite them, so
     * applySettings rebuilds with remember set to true before registering.
     */
    protected EikonalModel eikonalModel;
    protected  FwiModel  fwiModel;

    protected boolean ready = false;

    /**
     * Built lazily on the first updateMap and reused afterwards, since each redraw clears the
     * chart and adds these same layers again.
     */
    protected AnalysisRun sourceLayer = null;
    protected AnalysisRun receiverLayer = null;



    public ModelSetupDialog(ModelType type, SurveyGeometry geometry) {
        try {
            this.geometry=geometry;
            this.modelType = type;
            getContentPane().setLayout(new BorderLayout());

            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            FormPanel rightPanel = new FormPanel(Orientation.Vertical, 0, null);
            plotPanel = new MapPanel(true);
            plotPanel.enableZoom(true, true);
            plotPanel.enablePan(true, true);
            rightPanel.addComponent(new JLabel(strings[53]), 0);
            rightPanel.addComponent(plotPanel, 10);
            splitPane.setRightComponent(rightPanel);
            mouseTool.addListener(this);

            FormPanel leftPanel = new FormPanel(Orientation.Vertical, 0, null);
            int row = 0;

            GridBuilder grid = leftPanel.addGrid(0, strings[61], 0);
            grid.addRow(row++, new JLabel(strings[39]), angleField);

            // Layered models take a sample spacing; grid models instead take grid, spacing and
            // ratio rows, plus water velocity and damping on a Linear geometry. Rows are counted
            // with row++ so the optional ones stay contiguous.
            if (this.modelType == ModelType.Layered) {
                grid.addRow(row++, new JLabel(strings[23]), sampleField);
            }

            else{
                grid.addRow(row++, new JLabel(strings[26]), gridField);
                grid.addRow(row++, new JLabel(strings[54]), spacingField);
                grid.addRow(row++, new JLabel(strings[41]), ratioField);
                if(this.geometry==SurveyGeometry.Linear) {
                    grid.addRow(row++,new JLabel(strings[45]),velocityField);
                    grid.addRow(row++, new JLabel(strings[60]), dampingField);
                }
            }

            grid.addRow(row++, new JLabel(strings[51]), nameField);


            // Startup options (a smoothing checkbox and a speed) and the size readout exist only
            // for the two 3D grid types.
            if (this.modelType == ModelType.Eikonal3D || this.modelType == ModelType.FWI3D) {
                JLabel label = new JLabel(strings[48]);
                FormPanel startupPanel = leftPanel.addPanel(Orientation.Horizontal, 0, strings[47], 0);
                startupPanel.addComponent(label, 0);
                startupPanel.addComponent(smoothBox, 0);
                startupPanel.addLabeledField(new JLabel(strings[50]), 0, speedField, 4);

            }

            if (this.modelType == ModelType.Eikonal3D) {
                   if(this.geometry==SurveyGeometry.InteractivePicks){
                        pickSlider=new RadioGroupPanel(Orientation.Horizontal, strings[43], strings[37], strings[58]);
                        leftPanel.addComponent(pickSlider, 0);
                   }
            }
            leftPanel.addSpacing(12);

            if (this.modelType == ModelType.Eikonal3D || this.modelType == ModelType.FWI3D) {
                // Row numbering restarts at 0 for the size readout that computeEikonalGrid or
                // computeFwiGrid fills in.
                grid = leftPanel.addGrid(0, strings[36], 0);
                row = 0;
                grid.addRow(row++, new JLabel(strings[57]), nxLabel);
                grid.addRow(row++, new JLabel(strings[35]), nyLabel);
                grid.addRow(row++, new JLabel(strings[42]), nzLabel);
                grid.addRow(row++, new JLabel(strings[46]), memoryLabel);
            }

            // Only layered setups choose a velocity grid; changing the selection calls
            // loadSelectedModel through handleValueChange.
            if (this.modelType == ModelType.Layered) {
                FormPanel filePanel = leftPanel.addPanel(Orientation.Horizontal, 0, strings[44], 0);
                filePanel.addComponent(new JLabel(strings[56]), 0);
                filePanel.addLabeledField(new JLabel(strings[40]), 0, pickList, 5);
                filePanel.addComponent(statusLabel, 0);
                pickList.getChangeNotifier().addListener(this);
            }


            leftPanel.addFiller(10);

            // Only these five fields redraw the preview on Enter; velocity, damping, speed and
            // name are read only when OK is pressed.
            angleField.addActionListener(this);
            sampleField.addActionListener(this);
            gridField.addActionListener(this);
            spacingField.addActionListener(this);
            ratioField.addActionListener(this);

            splitPane.setLeftComponent(leftPanel);
            getContentPane().add(splitPane, strings[30]);


            FormPanel buttonBar = new FormPanel(Orientation.Horizontal, 0, null);
            okButton = buttonBar.addButton(strings[38], this, 0);
            cancelButton = buttonBar.addButton(strings[52], this, 0);
            buttonBar.addComponent(infoLabel, 33);
            getContentPane().add(buttonBar, strings[24]);

            // Application modality makes setVisible(true) in showDialog block until the dialog is
            // hidden or disposed.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            setSize(950, 750);

            if (this.modelType == ModelType.Layered) {
                this.setTitle(strings[27]);
            }
            else if (this.modelType == ModelType.Eikonal3D) {
                this.setTitle(strings[34]);
            }
            else {
                this.setTitle(strings[59]);
            }

            setLocationRelativeTo(null);

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * Fills the pick list with the velocity grid names from the application context; it does
     * nothing for non-layered types.
     */
    protected void loadGridNames() {
        try {
            if (modelType != ModelType.Layered)
                return;

            AppContext4 app = AppContext4.getInstance();
            ArrayList<String> names = app.getVelocityGridNames();

            pickList.setItems(names);

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }



    /**
     * Order matters: the pick list is filled before loadSelectedModel reads its value, and the
     * preview is built before the dialog blocks on setVisible.
     */
    public void showDialog() {
        try {
            confirmed = false;

            loadGridNames();
            loadSelectedModel();

            updateMap();

            setVisible(true);
            requestFocus();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * For layered models, checks the selected velocity grid in steps: the folder exists, the model
     * file exists, the model has at least one source. Any failure leaves OK disabled, shows a red
     * status and returns null. Success shows the source count in blue, enables OK and returns the
     * loaded model. Other types get an empty Model, and OK is left as it was.
     */
    protected Model loadSelectedModel() {
        try {
            if (modelType != ModelType.Layered)
                return new Model();

            // OK stays disabled unless every check below passes.
            okButton.setEnabled(false);
            ready = false;

            String name = pickList.getValue();
            String folder = AppContext4.getInstance().getVelocityGridFolder() + "" + name;
            if (!FileUtil.exists(folder)) {
                statusLabel.setText(strings[11]);
                statusLabel.setForeground(Color.red);
                return null;
            }

            String file = folder + "" + strings[12] + "" + strings[8];
            if (!FileUtil.isFile(file)) {
                statusLabel.setText(strings[10]);
                statusLabel.setForeground(Color.red);
                return null;
            }

            Model model = new Model();
            model.load(file);
            int n = model.getSourceCount();
            if (n < 1) {
                statusLabel.setText(strings[7]);
                statusLabel.setForeground(Color.red);
                return null;
            }

            statusLabel.setText(strings[9] + n);
            statusLabel.setForeground(Color.blue);
            okButton.setEnabled(true);

            return model;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    /**
     * Builds the layered-model calculator from the rotation and the sample spacing; for example,
     * 30 degrees becomes pi/6, about 0.5236 radians.
     */
    protected Calculator createCalculator() {
        try {
            double degrees = FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0);
            double angle = Math.PI * degrees / 180.0;
            double spacing = FieldParser.parseDouble(sampleField, 50.0, 25.0, 1000.0);
            Calculator calculator = new Calculator(angle, spacing);
            return calculator;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    /**
     * Wraps a table from the data source as a plotted point layer: black, unfilled plus markers of
     * size 3 with no connecting lines, and x and y naming the plotted columns. The label given to
     * loadTable is formatted from the two column names, a title built from name, and name itself.
     */
    protected AnalysisRun createLayer(String name, String x, String y) {
        try {

            AnalysisRun run = new AnalysisRun();
            String title = name + strings[5];
            String label = String.format(strings[6], x, y, title, name);

            run.setData(getDataSource().loadTable(name, label, Labels.DEFAULT));
            run.drawLines = false;
            run.color = Color.BLACK;
            run.markerShape = MarkerShape.Plus;
            run.filled = false;
            run.drawMarkers = true;
            run.markerSize = 3;

            run.setXColumn(x);
            run.setYColumn(y);

            return run;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    protected DataSource4 getDataSource() {
        try {
            AppContext4 app = AppContext4.getInstance();
            DataSource4 ds = app.getDataSource();
            return ds;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    /**
     * Rejects a null name, a name shorter than two characters after sanitizing, a name whose model
     * folder for this type already exists, and one reserved name compared case-insensitively. Each
     * rejection shows an error box and returns false.
     */
    protected boolean validateName() {
        try {
            String name = nameField.getText();
            if (name == null) {
                JOptionPane.showMessageDialog(null, strings[16], strings[13], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // The sanitized text is written back so the field shows exactly the name that will be
            // used, and the later length and folder checks test this form.
            name = CsvUtils.sanitize(name, true);
            nameField.setText(name);

            if (name.length() < 2) {
                JOptionPane.showMessageDialog(null, strings[14], strings[13], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            String folder = "";
            if (modelType == ModelType.Layered) folder = AppContext4.getInstance().getLayeredModelFolder() + "" + name;
            if (modelType == ModelType.Eikonal3D) folder = AppContext4.getInstance().getEikonalModelFolder() + "" + name;
            if (modelType == ModelType.FWI3D) folder = AppContext4.getInstance().getFwiModelFolder() + "" + name;

            if (FileUtil.exists(folder)) {
                JOptionPane.showMessageDialog(null, strings[18], strings[13], JOptionPane.ERROR_MESSAGE);
                return false;
            }


            if (name.equalsIgnoreCase(strings[17])) {
                JOptionPane.showMessageDialog(null, strings[15], strings[13], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return false;
        }
    }

    /**
     * Each type branch keeps the same order: validate, estimate memory, ask the user above 500 MB,
     * build the final model, register it, set confirmed and dispose. An early return keeps the
     * dialog open with confirmed still false.
     */
    protected void applySettings() {
        try {
            if (!validateName())
                return;

            String name = nameField.getText();

            if (this.modelType == ModelType.FWI3D) {
                // This call passes remember=false only to get the memory estimate; the model it
                // builds is replaced below.
                int mem = computeFwiGrid(false);
                // showConfirmDialog returns 0 for Yes, so No, or closing the box, cancels and
                // leaves the dialog open.
                if (mem > 500 )
                    if (JOptionPane.showConfirmDialog(null, strings[62] +Integer.toString(mem) + strings[64] +strings[63], "", JOptionPane.YES_NO_OPTION) != 0) {
                        return;
                    }

                // Rebuilt with remember=true; this is the instance that gets named and registered.
                computeFwiGrid(true);
                if(this.geometry==SurveyGeometry.Linear) {
                    double v = FieldParser.parseDouble(velocityField, 3000, 700.0, 6000.0);
                    // The damping arguments scale with the velocity just read: with v = 3000 the
                    // call receives 6000, 3300 and 24000.
                    double e = FieldParser.parseDouble(dampingField, 2 * v, 1.1 * v, 8 * v);
                    fwiModel.setWaterVelocity(v, e);
                }
                fwiModel.setName(name);
                AppContext4.getInstance().addFwiModel(fwiModel);

                confirmed = true;
                dispose();
            }

            if (this.modelType == ModelType.Eikonal3D) {
                int mem = computeEikonalGrid(false);
                if (mem > 500 )
                    if (JOptionPane.showConfirmDialog(null, strings[62] + Integer.toString(mem) + strings[64] + strings[63], "", JOptionPane.YES_NO_OPTION) != 0) {
                        return;
                    }
                computeEikonalGrid(true);
                if(this.geometry==SurveyGeometry.Linear) {
                    double v = FieldParser.parseDouble(velocityField, 3000, 700.0, 6000);
                    double e = FieldParser.parseDouble(dampingField, 2 * v, 1.1 * v, 8 * v);
                    eikonalModel.setWaterVelocity(v, e);
                }
                if(this.geometry==SurveyGeometry.InteractivePicks){
                    // The index of the chosen radio option becomes the pick mode.
                    int iv=pickSlider.getSelectedIndex();
                    eikonalModel.setPickMode(iv);
                }
                eikonalModel.setName(name);
                AppContext4.getInstance().addEikonalModel(eikonalModel);

                confirmed = true;
                dispose();
            }

            if (this.modelType == ModelType.Layered) {
                // Reuses createCalculator and loadSelectedModel, so the velocity model is loaded
                // from disk again here rather than kept from when it was selected.
                Calculator calculator = createCalculator();
                Model model = loadSelectedModel();
                calculator.setModel(model);
                AppContext4 app = AppContext4.getInstance();
                app.addLayeredModel(calculator);
                calculator.setName(name);

                confirmed = true;
                dispose();
            }

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * True only when the table has both point columns named by the two table entries; an exception
     * is reported and counts as false.
     */
    protected boolean hasPointColumns(DataTable table) {
        try {
            if (!table.hasColumn(strings[19]))
                return false;
            if (!table.hasColumn(strings[20]))
                return false;
            return true;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return false;
    }

    /**
     * Requires that the source table and the receiver table from the application context both pass
     * hasPointColumns.
     */
    protected boolean pointTablesReady() {
        try {
            AppContext4 app = AppContext4.getInstance();
            DataTable t1 = app.getSourceTable();
            DataTable t2 = app.getReceiverTable();
            if (!hasPointColumns(t1))
                return false;
            if (!hasPointColumns(t2))
                return false;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return false;
        }
        return true;
    }

    /**
     * Builds an Eikonal model from the form, fills the nx, ny, nz and memory labels, and returns
     * the memory estimate in MB, or 0 if anything throws. remember is handed to the model
     * constructor unchanged.
     */
    protected int computeEikonalGrid(boolean remember) {
        try {
            double degrees = FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0);
            double angle = Math.PI * degrees / 180.0;
            double dz = FieldParser.parseDouble(gridField, 50.0, 5.0, 1000);
            double dd = FieldParser.parseDouble(spacingField, 50.0, 1.0, 1000.0);
            // The ratio arguments scale with the spacing: with dd = 50 the call receives 250, 150
            // and 5000.
            double pad = FieldParser.parseDouble(ratioField, 5.0 * dd, 3.0 * dd, 100.0 * dd);

            boolean smooth = smoothBox.isSelected();
            double speed = FieldParser.parseDouble(speedField, 1500.0, 1400.0, 6000.0);
            // Smoothing needs both point tables. If they lack the columns, smoothing is turned off
            // for this build only and an error box is shown, while the checkbox stays ticked.
            if (smooth && !pointTablesReady()) {
                smooth = false;
                JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);

            }

            this.eikonalModel = new EikonalModel(angle, pad, dz, dd, remember, smooth, speed);

            // The sizes are read back from the model just built, not from the text in the fields.
            nxLabel.setText(Integer.toString(this.eikonalModel.getNx()));
            nyLabel.setText(Integer.toString(this.eikonalModel.getNy()));
            nzLabel.setText(Integer.toString(this.eikonalModel.getNz()));

            // approximate memory need in MB, from the number of grid cells
            int mem = 1 + (int) (13.2 * ((double) this.eikonalModel.getNx() * this.eikonalModel.getNy() * this.eikonalModel.getNz()) * 1.0E-6);

            // Worked example: 200 × 200 × 100 = 4,000,000 cells gives 13.2 × 4 = 52.8, truncated
            // to 52, plus 1, which is 53 MB. The red threshold of 500 MB is passed at about 37.9
            // million cells.
            memoryLabel.setText(Integer.toString(mem));
            if (mem > 500)
                memoryLabel.setForeground(Color.red);
            else
                memoryLabel.setForeground(Color.black);

            return mem;

        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return 0;
        }
    }

    /**
     * Same steps and same memory formula as computeEikonalGrid, but it builds an FwiModel into
     * fwiModel; the two methods must be edited together to stay consistent.
     */
    protected int computeFwiGrid(boolean remember) {
        try {
            double degrees = FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0);
            double angle = Math.PI * degrees / 180.0;
            double dz = FieldParser.parseDouble(gridField, 50.0, 5.0, 1000);
            double dd = FieldParser.parseDouble(spacingField, 50.0, 1.0, 1000.0);
            double pad = FieldParser.parseDouble(ratioField, 5.0 * dd, 3.0 * dd, 100.0 * dd);

            boolean smooth = smoothBox.isSelected();
            double speed = FieldParser.parseDouble(speedField, 1500.0, 1400.0, 6000.0);
            if (smooth && !pointTablesReady()) {
                smooth = false;
                JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);

            }

            this.fwiModel = new FwiModel(angle, pad, dz, dd, remember, smooth, speed);

            nxLabel.setText(Integer.toString(fwiModel.getNx()));
            nyLabel.setText(Integer.toString(fwiModel.getNy()));
            nzLabel.setText(Integer.toString(fwiModel.getNz()));

            // approximate memory need in MB, from the number of grid cells
            int mem = 1 + (int) (13.2 * ((double) fwiModel.getNx() * fwiModel.getNy() * fwiModel.getNz()) * 1.0E-6);

            memoryLabel.setText(Integer.toString(mem));
            if (mem > 500)
                memoryLabel.setForeground(Color.red);
            else
                memoryLabel.setForeground(Color.black);

            return mem;

        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return 0;
        }
    }

    /**
     * Rebuilds the preview from scratch. It clears all layers and adds the model's own layer: the
     * calculator for layered models, the grid outline for 3D types. It then adds the source and
     * receiver points, sets the basemap, fits the view and adds the drag tool again. For 3D types
     * this also refreshes the size and memory labels.
     */
    protected void updateMap() {
        try {
           Chart2 chart=plotPanel.getChart();

            chart.clearLayers();

            if (sourceLayer == null) {
                sourceLayer = createLayer(strings[2], strings[4], strings[1]);
                receiverLayer = createLayer(strings[3], strings[4], strings[1]);
            }

            if (this.modelType == ModelType.Layered) {
                chart.addLayer(createCalculator(), 1000);
            }

            if (this.modelType == ModelType.FWI3D) {
                computeFwiGrid(false);
                chart.addLayer(fwiModel.getOutline(), -9999);
            }

            if (this.modelType == ModelType.Eikonal3D) {
                computeEikonalGrid(false);
                chart.addLayer(eikonalModel.getOutline(), -9999);
            }

            chart.addLayer(sourceLayer, -9999);
            chart.addLayer(receiverLayer, -9999);

            chart.getProjection().setBasemap(BasemapType.Basemap);

            chart.zoomToFit();
            chart.zoomToFit();
            chart.refresh();

            mouseTool.notifyOnDrag = false;
            chart.addTool(mouseTool);

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }


    /**
     * A pick-list change reloads and rechecks the selected model. A drag-tool change converts the
     * tool angle from radians to degrees (pi/2 becomes 90.0), stores it in angleField and redraws.
     * Setting the text directly does not fire actionPerformed, so this does not loop.
     */
    @Override
    public  void handleValueChange(Object sender, Object info) {
        try {
            if (sender == pickList) {
                loadSelectedModel();
                return;
            }
            if (sender == mouseTool) {
                double degrees = 180.0 * mouseTool.angle / Math.PI;
                String angle = Double.toString(degrees);
                angleField.setText(angle);
                updateMap();
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * Enter in any of the five geometry fields redraws the preview. Cancel disposes the dialog
     * without setting confirmed. Any other source except OK is ignored.
     */
    @Override
    public  void actionPerformed(ActionEvent ev) {
        try {
            if (ev.getSource() == angleField) {
                updateMap();
                return;
            }
            if (ev.getSource() == sampleField) {
                updateMap();
                return;
            }
            if (ev.getSource() == ratioField) {
                updateMap();
                return;
            }
            if (ev.getSource() == spacingField) {
                updateMap();
                return;
            }
            if (ev.getSource() == gridField) {
                updateMap();
                return;
            }

            if (ev.getSource() == cancelButton) {
                dispose();
                return;
            }

            if (ev.getSource() != okButton)
                return;

            applySettings();

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * Filled once in the static initializer, which runs when the class is initialized and so
     * before any instance field initializer reads an entry.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // Each entry is transformed on its own; the key position restarts at 0 for every string.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // XOR with a repeating five-value key; the first character is always processed
            if (chars.length > 0) do {
                int key;
                // pos % 5 cycles through the five key values: positions 0, 5 and 10 use 114,
                // positions 1 and 6 use 6, and so on.
                switch (pos % 5) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            // Interned so that equal entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

}
