/**
 * Static flag read by the loops of some layers; 0 lets a loop run to its end.
 * Also the profile page of LwrsWidget (see below).
 */
public class AppSettings extends FormPanel implements ChangeListener2 {
    /**
     * Static and shared, separate from any panel instance; starts at 0.
     */
    public static int flag;

    // As a panel (LwrsWidget's profile page): chooses the profile, a SampleLine, by its folder;
    // the listener is told (this panel the sender) when a profile was chosen.
    protected LabeledField pathField;
    protected ChangeNotifier notifier = new ChangeNotifier();
    protected SampleLine profile;

    public AppSettings(boolean export, ChangeListener2 listener, int gap) {
        super(Orientation.Vertical, gap, null);
        try {
            this.notifier.addListener(listener);
            this.pathField = new LabeledField(true, export, gap, "", this);
            addComponent(this.pathField, 0);
            addFiller(10);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public SampleLine getProfile() {
        return this.profile;
    }

    @Override
    public void handleValueChange(Object sender, Object context) {
        try {
            // A String passed as the context is used as the path; any other context falls back to
            // the field's current text.
            String path = context instanceof String ? (String) context : this.pathField.getValue();
            // The profile is cleared first, so a failing SampleLine constructor leaves null;
            // listeners are still notified afterwards and then receive null.
            this.profile = null;
            this.profile = new SampleLine(path);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        this.notifier.notifyListeners(this, this.profile);
    }
}
