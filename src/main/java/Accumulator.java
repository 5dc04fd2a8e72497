// Running sums over a fixed number of values (held by TableAggregator).
public class Accumulator {

    /**
     * One slot per summed value, each starting at zero; the length is fixed by the constructor.
     */
    protected double[] sums;

    public Accumulator(int size) {
        this.sums = new double[size];
    }
}
