import java.util.ArrayList;

public class SlotList {
    public int index;
    public ArrayList<Integer> indices;
    public int count = 0;

    public SlotList(int idx) {
        int counter = Counter.value;
        this.indices = new ArrayList<Integer>();
        this.index = idx;
        // Advances the shared counter while the context state is set.
        if (AppContext.state != 0) {
            counter++;
            Counter.value = counter;
        }
    }
}
