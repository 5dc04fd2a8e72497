/*
 * A titled JPanel for one processing sequence. The constructor stores the name and state and sets
 * a titled border; getController always hands out the single FrameBuilder created with the panel.
 * Any exception in the constructor is logged, not thrown.
 */
import javax.swing.JPanel;

/**
 * Panel of a processing sequence (shown as a tab of the analysis widget); its static toggle
 * flag is flipped by some views.
 */
public class Config7 extends JPanel {
    public static boolean toggle;

    protected String name;
    protected ProcessingState state;
    protected FrameBuilder controller = new FrameBuilder();

    public Config7(String name, ProcessingState state) {
        try {
            this.name = name;
            this.state = state;
            setBorder(javax.swing.BorderFactory.createTitledBorder(name));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // The frame builder that the sequence's settings drive.
    public FrameBuilder getController() {
        return this.controller;
    }
}
