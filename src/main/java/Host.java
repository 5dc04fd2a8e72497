// The window a Cell step runs in: shows the step's progress and messages.
public interface Host
{
    // percent complete, 0..100
    void setProgress(double progress);

    /**
     * Shows a text message in the host window, apart from the progress value.
     */
    void showMessage(String message);
}
