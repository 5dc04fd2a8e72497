// A page of the SEG-Y import wizard (ProjectImportLauncher) working on the import's settings.
public class FieldSourceB extends PlainPage {
    protected AppContext2 project;

    public FieldSourceB(AppContext2 project) {
        this.project = project;
    }
}
