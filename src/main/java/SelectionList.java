/*
 * Shows a caption label beside a string combo and passes on the combo's changes. The combo
 * notifies this list, and handleValueChange re-sends the change through the list's own notifier.
 * The list is the sender and the combo's context goes on unchanged, so listeners see one source.
 */
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * A captioned choice of one name among a list; its notifier tells of a new choice
 * (the list is the sender, the name the context).
 */
public class SelectionList extends FormPanel implements ChangeListener2 {
    protected JLabel captionLabel = new JLabel("");
    protected StringComboBox combo = new StringComboBox();
    protected ChangeNotifier notifier = new ChangeNotifier();

    public SelectionList() {
        super(Orientation.Horizontal, 3, null);
        try {
            addComponent(this.captionLabel, 0);
            addComponent(this.combo, 10);
            // Registered once here, so every combo change from construction on is forwarded.
            this.combo.getChangeNotifier().addListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setCaption(String caption) {
        this.captionLabel.setText(caption);
    }

    public void setItems(ArrayList<String> items) {
        this.combo.setItems(items);
    }

    public String getSelection() throws Exception {
        return this.combo.getValue();
    }

    public ChangeNotifier getNotifier() {
        return this.notifier;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The combo is disabled explicitly so that it follows the panel's state.
        this.combo.setEnabled(enabled);
    }

    @Override
    public void handleValueChange(Object sender, Object context) {
        this.notifier.notifyListeners(this, context);
    }
}
