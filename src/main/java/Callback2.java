// A handler that ProjectManager registers with the project repository under a key.
public interface Callback2 {
}
