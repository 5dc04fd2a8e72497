// A page of the SEG-Y import wizard (ProjectImportLauncher) working on the import's settings.
public class FieldSourceA extends PlainPage {
    protected AppContext2 project;

    public FieldSourceA(AppContext2 project) {
        this.project = project;
    }
}
