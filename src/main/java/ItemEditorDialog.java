import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class implements a dialog with a form for editing a list of
 * entries, which are saved to and loaded from a comma-separated file,
 * and for generating output from them.
 */
public class ItemEditorDialog extends JDialog
    implements 
      ChangeListener2,
      ActionListener,
      Host
{
  /**
   * List of entries in the editor.
   */
  public ArrayList<Config3> entries = new ArrayList<Config3>();

  /**
   * Field to enter the output path.
   */
  protected LabeledField outputField;
  
  /**
   * The 'save' button.
   */
  protected JButton saveButton;

  /**
   * The button to choose a new path for the entries file and save to it.
   */
  protected JButton browseSaveButton;

  /**
   * The button to choose an entries file and load it.
   */
  protected JButton browseLoadButton;

  /**
   * The path of the save file.
   */
  protected JTextField pathText = new JTextField("");

  /**
   * Rows of controls, one per configuration entry.
   */
  protected ArrayList<ControlGroup> rows = new ArrayList<ControlGroup>();
  
  /**
   * Options offered in a row's second drop-down menu for one of the
   * selections in its first drop-down menu.
   */
  protected ArrayList<String> typeOptions;

  /**
   * Options offered in a row's second drop-down menu for another of the
   * selections in its first drop-down menu.
   */
  protected ArrayList<String> nameOptions;

  /**
   * Options offered in a row's second drop-down menu for any other
   * selection in its first drop-down menu.
   */
  protected ArrayList<String> allOptions;

  /**
   * Global reference to the application context.
   */
  protected AppContext4 app;

  /**
   * The button to append entries to the form.
   */
  protected JButton addButton = new JButton(strings[17]);

  /**
   * The button to close and exit.
   */
  protected JButton closeButton = new JButton(strings[25]);
  
  /**
   * The button to generate the output.
   */
  protected JButton generateButton = new JButton(strings[14]);

  /**
   * Encoded user interface texts, decoded once when the class loads.
   */
  private static final String[] strings;

  static
  {
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; ++i)
      strings[i] = decode(encoded[i]);
  }

  /**
   * Reverses the character-wise encoding of a stored text.
   */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 23;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public ItemEditorDialog()
  {
    super();
    try
    {
      buildContents();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  private void buildContents()
    throws Exception
  {
    app = AppContext4.getInstance();
    getContentPane().setLayout(new BorderLayout());
    FormPanel content = new FormPanel(Orientation.Vertical, 3, null);
    outputField = new LabeledField(true, false, 0, strings[18], this);
    content.addComponent(outputField, 0);
    FormPanel forms = content.addPanel(Orientation.Horizontal, 0, strings[23], 0);
    forms.addComponent(pathText, 10);
    pathText.setEditable(false);
    saveButton = forms.addButton(strings[24], this, 0);
    browseSaveButton = forms.addButton(strings[19], this, 0);
    browseLoadButton = forms.addButton(strings[22], this, 0);
    String defaultPath = Environment.getWorkDir() + "" + strings[9];
    String configPath = Prefs.getString(strings[5], defaultPath);
    pathText.setText(configPath);
    String defaultOutputFilePath = 
      Prefs.getString(strings[0], "");
    outputField.setValue(defaultOutputFilePath);
    forms = content.addPanel(Orientation.Horizontal, 3, null, 0);
    addButton = forms.addButton(strings[17], this, 0);
    forms.addSpacing(10);
    closeButton = forms.addButton(strings[25], this, 0);
    generateButton = forms.addButton(strings[12], this, 0);
    
    // Options list 
    GridBuilder grid = content.addGrid(0, "", 0);

    ArrayList<String> options = new ArrayList();
    options.add(ColumnType.Int.Description);
    options.add(ColumnType.Short.Description);
    options.add(ColumnType.Float.Description);

    ArrayList<String> nameOptions = new ArrayList();
    nameOptions.add(strings[4]);
    nameOptions.add(strings[3]);
    nameOptions.add(strings[13]);
      
    int baseRow = 0;
    grid.addCell(new JLabel(" "), baseRow, 0, 0, 0);
    grid.addCell(new JLabel(strings[20]), baseRow, 1, 0, 1);
    grid.addCell(new JLabel(strings[10]), baseRow, 2, 0, 3);
    grid.addCell(new JLabel(strings[21]), baseRow, 3, 0, 1);
    grid.addCell(new JLabel(strings[11]), baseRow, 4, 0, 1);
    baseRow++;
    for (int i = 0; i < 25; ++i)
    {
      ControlGroup controls = new ControlGroup(this);
      rows.add(controls);

      // Add delete button.
      grid.addCell(controls.actionButton, baseRow, 0, 0, 0);

      // Add drop-down menus and the number field.
      grid.addCell(controls.nameLabel, baseRow, 1, 0, 1);
      grid.addCell(controls.valueLabel, baseRow, 2, 0, 3);
      grid.addCell(controls.textField, baseRow, 3, 0, 1);
      grid.addCell(controls.unitLabel, baseRow, 4, 0, 1);
      controls.textField.addActionListener(this);
      controls.actionButton.addActionListener(this);
      
      // Register to listen to changes in any of these controls.
      controls.nameLabel.getChangeNotifier().addListener(this);
      controls.valueLabel.getChangeNotifier().addListener(this);
      controls.unitLabel.getChangeNotifier().addListener(this);

      // Add possible options.
      controls.nameLabel.setItems(nameOptions);
      controls.unitLabel.setItems(options);
      
      ++baseRow;
    }
    content.addPanel(Orientation.Horizontal, 3, null, 10);
    getContentPane().add(content, strings[15]);
    LayoutUtil.applyLayout(content, -2, null, true);
    setModalityType(ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    pack();
    setSize(getWidth() + 300, 600);
    setTitle(strings[16]);
    setLocationRelativeTo(null);
    loadFile();
  }

  /**
   * Display the dialog.
   */
  public void showDialog()
  {
    try
    {
      app = AppContext4.getInstance();
      if (!app.hasValue(strings[27]))
      {
        JOptionPane.showMessageDialog(null, 
          strings[26], "", 
          JOptionPane.ERROR_MESSAGE); 
        return;
      }
      typeOptions = getOptionsSource().getValues(strings[3]);
      nameOptions = getOptionsSource().getValues(strings[4]); 
      allOptions = app.getTable().getColumnNames();
      refreshOptions();
      writeEntriesToRows();
      setVisible(true);
      requestFocus();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Prints the given value to standard output.
   */
  @Override
  public void setProgress(double time)
  {
    try
    {
      PrintStream stream = System.out;
      stream.println(strings[2] + time);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Ignores status messages.
   */
  public void showMessage(String newMessage)
  {
  }

  /**
   * Shows only the rows of controls that have a corresponding entry.
   */
  public void updateRowStates()
  {
    try
    {
      // Show a row only if there is an entry for it.
      int size = entries.size();
      int i = 0;
      for (; i < rows.size(); ++i)
        rows.get(i).setControlsVisible(i < size);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Refreshes all options lists from the stored lists of options,
   * which are set at the time the dialog is displayed.
   */
  protected void refreshOptions()
  {
    try
    {
      for (ControlGroup r: rows)
        updateChoices(r.nameLabel, r.valueLabel);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Uses the selection in source to set the
   * contents of the list specified by target.
   */
  protected void updateChoices(
    StringComboBox source, 
    StringComboBox target
  )
  {
    try
    {
      String s = source.getValue();
      if (s.equalsIgnoreCase(strings[4]))
        target.setItems(nameOptions);
      else if (s.equalsIgnoreCase(strings[3]))
        target.setItems(typeOptions);
      else target.setItems(allOptions);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * @return The source of the option lists, or null on failure.
   */
  protected DataSource4 getOptionsSource()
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
   * Set the configuration entries based on the current
   * selections in the rows of the form.
   */
  protected void readRowsIntoEntries()
  {
    try
    {
      for (int i = 0; i < entries.size(); ++i)
      {
        ControlGroup row = rows.get(i);
        Config3 e = entries.get(i);
        e.category = row.nameLabel.getValue();
        e.value = row.valueLabel.getValue();
        try
        {
          e.number = Integer.parseInt(row.textField.getText());
        }
        catch (Exception e1)
        {
          e.number = -9999;
        }
        e.type = ColumnType.typeFromDescription(row.unitLabel.getValue());
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Set the selections in the rows of the form based on
   * the configuration entries.
   */
  protected void writeEntriesToRows()
  {
    try
    {
      for (int i = 0; i < entries.size(); ++i)
      {
        ControlGroup row = rows.get(i);
        row.nameLabel.setValue(entries.get(i).category);
        updateChoices(row.nameLabel, row.valueLabel);
        row.valueLabel.setValue(entries.get(i).value);
        row.unitLabel.setValue(entries.get(i).type.Description);
        row.textField.setText(Integer.toString(entries.get(i).number));
      }
      updateRowStates();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Writes the entries to the file at the path in the path field.
   */
  protected void saveFile()
  {
    try
    {
      BufferedWriter writer = new BufferedWriter(new FileWriter(pathText.getText()));
      writer.write(String.format(strings[8], entries.size(), 4));
      writer.newLine();
      for (int i = 0; i < entries.size(); ++i)
      {
        Config3 e = entries.get(i);
        writer.write(String.format(strings[7], 
          e.category, e.value, e.number, e.type.Description));
        writer.newLine();
      }
      writer.close();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Reads the entries from the file at the path in the path field,
   * or writes a new file there if none exists.
   */
  protected void loadFile()
  {
    try
    {
      entries.clear();
      if (!FileUtil.exists(pathText.getText()))
      {
        writeEntriesToRows();
        saveFile();
        return;
      }
      BufferedReader reader =
        new BufferedReader(new FileReader(pathText.getText()));
      ArrayList<String> header = 
        CsvUtils.split(reader.readLine(), ',');
      int count = Integer.parseInt(header.get(0));
      Integer.parseInt(header.get(1));
      for (int i = 0; i < count; ++i)
      {
        ArrayList<String> row = 
          CsvUtils.split(reader.readLine(), ',');
        Config3 e = new Config3();
        e.category = row.get(0);
        e.value = row.get(1);
        e.number = Integer.parseInt(row.get(2));
        e.type = ColumnType.typeFromDescription(row.get(3));
        entries.add(e);
      }
      reader.close();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      return;
    }
    try
    {
      writeEntriesToRows();
      saveFile();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Runs the generator on the output path, generating the
   * output specified by the user's selections here.
   */
  protected void generateOutput()
  {
    try
    {
      String outputPath = outputField.getValue();
      if (!FileUtil.isValidPath(outputPath))
      {
        // Reject an unusable output path.
        JOptionPane.showMessageDialog(null, 
          strings[1], "", 
          JOptionPane.ERROR_MESSAGE); 
        return;
      }
      Prefs.putString(strings[0], outputPath);
      Environment.getInstance().saveSettings();
      OutputGenerator generator = new OutputGenerator(outputPath, entries);
      generator.generate(app.getTable(), this);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  public void handleValueChange(Object sender, Object value)
  {
    try
    {
      for (int i = 0; i < rows.size(); ++i)
      {
        final ControlGroup row = rows.get(i);
        if (sender == row.nameLabel)
        {
          updateChoices(row.nameLabel, row.valueLabel);
          entries.get(i).category = row.nameLabel.getValue();
          entries.get(i).value = row.valueLabel.getValue();
        }
        if (sender == row.valueLabel)
        {
          entries.get(i).value = row.valueLabel.getValue();
        }
        if (sender == row.unitLabel)
        {
          entries.get(i).type = ColumnType.typeFromDescription(row.unitLabel.getValue());
        }
      }
      saveFile();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Handles clicks on the buttons of this dialog.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      if (event.getSource() == saveButton)
      {
        saveFile();
        return;
      }
      if (event.getSource() == browseSaveButton)
      {
        String selection = ChooserUtils.chooseSavePath(strings[6]);
        if (selection == null)
          return;
        pathText.setText(selection);
        saveFile();
        Prefs.putString(strings[5], selection);
        Environment.getInstance().saveSettings();
      }
      if (event.getSource() == browseLoadButton)
      {
        String configPath = ChooserUtils.chooseOpenPath(null);
        if (configPath == null)
          return;
        pathText.setText(configPath);
        loadFile();
        Prefs.putString(strings[5], configPath);
        Environment.getInstance().saveSettings();
      }
      for (int i = 0; i < rows.size(); ++i)
      {
        final ControlGroup row = rows.get(i);
        if (event.getSource() == row.actionButton)
        {
          entries.remove(i);
          saveFile();
          writeEntriesToRows();
        }
      }
      for (int i = 0; i < rows.size(); ++i)
      {
        final ControlGroup row = rows.get(i);
        if (event.getSource() == row.textField)
        {
          entries.get(i).number = Integer.parseInt(row.textField.getText());
          saveFile();
          return;
        }
      }
      if (event.getSource() == addButton)
      {
        entries.add(new Config3());
        saveFile();
        writeEntriesToRows();
      }
      else if (event.getSource() == this.generateButton)
      {
        generateOutput();
        dispose();
      }
      else if (event.getSource() == this.closeButton)
      {
        dispose();
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
}
