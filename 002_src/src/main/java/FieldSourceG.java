// A page of the SEG-Y import wizard (ProjectImportLauncher) for one header configuration
// (configName, as ConfigPanel), working on the import's settings.
public class FieldSourceG extends PlainPage {
    protected AppContext2 project;
    protected String configName;

    public FieldSourceG(String configName, AppContext2 project) {
        this.configName = configName;
        this.project = project;
    }
}
