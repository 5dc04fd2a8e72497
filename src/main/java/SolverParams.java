/**
 * Holds solver settings for one owning Solver, defaulting to start 0.0, tolerance 1e-7 and 3000
 * steps.
 */
public class SolverParams
{
    public double initialValue;
    public double tolerance;
    public double maxSteps;
    final Solver owner;
        
    protected SolverParams(Solver owner)
    {
        this.owner = owner;
        initialValue = 0.0;
        tolerance = 0.0000001;
        maxSteps = 3000;
    }
}
