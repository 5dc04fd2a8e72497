// Plain stand-in for a page of ProjectBrowser's correction wizard working on a ProfileCorrection:
// its content is not in this tree, so it is one empty PlainPage that accepts the correction as it stands.
public class ElevationPage extends PlainPage {
    /**
     * The correction the page was built for; the class keeps it and adds no behaviour to
     * PlainPage.
     */
    protected ProfileCorrection correction;

    public ElevationPage(ProfileCorrection correction) {
        this.correction = correction;
    }
}
