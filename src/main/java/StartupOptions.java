/*
 * Shows a modal dialog with a restore check box and OK and Cancel buttons, and records the choice
 * in two public fields. The constructor blocks in setVisible until the dialog is disposed, so the
 * caller can read proceed and restored as soon as the constructor returns. OK sets proceed and
 * copies the check box into restored. Cancel, or closing the window, leaves proceed false and
 * restored at the value passed in.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

// Asked before the main window opens: go on or quit, and whether to restore the previous session.
public class StartupOptions extends JDialog implements ActionListener
{
    public boolean proceed = false;
    public boolean restored;

    protected JCheckBox restoreBox = new JCheckBox("Restore the previous session");
    protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    public StartupOptions(boolean restored)
    {
        try
        {
            this.restored = restored;
            this.restoreBox.setSelected(restored);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(this.restoreBox, BorderLayout.CENTER);
            JPanel buttons = new JPanel(new FlowLayout());
            buttons.add(this.okButton);
            buttons.add(this.cancelButton);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            // Application modality is what makes setVisible block until actionPerformed or the
            // close box disposes the dialog.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(null);
            // This call must stay last, because every component and listener has to be in place
            // before the blocking call.
            setVisible(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == this.okButton)
            {
                this.proceed = true;
                this.restored = this.restoreBox.isSelected();
            }
            dispose();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
