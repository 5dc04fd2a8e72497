// A page of ProjectBrowser's correction wizard working on a ProfileCorrection.
public class DepthPage extends PlainPage {
    protected ProfileCorrection correction;

    public DepthPage(ProfileCorrection correction) {
        this.correction = correction;
    }
}
