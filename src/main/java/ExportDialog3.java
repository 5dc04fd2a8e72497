// Chooses a GLI file to import and makes its import task (request) and the selected name.
// Nothing in the program shows its content: a plain stand-in that makes no request,
// so the path ends as if the dialog were cancelled.
public class ExportDialog3 {
    /**
     * No code in this class sets it, so it stays null.
     */
    public PipelineStage request = null;
    protected String selection = null;

    /**
     * Null unless set, and nothing in this class sets it.
     */
    public String getSelection() {
        return selection;
    }
}
