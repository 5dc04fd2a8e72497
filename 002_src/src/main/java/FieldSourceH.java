// A page of the SEG-Y import wizard (ProjectImportLauncher) working on the import's settings.
public class FieldSourceH extends PlainPage {
    protected AppContext2 project;

    public FieldSourceH(AppContext2 project) {
        this.project = project;
    }
}
