// The session choice that OkCancelDialog offers; its order is the order of the dialog's radio buttons.
public enum ChoiceKind {
    Ask("Ask"),
    Always("Always"),
    Never("Never");

    public final String Description;

    ChoiceKind(String description) {
        this.Description = description;
    }
}
