// A page of the SEG-Y import wizard (ProjectImportLauncher) working on the import's settings.
public class FieldSourceD extends PlainPage {
    protected AppContext2 project;

    public FieldSourceD(AppContext2 project) {
        this.project = project;
    }
}
