/*
 * Builds a horizontal row of a label, a 20-column text field and optional buttons, and acts as the
 * ActionListener of the field and both buttons. actionPerformed tells them apart by event source
 * and reports through one ChangeNotifier that holds the listener given at construction. editable
 * takes effect only at the next setValue and in actionPerformed.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A labelled text field in a row, with an optional browse button (picks a file into the field)
 * and an optional export button. Its listener is told when the text is entered (context null),
 * a file is picked (context: the file's path) or export is asked for (context: EXPORT_ACTION).
 */
public class LabeledField extends FormPanel implements ActionListener {
    public static final String EXPORT_ACTION = "export";

    public boolean editable = true;

    /**
     * When set, getMaximumSize caps the width at the preferred width, so a stretching layout can't
     * widen the row.
     */
    public boolean limitWidth = true;

    protected JLabel label;

    protected JTextField textField = new JTextField(20);

    protected JButton browseButton;

    protected JButton exportButton;

    protected ChangeNotifier notifier = new ChangeNotifier();

    public LabeledField(boolean browse, int gap, String text, ChangeListener2 listener) {
        this(browse, false, gap, text, listener);
    }

    public LabeledField(boolean browse, boolean export, int gap, String text, ChangeListener2 listener) {
        super(Orientation.Horizontal, gap, null);
        try {
            this.notifier.addListener(listener);
            this.label = new JLabel(text);
            addComponent(this.label, 0);
            addComponent(this.textField, 10);
            this.textField.addActionListener(this);
            if (browse) {
                this.browseButton = addButton("...", this, 0);
            }
            if (export) {
                // The export button's text is EXPORT_ACTION itself, the same string its listeners
                // receive.
                this.exportButton = addButton(EXPORT_ACTION, this, 0);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public String getValue() {
        return this.textField.getText();
    }

    public void setValue(String value) {
        try {
            // editable reaches the text field only here, so set it before calling setValue.
            this.textField.setEditable(this.editable);
            this.textField.setText(value);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public Dimension getMaximumSize() {
        if (this.limitWidth) {
            return new Dimension(getPreferredSize().width, super.getMaximumSize().height);
        }
        return super.getMaximumSize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.browseButton) {
                // The label's text is passed to the chooser. A null result means no file was
                // picked, and then the field and listeners are left alone.
                String path = ChooserUtils.chooseOpenPath(this.label.getText());
                if (path == null) {
                    return;
                }
                // The text is set before notifying, so a listener that reads getValue sees the new
                // path.
                this.textField.setText(path);
                this.notifier.notifyListeners(this, path);
                return;
            }
            if (e.getSource() == this.exportButton) {
                this.notifier.notifyListeners(this, EXPORT_ACTION);
                return;
            }
            // Enter in the text field reports only when editable, while the buttons report either
            // way.
            if (this.editable) {
                this.notifier.notifyListeners(this, null);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
