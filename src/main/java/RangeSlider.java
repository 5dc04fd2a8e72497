/*
 * Two sliders over 0..1000 steps pick a low and a high value inside [minimum, maximum]. The values
 * are worked out from the slider positions on each read and are never stored. The panel listens to
 * both sliders, keeps low from passing high, and passes every change on through its
 * ChangeNotifier. getColorMap builds a new ColorMap(256) over the current values on each call.
 */
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

/**
 * A pair of sliders choosing a low and a high value within a range; its listeners are told when
 * either moves. Its colour map spans the chosen values.
 */
public class RangeSlider extends FormPanel implements javax.swing.event.ChangeListener {
    protected static final int STEPS = 1000;

    protected JSlider lowSlider = new JSlider(0, STEPS, 0);
    protected JSlider highSlider = new JSlider(0, STEPS, STEPS);
    protected double minimum = 0.0;
    protected double maximum = 1.0;
    protected ChangeNotifier changeNotifier = new ChangeNotifier();

    public RangeSlider(String lowText, String highText) {
        super(Orientation.Vertical, 0, null);
        try {
            addLabeledField(new JLabel(lowText), 0, lowSlider, 10);
            addLabeledField(new JLabel(highText), 0, highSlider, 10);
            lowSlider.addChangeListener(this);
            highSlider.addChangeListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public ChangeNotifier getChangeNotifier() {
        return changeNotifier;
    }

    // Sets the range the values are chosen in; the values go to its ends.
    public void setRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        // Low is reset before high so the low slider never passes the high one in between; each
        // move still fires this panel's change handling.
        lowSlider.setValue(0);
        highSlider.setValue(STEPS);
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public double getSpan() {
        return maximum - minimum;
    }

    public double getLowValue() {
        // The span is a double, so integer division doesn't cut the step fraction; e.g. range
        // 10..20 with the slider at 250 gives 12.5.
        return minimum + getSpan() * lowSlider.getValue() / STEPS;
    }

    public double getHighValue() {
        return minimum + getSpan() * highSlider.getValue() / STEPS;
    }

    public ColorMap getColorMap() {
        ColorMap map = new ColorMap(256);
        map.setRange(getLowValue(), getHighValue());
        return map;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            // When the sliders cross, the one that wasn't moved is pushed to match. That push
            // fires its own change event, which comes back into this method and notifies the
            // listeners as well.
            if (lowSlider.getValue() > highSlider.getValue()) {
                if (e.getSource() == lowSlider) highSlider.setValue(lowSlider.getValue());
                else lowSlider.setValue(highSlider.getValue());
            }
            changeNotifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
