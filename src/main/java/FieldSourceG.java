// Plain stand-in for a page of the SEG-Y import wizard (ProjectImportLauncher) for one header
// configuration (configName, as ConfigPanel): its content is not in this tree, so it is one empty
// PlainPage that accepts the import's settings as they stand.
public class FieldSourceG extends PlainPage {
    protected AppContext2 project;
    /**
     * Names the header configuration this page is for; stored as given, null included.
     */
    protected String configName;

    /**
     * The name comes first, then the project; this class only stores both.
     */
    public FieldSourceG(String configName, AppContext2 project) {
        this.configName = configName;
        this.project = project;
    }
}
