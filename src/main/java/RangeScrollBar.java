/*
 * Maps a real-valued range onto a scroll bar whose internal scale is fixed at 0 to 10000, where
 * the knob length is the visible share of the full range and its position marks where the visible
 * window starts. setRange converts a data range and a visible window into scroll bar values and
 * enables the bar, while resetRange fills the whole scale and disables it. When the user scrolls,
 * adjustmentValueChanged converts the position back into a visible minimum and maximum and hands
 * them, with the orientation, to the listener. The bar starts disabled with events suppressed, so
 * no notification happens until setRange has succeeded once.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener
    {
    public boolean suppressEvents = true;// While set, adjustmentValueChanged events are ignored; cleared once the values have been configured.
    /**
     * These hold the full data range and the visible window last passed to setRange, after
     * clamping, so scroll positions can be turned back into data values.
     */
    protected double minValue = 0.0;
    protected double maxValue = 110.0;
    protected double visibleMin = 0.0;
    protected double visibleMax = 110.0;
    protected int anchor;
    /**
     * Held weakly, so this bar does not keep the listener alive; once it is collected, scroll
     * events are no longer forwarded. A null listener leaves this reference null.
     */
    protected WeakReference<RangeListener> listenerRef;

    public RangeScrollBar(int orientation, RangeListener listener)
        {
        super(orientation);

        try
            {
            if (listener != null)
                {
                listenerRef = new WeakReference<RangeListener>(listener);
                }

            addAdjustmentListener(this);
            setEnabled(false);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    public void adjustmentValueChanged(AdjustmentEvent e)
        {
        try
            {
            if (suppressEvents) // If we're busy changing all the values, cut out and don't raise events
                {
                return;
                }

            double pageSize = getVisibleAmount();
            
            // A knob longer than 99998 units resets the bar to the full scale and disables it
            // without notifying the listener.
            if (pageSize > 99998)
                {
                resetRange();
                return;
                }

            // Worked example: with range 0 to 100 and visible 20 to 40, setRange stores knob 2000
            // at value 2000; here scale is 2000 times 100 over 10000, which is 20,
            // hiddenScaleFactor is 80 over 8000, which is 0.01, so visibleMin1 is 20 and
            // visibleMax1 is 40, the original window.
            double scale = pageSize * (maxValue - minValue) / 10000.0;
            double fullRange = maxValue - minValue;
            double visibleRange = visibleMax - visibleMin;
            double hiddenRange = fullRange - visibleRange;
            double hiddenScaleFactor = hiddenRange / (10000- pageSize);
            double visibleMin1 = (double) getValue() * hiddenScaleFactor + minValue;
            double visibleMax1 = visibleMin1 + scale;

            if (listenerRef != null)
                {
                RangeListener listener = listenerRef.get();

                try
                    {
                    if (listener != null)
                        {
                        listener.rangeChanged(this, getOrientation(), visibleMin1, visibleMax1);
                        }
                    }
                    catch (Exception v)
                    {
                    // Rethrown so the outer catch logs listener failures the same way as
                    // conversion failures.
                    throw v;
                    }
                }
            }
            catch (Exception v)
            {
            ErrorLogger.log(v);
            }
        }

    public void resetRange()
        {
        try
            {
            // Events are suppressed before setValues, which fires an adjustment event, and they
            // stay suppressed afterwards; only a successful setRange turns them back on.
            suppressEvents = true;
            setValues(0, 10000, 0, 10000);
            setEnabled(false);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    public void setRange(double minValue1, double maxValue1, double visibleMin1, double visibleMax1)
        {
        try
            {
            suppressEvents = true;
            // The window is clamped to the data range, so a window as wide as the range or wider
            // goes through resetRange below and leaves the bar disabled.
            visibleMin1 = Math.max(visibleMin1, minValue1);
            visibleMax1 = Math.min(visibleMax1, maxValue1);
            minValue = minValue1;
            maxValue = maxValue1;
            visibleMin = visibleMin1;
            visibleMax = visibleMax1;
            double fullRange = maxValue1 - minValue1;
            double visibleRange = visibleMax1 - visibleMin1;

            if (visibleRange >= fullRange)
                {
                resetRange();
                return;
                }

            // pageSize is the visible fraction of the full range in units of 10000;
            // hiddenScaleFactor maps the hidden data range onto the 10000 - pageSize positions the
            // knob can take, and acc1 shifts by minValue1 so a window starting at the minimum sits
            // at position 0. Both values are truncated to int by setValues below.
            double pageSize = 10000.0 * (visibleMax1 - visibleMin1) / (maxValue1 - minValue1);
            double hiddenRange = fullRange - visibleRange;
            double hiddenScaleFactor = (10000 - pageSize) / hiddenRange;
            double acc1 = (0.0 - minValue1 * hiddenScaleFactor);
            double percentageOfScrollRange = hiddenScaleFactor * visibleMin1;
            double scrollPosition = percentageOfScrollRange + acc1;

            try
                {
                setValues((int) scrollPosition, (int) pageSize, 0, 10000);

                if (!isEnabled())
                    {
                    setEnabled(true);
                    }
                }
                catch (Exception e)
                {
                throw e;
                }

            // Events resume only after setValues and setEnabled have run without throwing; on
            // failure the catch below logs, disables the bar and leaves events suppressed.
            suppressEvents = false;
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            setEnabled(false);
            }
        }
    }
