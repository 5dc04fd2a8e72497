/*
 * Acts as a processing step with one control panel and one output slot, keeping its mode code, tag
 * names, size and scale in Prefs. buildPanel creates the form once and loads it from Prefs, and
 * saveSettings writes the form back. processData saves the settings first and creates the DataFile
 * worker from Prefs on its first call while processing. Every call passes the layer to the worker,
 * which is reused on later calls. Each layer given to processData is kept as the step's only
 * output.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends BasePanel implements ChangeListener2 {
   protected DataFile worker;
   protected Dataset currentLayer;
   protected LabeledField modeField;
   protected LabeledField tagField;
   protected JTextField sizeField;
   protected JTextField scaleField;
   protected FormPanel panel;
   private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
   /**
    * Sets the step's name, category and description, and marks it neither interactive nor visible.
    */
   public ParameterPanel() {
      this.worker = null;
      this.currentLayer = null;
      this.panel = null;

      try {
         this.name = strings[0];
         this.category = strings[1];
         this.description = strings[2];
         this.interactive = false;
         this.visible = false;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   /**
    * Events from the two labelled fields are ignored, so edits take effect only through
    * saveSettings.
    */
   public void handleValueChange(Object sender, Object argument) {
   }

   @Override
   public String getTitle() {
      return strings[3];
   }

   @Override
   public boolean hasControlPanel() {
      return true;
   }

   @Override
   public JComponent buildPanel() throws Exception {
      try {
         // The form is built only on the first call, and later calls return the same instance with
         // its current edits.
         if (this.panel == null) {
            this.panel = new FormPanel(Orientation.Vertical, 3, null);
            this.modeField = new LabeledField(false, 3, strings[8], this);
            // The tag field is shown but is not editable.
            this.tagField = new LabeledField(false, 3, strings[7], this);
            this.tagField.editable = false;
            this.panel.addComponent(this.modeField, 0);
            this.panel.addComponent(this.tagField, 0);
            GridBuilder grid = new GridBuilder(3, null);
            this.sizeField = new JTextField();
            this.scaleField = new JTextField();
            int i = 0;
            grid.addRow(i++, new JLabel(strings[6]), this.sizeField);
            grid.addRow(i++, new JLabel(strings[10]), this.scaleField);
            this.panel.addComponent(grid, 0);
            this.panel.addSpacing(10);
            String modeCode = Prefs.getString(strings[4], "");
            String tagNames = Prefs.getString(strings[5], "");
            // The size defaults to 500 when no preference is stored.
            int radiusMeters = Prefs.getInt(strings[9], 500);
            // The stored scale is clamped to [1, 10] with a default of 4, so a stored 12 shows as
            // 10 and a stored 0.5 shows as 1.
            double scale = Math.min(Math.max(Prefs.getDouble(strings[11], 4.0), 1.0), 10.0);
            this.scaleField.setText(Double.toString(scale));
            this.modeField.setValue(modeCode);
            this.tagField.setValue(tagNames);
            this.sizeField.setText(Integer.toString(radiusMeters));
         }

         JComponent result = this.panel;
         return result;
      } catch (Exception e) {
         ErrorLogger.log(e);
         return null;
      }
   }

   @Override
   public void saveSettings() {
      try {
         // Nothing is written before the form exists, so stored preferences stay as they are.
         if (this.panel == null) {
            return;
         }

         Prefs.putString(strings[4], this.modeField.getValue());
         Prefs.putString(strings[5], this.tagField.getValue());
         // The size is read with a default of 100 and a range of 0 to 2000. The scale is read with
         // a default of 4 and a range of 1 to 10.
         int radius = FieldParser.parseInt(this.sizeField, 100, 0, 2000);
         Prefs.putInt(strings[9], radius);
         double scale = FieldParser.parseDouble(this.scaleField, 4.0, 1.0, 10.0);
         Prefs.putDouble(strings[11], scale);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   protected void processData(Dataset layer) throws Exception {
      boolean flag = DebugFlags2.enabled;

      try {
         // The layer is stored before the state check, so getOutput returns it even when no
         // processing takes place.
         this.currentLayer = layer;
         if (Mode.processingState != ProcessingState.Processing) {
            return;
         }

         // The worker is created once, on the first processing call. saveSettings runs first so
         // the form's current values reach Prefs, and the worker is then configured from Prefs.
         // Nothing in this class clears the worker, so later settings changes do not reach it.
         if (this.worker == null) {
            this.saveSettings();
            this.worker = new DataFile();
            String modeName = Prefs.getString(strings[4], "");
            this.worker.controller = new Controller();
            this.worker.controller.configure(modeName);
            this.worker.tags = Prefs.getString(strings[5], "");
            this.worker.radius = Prefs.getInt(strings[9], 500);
            this.worker.scale = (float)Prefs.getDouble(strings[11], 4.0);
            this.worker.initialize();
         }

         this.worker.process(layer);
      } catch (Exception e) {
         ErrorLogger.log(e);
         // A failure marks the step as failed and keeps the exception message for display.
         this.succeeded = false;
         this.errorMessage = e.getMessage();
      }

      if (AppContext4.state != 0) {
         DebugFlags2.enabled = !flag;
      }

   }

   public int getSlotCount() {
      return 1;
   }

   /**
    * Only slot 0 can have output, and only after processData has received a layer.
    */
   public boolean hasOutput(int index) throws Exception {
      if (index != 0) {
         return false;
      }

      return this.currentLayer != null;
   }

   /**
    * Slot 0 gets its own label, and every other index gets a shared fallback label.
    */
   public String getLabel(int index) throws Exception {
      if (index == 0) {
         return strings[13];
      } else {
         try {
            return strings[12];
         } catch (Exception e) {
            throw e;
         }
      }
   }

   @Override
   public Dataset getOutput(int index) throws Exception {
      // Slot 0 returns the last layer passed to processData, and other indices return null.
      if (index == 0) {
         return this.currentLayer;
      } else {
         try {
            return null;
         } catch (Exception e) {
            throw e;
         }
      }
   }

   // XORs every character with a five-value rotating key; the first character is always transformed
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      int length = chars.length;
      int index = 0;

      if (length > 0) do {
         chars[index] ^= (char)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 109 : 66) : 116) : 77) : 124);
         ++index;
      } while (index < length);

      return (new String(chars)).intern();
   }
}
