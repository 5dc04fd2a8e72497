/*
 * Maps a double range onto an integer JSlider of STEPS positions and keeps a text field beside it
 * showing the current value on every move. The listener's valueChanged is called with this panel
 * only when the user releases the slider, not during a drag. min and max are fixed at
 * construction, and getValue converts the slider position back into the range, so values are
 * quantised to steps of (max - min) / STEPS.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//============================================================
// a labelled slider over a range of values, with a field
// showing the value; tells its module when the value changes
//============================================================
public class AngleSlider extends JPanel implements ChangeListener
{
    // slider positions over the range
    protected static final int STEPS = 1000;

    protected DataSource2 listener;
    protected JLabel label;
    protected JSlider slider;
    protected JTextField valueField;
    protected double min;
    protected double max;

    public AngleSlider(DataSource2 listener, String units, String text, int gap, double value, double min, double max)
    {
        super(new BorderLayout(gap, gap));
        try
        {
            this.listener = listener;
            this.min = min;
            this.max = max;

            label = new JLabel(units == null ? text : text + units);
            slider = new JSlider(0, STEPS, toPosition(value));
            valueField = new JTextField(8);
            // Shows the value exactly as given, not the quantised slider value, until the slider
            // first moves.
            valueField.setText(Double.toString(value));

            add(label, BorderLayout.WEST);
            add(slider, BorderLayout.CENTER);
            add(valueField, BorderLayout.EAST);

            slider.addChangeListener(this);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Clamps into [min, max] and rounds to the nearest step; an empty or inverted range puts the
     * slider at 0. For example, min 0, max 90 and value 45 give position 500, and value 120 is
     * clamped to 90, giving 1000.
     */
    protected int toPosition(double value)
    {
        if (max <= min)
            return 0;
        double clamped = Math.max(min, Math.min(max, value));
        return (int) Math.round(STEPS * (clamped - min) / (max - min));
    }

    //============================================================
    // the value the slider is set to
    //============================================================
    public double getValue()
    {
        // Position 500 in the range 0 to 90 gives 0 + 90 * 500 / 1000 = 45; the double arithmetic
        // keeps the fraction.
        return min + (max - min) * slider.getValue() / STEPS;
    }

    public void setReversed(boolean reversed)
    {
        slider.setInverted(reversed);
    }

    public void setEditable(boolean editable)
    {
        valueField.setEditable(editable);
    }

    public void setLabelVisible(boolean visible)
    {
        label.setVisible(visible);
    }

    public void setShowValue(boolean show)
    {
        valueField.setVisible(show);
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        try
        {
            valueField.setText(Double.toString(getValue()));
            // The field text updates on every event, but the listener hears only the final value
            // of a drag.
            if (!slider.getValueIsAdjusting() && listener != null)
                listener.valueChanged(this);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
