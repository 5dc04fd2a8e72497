// One page of a PageIndex: its records and title.
public class Page {

    final PageIndex owner;
    public DataSet document;
    /**
     * title starts as an empty string, document as null and number as zero.
     */
    public String title = "";
    public int number;

    public Page(PageIndex owner) {
        this.owner = owner;
    }
}
