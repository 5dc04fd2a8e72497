/*
 * Opens a plain 1000 by 800 window centred on the screen; the caller still has to make it visible.
 */
import javax.swing.JFrame;

// The window of a new synthetic 2D model, opened from the start-up chooser. Nothing in the
// program shows its content: a plain window.
public class Synthetic2DFrame extends JFrame {
    public Synthetic2DFrame() {
        try {
            setSize(1000, 800);
            setLocationRelativeTo(null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
