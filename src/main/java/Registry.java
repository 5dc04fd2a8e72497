// The registry of running imports that ProjectManager hands out (its Cache).
public interface Registry {
}
