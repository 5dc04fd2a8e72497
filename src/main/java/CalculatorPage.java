// One page of Calculator2.addStep: the traces of the source that share one key value.
public class CalculatorPage {
    public int key;
    public Dataset data;

    public CalculatorPage(int key, Dataset data) {
        this.key = key;
        this.data = data;
    }
}
