// A page of ProjectBrowser's correction wizard working on a ProfileCorrection.
public class ElevationPage extends PlainPage {
    protected ProfileCorrection correction;

    public ElevationPage(ProfileCorrection correction) {
        this.correction = correction;
    }
}
