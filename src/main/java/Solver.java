/**
 * Owner of the SolverParams that keeps a reference to it.
 */
public interface Solver {
}
