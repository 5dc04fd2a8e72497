// A listener that ProjectManager registers with the project repository.
public interface Listener2 {
}
