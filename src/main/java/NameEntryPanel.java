/*
 * Provides a form panel that checks a user-typed output name and, while it passes, stores it with
 * a prefix in the shared settings. Each edit to the text field, each click on the confirm box, and
 * the stop and isRunning calls run validateName again. That method clears settings.outputName
 * first, so the field holds a name only while the current text passes. Text shorter than three
 * characters, or rejected by CsvUtils.isValidName, fails. A name that GridFactory reports as
 * existing shows the confirm box and passes only while that box is ticked. start resets the
 * anisotropy setting.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameEntryPanel
   extends FormPanel
   implements 
   StateHandler, 
   DocumentListener, 
   ItemListener, 
   ActionListener
   {
   protected Config6 settings;
   /**
    * This initial field is replaced in the constructor by the one addTextField creates.
    */
   protected JTextField nameField = new JTextField(strings[7]);
   protected JLabel statusLabel = new JLabel("");
   protected JCheckBox confirmCheckBox = new JCheckBox(strings[8]);
   /**
    * Status colour for an existing name whose overwrite has been confirmed; new names use blue.
    */
   protected Color okColor = new Color(150, 150, 0);
   private static final String[] strings;

   static
      {
      // Literals are decoded once at class load
      String[] encoded =
         {
         "", "", "", "", "", "", "", "", ""
         };
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; ++n)
         strings[n] = decode(encoded[n]);
      }

   private static String decode(String text)
      {
      char[] chars = text.toCharArray();
      int pos = 0;
      if (chars.length > 0) do
         {
         int mask;
         switch (pos % 5)
            {
            case 0: mask = 43; break;
            case 1: mask = 119; break;
            case 2: mask = 16; break;
            case 3: mask = 79; break;
            default: mask = 107; break;
            }
         chars[pos] = (char) (chars[pos] ^ mask);
         pos++;
         }
      while (pos < chars.length);
      return new String(chars).intern();
      }

   public NameEntryPanel(
      Config6 settings
      )
      {
      super(Orientation.Vertical, 3, null);
      try
         {
         this.settings = settings;
         nameField = 
            addTextField(strings[6], strings[7], null);
         // Attached after the reassignment so the listener sits on the field actually shown.
         nameField.getDocument().addDocumentListener(this);
         addComponent(statusLabel, 0);
         addComponent(confirmCheckBox, 0);
         confirmCheckBox.setSelected(false);
         confirmCheckBox.addActionListener(this);
         addSpacing(10);
         // Sets the first status text and confirm-box visibility and clears outputName before any
         // user input.
         validateName();
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   @Override
   public void stop()
      {
      try
         {
         validateName();
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   @Override
   public void actionPerformed(ActionEvent args)
      {
      try
         {
         if (args.getSource() == confirmCheckBox)
            {
            validateName();
            return;
            }
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   @Override
   public void itemStateChanged(ItemEvent args) {}

   @Override
   public ChangeNotifier getState()
      { return null; }

   @Override
   public boolean isRunning()
      {
      // Reports whether the current entry passes, and as a side effect refreshes the label and
      // outputName.
      return validateName();
      }

   @Override
   public void start()
      { 
      try
         {
         settings.anisotropy = AnisotropyMode.Normal; 
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   @Override
   public void refresh()
      {}
   
   public boolean validateName()
      {
      boolean ok = false;
      try
         {
         // Cleared first so that every failing path, and an exception, leaves no stale name
         // behind.
         settings.outputName = 
            "";
         String text = nameField.getText();
         statusLabel.setText("");
         // For example, "ab" has length 2 and fails here without the other checks being run.
         if (text.length() < 3)
            {
            ok = false;
            statusLabel.setForeground(Color.red);
            statusLabel.setText(strings[5]);
            }
         else
         if (CsvUtils.isValidName(text, true, false) == false)
            {
            ok = false;
            statusLabel.setForeground(Color.red);
            statusLabel.setText(strings[4]);
            }
         else
            {
            // Existence is checked on the prefixed name, which is also the value stored on
            // success.
            String name = strings[1]
               + text;
            boolean exists = 
               GridFactory.exists(name, true, true);
            // The confirm box is shown only when an existing name would be overwritten.
            confirmCheckBox.setVisible(exists);
            // An existing name with the box unticked fails; ticking the box reruns this check
            // through actionPerformed and lets it pass.
            if (exists && confirmCheckBox.isSelected() == false)
               {
               ok = false;
               statusLabel.setForeground(Color.red);
               statusLabel.setText(String.format(
                  strings[0], name));
               }
            else
               {
               ok = true;
               settings.outputName = 
                  name;
               statusLabel.setForeground(exists? okColor: Color.blue);
               statusLabel.setText(String.format(
                  exists? strings[3]: strings[2], 
                  name));
               }
            }
         }
      catch (Exception ex)
         { ErrorReporter.report(ex); ok = false; } 
      return ok;
      }

   /**
    * Insert, remove and attribute changes all revalidate, so the status follows each keystroke.
    */
   @Override
   public void insertUpdate(DocumentEvent args)
      {
      try
         { validateName(); }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   @Override
   public void removeUpdate(DocumentEvent args)
      {
      try
         { validateName(); }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }

   @Override
   public void changedUpdate(DocumentEvent args)
      {
      try
         { validateName(); }
      catch (Exception ex)
         { ErrorReporter.report(ex); }
      }
   }
