// A page of ProjectBrowser's correction wizard working on a ProfileCorrection.
public class VelocityPage extends PlainPage {
    protected ProfileCorrection correction;

    public VelocityPage(ProfileCorrection correction) {
        this.correction = correction;
    }
}
