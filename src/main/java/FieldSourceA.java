// Plain stand-in for a page of the SEG-Y import wizard (ProjectImportLauncher): its content is
// not in this tree, so it is one empty PlainPage that accepts the import's settings as they stand.
public class FieldSourceA extends PlainPage {
    /**
     * The project whose import settings the page covers; kept as given, and this class never reads
     * it.
     */
    protected AppContext2 project;

    public FieldSourceA(AppContext2 project) {
        this.project = project;
    }
}
