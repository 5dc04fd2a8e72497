/*
 * Provides two helpers for form components: applyLayout sets only the maximum size, from a width
 * code or pixel width and a height, and applyStyle changes a label's font style. Both log failures
 * instead of throwing them.
 */
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Size and style settings shared by the forms.
 */
public class LayoutUtil {
    /** Width code: as wide as the layout allows. */
    private static final int FILL = -1;

    /** Width code: the component's preferred width. */
    private static final int PREFERRED = -2;

    /**
     * Sets the component's maximum size from a width code (FILL: as wide as the layout allows,
     * PREFERRED: its preferred width) or a pixel width, and a height (null: its preferred height
     * when fixHeight is set, else as high as the layout allows).
     */
    public static void applyLayout(JComponent component, int width, Integer height, boolean fixHeight) {
        try {
            Dimension preferred = component.getPreferredSize();
            // The width codes are private, so callers pass -1 or -2 directly. FILL gives
            // Short.MAX_VALUE, which is 32767, and any other width, such as 250, is used as given.
            int w = width == FILL ? Short.MAX_VALUE : (width == PREFERRED ? preferred.width : width);
            int h = height != null ? height.intValue() : (fixHeight ? preferred.height : Short.MAX_VALUE);
            component.setMaximumSize(new Dimension(w, h));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Sets the font style (Font.PLAIN, BOLD, ITALIC or BOLD|ITALIC) of a label.
     */
    public static void applyStyle(JLabel label, int style) {
        try {
            // Style bits other than BOLD and ITALIC are masked off, and deriveFont(int) keeps the
            // font's family and size.
            label.setFont(label.getFont().deriveFont(style & (Font.BOLD | Font.ITALIC)));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
