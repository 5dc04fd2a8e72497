/**
 * Told by a RangeScrollBar of the window [min, max] now visible along its orientation.
 */
public interface RangeListener {
    /**
     * The sending bar is passed, so one listener can serve several bars.
     */
    void rangeChanged(RangeScrollBar sender, int orientation, double min, double max);
}
