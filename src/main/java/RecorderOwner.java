/**
 * Owner of the SampleRecorder that keeps a reference to it.
 */
public interface RecorderOwner {
}
