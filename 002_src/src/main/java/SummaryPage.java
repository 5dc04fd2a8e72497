// A page of ProjectBrowser's correction wizard working on a ProfileCorrection.
public class SummaryPage extends PlainPage {
    protected ProfileCorrection correction;

    public SummaryPage(ProfileCorrection correction) {
        this.correction = correction;
    }
}
