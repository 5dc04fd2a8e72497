//============================================================
// a module that gives out data sets and is told when one of
// its controls changes
//============================================================
public interface DataSource2
{
    // a control of the module changed
    void valueChanged(Object source);

    // number of data sets given out
    int getSlotCount();

    // whether the data set is there
    boolean hasOutput(int index) throws Exception;

    // label of the data set
    String getLabel(int index) throws Exception;
}
