// One page of a WizardDialog: the page panel with its title and its description.
public class PageEntry {
    public StateHandler page;
    public String title;
    public String description;

    /**
     * Stores page, title and description as given. None of them is checked for null.
     */
    public PageEntry(StateHandler page, String title, String description) {
        this.page = page;
        this.title = title;
        this.description = description;
    }
}
